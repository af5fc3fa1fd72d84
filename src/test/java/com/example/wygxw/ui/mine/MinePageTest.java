/*
 * Tests for the mine page and the ways out of an account. The page header shows the signed-in
 * user's nickname and follow and fan counts. Logging out from settings clears the cached user and
 * the stored token and turns off auto login. Logging off with the agreement ticked and the dialog
 * confirmed deletes the user from the store, while logging off without ticking the agreement only
 * shows a toast.
 */
package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.server.Store;
import com.example.wygxw.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void minePageShowsTheServersUser() {
        TestBackend.signIn(1001);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is hosted alone; commitNow attaches it at once and the idle runs its posted
        // server loads.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("小明", ((TextView) host.findViewById(R.id.user_nickname)).getText().toString());
        // Each count is shown after its label with no space, and 1 and 2 are the follow and fan
        // counts seeded for user 1001.
        assertEquals("关注1", ((TextView) host.findViewById(R.id.mine_follow)).getText().toString());
        assertEquals("粉丝2", ((TextView) host.findViewById(R.id.mine_fans)).getText().toString());
    }

    @Test
    public void logoutReturnsToTheGuestState() {
        TestBackend.signIn(1002);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logout completes without waiting, so the checks follow at once.
        settings.findViewById(R.id.logout).performClick();

        assertTrue(settings.isFinishing());
        assertNull(MyApplication.getInstance().userInfo);
        // With null as the default, a result of "" can only come from a stored empty token.
        assertEquals("", SpUtils.get("userToken", null));
        // The default is true, so false proves the flag was written.
        assertEquals(false, SpUtils.get("autoLogin", true));
    }

    @Test
    public void logOffCancelsTheAccountOnTheServer() {
        // A fresh user is created so that deleting it touches none of the seeded users.
        Store.User u = TestBackend.store().createUser("13700000007", "123456");
        TestBackend.signIn(u.id);
        Activity activity = Robolectric.buildActivity(LogOffTipActivity.class).setup().get();
        // The agreement must be ticked before sure_log_off goes on to the confirm dialog.
        activity.findViewById(R.id.agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.sure_log_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(activity::isFinishing);

        assertNull(TestBackend.store().user(u.id));
        assertNull(MyApplication.getInstance().userInfo);
        assertEquals("", SpUtils.get("userToken", null));
    }

    @Test
    public void logOffNeedsTheAgreement() {
        TestBackend.signIn(1003);
        Activity activity = Robolectric.buildActivity(LogOffTipActivity.class).setup().get();
        activity.findViewById(R.id.sure_log_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请勾选同意条款按钮", ShadowToast.getTextOfLatestToast());
        // No dialog is created when the agreement is not ticked.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
