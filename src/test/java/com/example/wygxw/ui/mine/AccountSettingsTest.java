/*
 * Robolectric tests of the account settings screens against the stub server. Each test signs in a
 * seeded user, changes one field through its activity, and then checks the server's store and,
 * where the app keeps a copy, the cached user in MyApplication. The tests cover saving the
 * signature, refusing an over-long nickname, a password change proven by a fresh login, a phone
 * change through the SMS code screen, and QQ binding and unbinding behind a confirm dialog.
 */
package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.server.StubServer;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import com.example.wygxw.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Before
    public void setUp() {
        // Fetches the stub server before every test; phoneChangesWithTheSmsCode calls this again
        // to get the instance that holds the SMS codes.
        TestBackend.server();
    }

    @Test
    public void signatureIsSavedOnTheServer() {
        TestBackend.signIn(1001);
        Activity activity = Robolectric.buildActivity(ModifyAutographActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.autograph)).setText("今天也要开心");
        activity.findViewById(R.id.right_txt).performClick();
        // The save is asynchronous, and the activity finishes only after it has been handled, so
        // finishing is the point to wait for.
        TestBackend.await(activity::isFinishing);

        // Both the server record and the app's cached user must carry the new signature.
        assertEquals("今天也要开心", TestBackend.store().user(1001).intro);
        assertEquals("今天也要开心", MyApplication.getInstance().userInfo.getAutograph());
    }

    @Test
    public void tooLongNicknameIsRefused() {
        TestBackend.signIn(1003);
        Activity activity = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.nickname)).setText("一二三四五六七八九十十一");
        activity.findViewById(R.id.right_txt).performClick();
        // The toast is posted, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("昵称长度不能大于10", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The seeded name stays in the store, so the refused name never reached the server record.
        assertEquals("阿杰", TestBackend.store().user(1003).name);
    }

    @Test
    public void newPasswordLogsIn() {
        TestBackend.signIn(1003);
        Activity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.new_password_et)).setText("abc12345");
        activity.findViewById(R.id.finish_tv).performClick();
        TestBackend.await(activity::isFinishing);

        Map<String, Object> params = new HashMap<>();
        params.put("username", "13800000003");
        // The login request sends the new password through SignUtils.encrypt; a response code of 0
        // shows the server accepts it.
        params.put("password", SignUtils.getInstance().encrypt("abc12345"));
        AtomicReference<ResponseObject<UserInfo>> login = new AtomicReference<>();
        // observeForever needs no lifecycle owner, and the AtomicReference carries the result from
        // the observer to the await below.
        new AccountViewModel().loadLogin(params).observeForever(login::set);
        TestBackend.await(() -> login.get() != null);
        assertEquals(0, login.get().getCode());
    }

    @Test
    public void phoneChangesWithTheSmsCode() {
        StubServer server = TestBackend.server();
        TestBackend.signIn(1002);
        Activity phoneScreen = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        ((EditText) phoneScreen.findViewById(R.id.phone)).setText("13900000002");
        phoneScreen.findViewById(R.id.next).performClick();
        // The next screen starts only after the server answers. Peeking waits for it without
        // removing the intent, so getNextStartedActivity below can still take it.
        TestBackend.await(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);

        Intent next = shadowOf(phoneScreen).getNextStartedActivity();
        assertEquals(ModifyPhoneCodeActivity.class.getName(), next.getComponent().getClassName());
        Activity codeScreen = Robolectric.buildActivity(ModifyPhoneCodeActivity.class, next).setup().get();
        ((EditText) codeScreen.findViewById(R.id.code)).setText(server.lastSmsCode("13900000002"));
        codeScreen.findViewById(R.id.finish).performClick();
        TestBackend.await(codeScreen::isFinishing);

        assertEquals("13900000002", TestBackend.store().user(1002).phone);
        // After a successful change, the code screen opens the account bind screen.
        assertEquals(AccountBindActivity.class.getName(),
                shadowOf(codeScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qqIsBoundAndUnbound() {
        TestBackend.signIn(1001);
        Activity activity = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        TextView qq = activity.findViewById(R.id.qq);
        assertEquals("未绑定", qq.getText().toString());

        activity.findViewById(R.id.qq_layout).performClick();
        // Two waits: first for the server's binding record, then for the label to refresh.
        TestBackend.await(() -> TestBackend.store().user(1001).third.containsKey("qq"));
        TestBackend.await(() -> "已绑定".equals(qq.getText().toString()));

        // Tapping an already bound account asks for confirmation; the idle lets that dialog show
        // before its confirm button is tapped.
        activity.findViewById(R.id.qq_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.content_sure).performClick();
        TestBackend.await(() -> "未绑定".equals(qq.getText().toString()));
        assertTrue(!TestBackend.store().user(1001).third.containsKey("qq"));
    }
}
