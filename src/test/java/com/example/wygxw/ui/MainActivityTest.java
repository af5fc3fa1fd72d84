/*
 * Drives MainActivity under Robolectric against the shared StubServer. Signed-in starts go through
 * the splash by way of startSignedIn; guest starts build MainActivity directly. Each test acts on
 * views, then either idles the main looper once (tap) or polls with await until a server answer
 * has arrived. It then asserts on the pager position, started intents, dialogs, toasts or the
 * server's Store. Tests that seed the Store do so before the activity starts, so its first
 * requests see that data.
 */
package com.example.wygxw.ui;

import static com.example.wygxw.TestBackend.await;
import static com.example.wygxw.TestBackend.server;
import static com.example.wygxw.ui.StartTestSupport.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import cn.jpush.android.api.JPushInterface;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.Version;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.utils.PushManager;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.viewmodel.CommonViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test so the shared StubServer exists before any activity is built; only the
     * call's side effect matters, not its result.
     */
    @Before
    public void setUp() {
        server();
    }

    /**
     * Clicks a bottom-navigation item, then runs the main looper's pending tasks once, so whatever
     * the click posted (page switch, started intent) has run before the caller asserts; it does
     * not wait for network answers.
     */
    private static void tap(MainActivity main, int itemId) {
        main.findViewById(itemId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomNavigationSwitchesBetweenTheFourPages() {
        // Signed in as user 1001, since a guest's tap on the Mine tab is diverted to login instead
        // of switching pages (see the guest test below).
        MainActivity main = startSignedIn(1001);
        ViewPager2 pager = main.findViewById(R.id.view_pager);

        // Item to page: follow 1, message 2, mine 3, home 0; ending on home checks that the pager
        // also moves backwards.
        tap(main, R.id.navigation_follow);
        assertEquals(1, pager.getCurrentItem());
        tap(main, R.id.navigation_message);
        assertEquals(2, pager.getCurrentItem());
        tap(main, R.id.navigation_mine);
        assertEquals(3, pager.getCurrentItem());
        tap(main, R.id.navigation_home);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theMinePageShowsTheUnreadNoticeCount() {
        // Seeded before the start so the count MainActivity fetches already includes it; the
        // expected number is counted from the Store's unread notices to 1001 rather than assumed.
        server().store().praise(1002, 3);
        MainActivity main = startSignedIn(1001);
        long unread = server().store().notices.stream().filter(n -> n.toUserId == 1001 && !n.read).count();
        // With at least two unread, the badge has to show the exact count, not merely appear.
        assertTrue(unread >= 2);

        tap(main, R.id.navigation_mine);
        TextView badge = main.findViewById(R.id.msg_num);
        // Polled because the count arrives over the network; the badge must be visible and its
        // text must equal the number, e.g. "2" for two unread notices.
        await(() -> badge.isShown() && badge.getText().toString().equals(String.valueOf(unread)));
    }

    @Test
    public void guestTappingMineGetsTheLoginScreenAndStaysHome() {
        // No session is stored, so this start runs as a guest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(main, R.id.navigation_mine);

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(UmAkeyLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent's action names FollowTab, and the pager stays on page 0 because the
        // guest's switch to Mine is refused.
        assertEquals("FollowTab", login.getAction());
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void versionCheckOffersAnUpdateWhenTheServersVersionIsNewer() {
        // A versionName below the server's 1.0.0 makes the start-up check answer with a newer
        // version, which MainActivity offers in a dialog.
        MyApplication.versionName = "0.9.0";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog only appears after the asynchronous answer, hence the wait.
        await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.0.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());

        dialog.findViewById(R.id.upgrade).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
    }

    /** The installed 1.0.0 is the server's version: the answer names none (the check's LiveData, which MainActivity observes). */
    @Test
    public void noUpdateIsOfferedWhenTheServerHasTheAppsVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Asks the activity-scoped CommonViewModel with the installed versionName; an answer with
        // code 0 and a null versionName means there is nothing newer, so no dialog appears.
        LiveData<ResponseObject<Version>> answer = new ViewModelProvider(main).get(CommonViewModel.class)
                .getVersion(Map.of("appVersion", MyApplication.versionName));
        await(() -> answer.getValue() != null);

        assertEquals(0, answer.getValue().getCode());
        assertNull(answer.getValue().getData().getVersionName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A guest's start after the protocol was accepted (which starts push) binds the device's token. */
    @Test
    public void aGuestDevicesPushTokenIsKept() {
        // Emptied first so the contains check can only pass through this start's request.
        server().store().guestPushTokens.clear();
        SpUtils.put("protocolShow", true);
        // protocolShow plus PushManager init reproduce the state after the protocol was accepted,
        // which is when push starts.
        PushManager.getInstance().init();
        Robolectric.buildActivity(MainActivity.class).setup();
        String token = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        await(() -> server().store().guestPushTokens.contains(token));
        // Guards against the contains check passing on an empty token.
        assertFalse(token.isEmpty());
    }

    @Test
    public void pressingBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first press only shows the toast and keeps the activity; the second follows with no
        // looper time in between and finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
