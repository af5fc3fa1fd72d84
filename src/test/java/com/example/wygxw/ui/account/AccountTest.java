/*
 * Runs the login, password-reset, third-party and phone-binding screens against the shared
 * StubServer, reading the codes it recorded with lastSmsCode instead of receiving an SMS. Each
 * flow fills views through the screens' binding or fields, clicks, and awaits either a toast text
 * or the screen finishing. next then takes the intent that screen started and builds the activity
 * it names, chaining multi-screen flows. Results are checked on MyApplication's userInfo, SpUtils
 * and the server's Store.
 */
package com.example.wygxw.ui.account;

import static com.example.wygxw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.server.StubServer;
import com.example.wygxw.ui.common.BindPhoneActivity;
import com.example.wygxw.ui.common.BindPhoneCodeActivity;
import com.example.wygxw.ui.common.ProtocolActivity;
import com.example.wygxw.ui.mine.MineFragment;
import com.example.wygxw.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The same StubServer serves every test here; tests that create users each use a phone number
     * of their own.
     */
    private final StubServer server = TestBackend.server();

    @Before
    public void setUp() {
        // Cleared so each test sees only the user its own login sets, which lets the
        // wrong-password test expect null.
        MyApplication.getInstance().setUserInfo(null);
    }

    /**
     * Checks the started intent's target class, then builds that activity from the intent itself
     * so its extras carry over to the next screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void codeLoginSendsCodeCountsDownAndStoresUser() {
        CodeLoginActivity screen = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        screen.binding.codeLoginPhoneNumbelEt.setText("13800000002");
        // The code request runs over the network, so the success toast is awaited before reading
        // the code the server recorded.
        screen.binding.sendCodeTv.performClick();
        await(() -> "成功发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastSmsCode("13800000002");
        assertNotNull(code);
        // While the countdown runs, the button's text ends in "s" and the button is disabled.
        assertTrue(screen.binding.sendCodeTv.getText().toString().endsWith("s"));
        assertTrue(!screen.binding.sendCodeTv.isEnabled());

        // checkTv is clicked in every login flow here before the login button is pressed.
        screen.binding.checkTv.performClick();
        screen.binding.codeLoginVerCodeEt.setText(code);
        screen.binding.codeLoginBtnTv.performClick();
        await(screen::isFinishing);
        // Phone 13800000002 logs in as user 1002, and the stored token must equal the one in
        // userInfo.
        assertEquals(1002, MyApplication.getInstance().userInfo.getUserId());
        assertEquals("1002", SpUtils.get("userId", ""));
        assertEquals(MyApplication.getInstance().userInfo.getToken(), SpUtils.get("userToken", ""));
    }

    @Test
    public void passwordLoginStoresUser() {
        PasswordLoginActivity screen = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        screen.binding.checkTv.performClick();
        screen.binding.account.setText("13800000001");
        screen.binding.password.setText("123456");
        screen.binding.login.performClick();
        await(screen::isFinishing);
        assertEquals(1001, MyApplication.getInstance().userInfo.getUserId());
        // User 1001's name is stored along with autoLogin set to true.
        assertEquals("小明", SpUtils.get("userName", ""));
        assertEquals(true, SpUtils.get("autoLogin", false));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        PasswordLoginActivity screen = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        screen.binding.checkTv.performClick();
        screen.binding.account.setText("13800000001");
        // With the wrong password the server's message is shown as a toast, no user is set and the
        // screen stays open.
        screen.binding.password.setText("000000");
        screen.binding.login.performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MyApplication.getInstance().userInfo);
        assertTrue(!screen.isFinishing());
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
    public void forgotPasswordResetsSoTheNewOneLogsIn() {
        // A fresh account for the reset; the first wait covers the code being recorded and the
        // second covers the toast.
        server.store().createUser("13900000077", "123456");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.phone.setText("13900000077");
        forget.next.performClick();
        await(() -> server.lastSmsCode("13900000077") != null);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        ResetPasswordActivity reset = next(forget, ResetPasswordActivity.class);
        // Submitting the recorded code and a new password finishes the screen with a toast and
        // opens CodeLoginActivity.
        reset.codeEt.setText(server.lastSmsCode("13900000077"));
        reset.setPassword.setText("abc654321");
        reset.finish.performClick();
        await(reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CodeLoginActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // Logging in with the new password proves the reset took effect on the server.
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        login.binding.checkTv.performClick();
        login.binding.account.setText("13900000077");
        login.binding.password.setText("abc654321");
        login.binding.login.performClick();
        await(login::isFinishing);
        assertEquals("13900000077", MyApplication.getInstance().userInfo.getPhone());
    }

    @Test
    public void weChatLoginBindsAPhoneThenLogsIn() {
        // MineFragment is hosted in a plain FragmentActivity so the test can check, at the end,
        // that its nickname updates once the login completes.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        UmAkeyLoginActivity start = Robolectric.buildActivity(UmAkeyLoginActivity.class).setup().get();
        start.binding.wxLoginIv.performClick();
        // The third-party result arrives asynchronously; the started intent carries the platform
        // and a uid.
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent bindIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(ThirdBindPhoneNumActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertEquals("weixin", bindIntent.getStringExtra("platform"));

        ThirdBindPhoneNumActivity bind = Robolectric.buildActivity(ThirdBindPhoneNumActivity.class, bindIntent).setup().get();
        bind.checkIv.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        bind.phone.setText("13900000088");
        // Binding the phone, then entering the code the server recorded for it, completes the
        // login.
        bind.next.performClick();
        await(bind::isFinishing);
        ThirdCodeActivity code = next(bind, ThirdCodeActivity.class);
        code.code.setText(server.lastSmsCode("13900000088"));
        code.next.performClick();
        await(code::isFinishing);
        UserInfo user = MyApplication.getInstance().userInfo;
        assertEquals("13900000088", user.getPhone());
        assertEquals(user.getToken(), SpUtils.get("userToken", ""));
        // The Store maps the weixin uid carried in the bind intent to the user who is now logged
        // in.
        assertEquals(user.getUserId(), server.store().userByThird("weixin", bindIntent.getStringExtra("uid")).id);
        assertEquals(user.getUserName(), ((TextView) host.findViewById(R.id.user_nickname)).getText().toString());
        // The login screen the flow started from also finishes.
        assertTrue(start.isFinishing());
    }

    @Test
    public void loggedInUserBindsANewPhone() {
        server.store().createUser("13900000055", "123456");
        // Signs in as the new account so the binding applies to a logged-in user.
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
        // Afterwards the Store finds a user under the new phone number.
        assertNotNull(server.store().userByPhone("13900000066"));
    }

    @Test
    public void protocolLinksOpenTheAgreements() {
        ThirdBindPhoneNumActivity bind = Robolectric.buildActivity(ThirdBindPhoneNumActivity.class).setup().get();
        Spanned text = (Spanned) bind.protocolFirst.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(bind.protocolFirst);
            Intent intent = shadowOf(bind).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
            // The expected title is the span's text without its first and last characters.
            String title = text.subSequence(text.getSpanStart(link) + 1, text.getSpanEnd(link) - 1).toString();
            assertEquals(title, intent.getStringExtra("title"));
        }
        // Exactly two agreement links must be present.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }

    @Test
    public void aSecondPlatformOnTheSameScreenIsBoundUnderItsOwnName() {
        UmAkeyLoginActivity start = Robolectric.buildActivity(UmAkeyLoginActivity.class).setup().get();
        start.binding.wxLoginIv.performClick();
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals("weixin", shadowOf(start).getNextStartedActivity().getStringExtra("platform"));

        // After weixin has been used on this screen, tapping QQ must produce an intent naming qq
        // and its own uid, not the first platform's.
        start.binding.qqLoginIv.performClick();
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent bindIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(ThirdBindPhoneNumActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertEquals("qq", bindIntent.getStringExtra("platform"));
        assertEquals("qq_standin_user", bindIntent.getStringExtra("uid"));
    }
}
