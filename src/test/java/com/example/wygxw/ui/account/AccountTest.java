package com.example.wygxw.ui.account;

import static com.example.wygxw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.server.StubServer;
import com.example.wygxw.ui.common.BindPhoneActivity;
import com.example.wygxw.ui.common.BindPhoneCodeActivity;
import com.example.wygxw.ui.common.ProtocolActivity;
import com.example.wygxw.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final StubServer server = TestBackend.server();

    @Before
    public void setUp() {
        MyApplication.getInstance().setUserInfo(null);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void thirdPartyAccountBindsAPhoneAndLogsIn() {
        // what the login screens open when the server answers 10039 for a WeChat account
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdBindPhoneNumActivity.class);
        intent.putExtra("uid", "weixin_account_bind");
        intent.putExtra("platform", "weixin");
        ThirdBindPhoneNumActivity bind = Robolectric.buildActivity(ThirdBindPhoneNumActivity.class, intent).setup().get();
        bind.checkIv.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        bind.phone.setText("13900000088");
        bind.next.performClick();
        await(bind::isFinishing);

        ThirdCodeActivity code = next(bind, ThirdCodeActivity.class);
        code.code.setText(server.lastSmsCode("13900000088"));
        code.next.performClick();
        await(code::isFinishing);
        UserInfo user = MyApplication.getInstance().userInfo;
        assertEquals("13900000088", user.getPhone());
        assertEquals(user.getToken(), SpUtils.get("userToken", ""));
        assertEquals(user.getUserId(), server.store().userByThird("weixin", "weixin_account_bind").id);
    }

    @Test
    public void loggedInUserBindsANewPhone() {
        server.store().createUser("13900000055", "123456");
        TestBackend.signIn(server.store().userByPhone("13900000055").id);

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.phone)).setText("13900000066");
        bind.findViewById(R.id.next).performClick();
        await(bind::isFinishing);
        BindPhoneCodeActivity code = next(bind, BindPhoneCodeActivity.class);
        ((EditText) code.findViewById(R.id.code)).setText(server.lastSmsCode("13900000066"));
        code.findViewById(R.id.finish).performClick();
        await(code::isFinishing);
        assertEquals("13900000066", MyApplication.getInstance().userInfo.getPhone());
        assertNotEquals(null, server.store().userByPhone("13900000066"));
    }

    @Test
    public void invalidPhoneIsRefusedBeforeAnyRequest() {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.phone)).setText("12345678901");
        bind.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("12345678901"));
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void protocolLinksOpenTheAgreements() {
        ThirdBindPhoneNumActivity bind = Robolectric.buildActivity(ThirdBindPhoneNumActivity.class).setup().get();
        Spanned text = (Spanned) bind.protocolFirst.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(bind.protocolFirst);
            Intent intent = shadowOf(bind).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
            String title = text.subSequence(text.getSpanStart(link) + 1, text.getSpanEnd(link) - 1).toString();
            assertEquals(title, intent.getStringExtra("title"));
        }
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
