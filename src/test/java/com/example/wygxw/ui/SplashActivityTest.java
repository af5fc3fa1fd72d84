package com.example.wygxw.ui;

import static com.example.wygxw.ui.StartTestSupport.advance;
import static com.example.wygxw.TestBackend.await;
import static com.example.wygxw.TestBackend.server;
import static com.example.wygxw.ui.StartTestSupport.storeSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.common.ProtocolActivity;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * A launcher-style ACTION_MAIN intent aimed at SplashActivity; the deep-link tests build
     * ACTION_VIEW intents instead.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    @Test
    public void firstStartShowsTheProtocolDialogWhoseLinksOpenTheProtocolPages() {
        // No protocolShow is stored, so this start counts as the first and shows the protocol
        // dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The dialog text must hold exactly two clickable spans; each one is clicked below.
        assertEquals(2, links.length);

        Map<String, String> pages = new HashMap<>();
        for (ClickableSpan link : links) {
            // The span's onClick is invoked directly with the TextView as its view, much as a tap
            // would trigger it.
            link.onClick(content);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), page.getComponent().getClassName());
            // Builds the ProtocolActivity that was started to read what it shows, mapping its
            // title to the WebView's last loaded URL.
            ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, page).setup().get();
            String title = ((TextView) protocol.findViewById(R.id.title)).getText().toString();
            pages.put(title, shadowOf((WebView) protocol.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        // One title is a literal and the other comes from R.string.protocol, so each link is
        // matched to its own URL.
        assertEquals("https://www.appsite.example/about/memberPrivacyAgreement.html", pages.get("隐私政策"));
        assertEquals("https://www.appsite.example/about/memberAgreement.html", pages.get(splash.getString(R.string.protocol)));
    }

    @Test
    public void agreeingStoresTheChoiceAndOpensTheMainScreenWithTheServersConfig() {
        // Cleared so the wait can only be satisfied by this start's config request, which the
        // server answers with "0".
        MyApplication.getInstance().alipayIsDisable = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        await(() -> MyApplication.getInstance().alipayIsDisable != null);
        assertEquals("0", MyApplication.getInstance().alipayIsDisable);

        // Tapping content_sure stores protocolShow as true, starts MainActivity and finishes the
        // splash.
        ShadowDialog.getLatestDialog().findViewById(R.id.content_sure).performClick();

        assertEquals(true, SpUtils.get("protocolShow", false));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartShowsTheSplashAdThenTheMainScreen() {
        SpUtils.put("protocolShow", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // At 100 ms there is no dialog, the ad is the container's single child and the splash is
        // still open.
        advance(100);
        assertNull(ShadowDialog.getLatestDialog());
        FrameLayout adContainer = splash.findViewById(R.id.splash_container);
        assertEquals(1, adContainer.getChildCount());
        assertTrue(!splash.isFinishing());

        // A further 3000 ms (3100 in all) passes the ad's countdown, after which the splash starts
        // MainActivity and finishes.
        advance(3000);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInStartRefreshesTheUserFromTheServer() {
        SpUtils.put("protocolShow", true);
        storeSession(1001);
        // The intro is changed on the server only, so finding it on the loaded user proves the
        // splash refreshed from the server rather than from the stored session.
        server().store().user(1001).intro = "今天也要开心";
        // Null before the start, so the wait below sees only the user this start loads.
        assertNull(MyApplication.getInstance().userInfo);

        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        await(() -> MyApplication.getInstance().userInfo != null);

        assertEquals(1001, MyApplication.getInstance().userInfo.getUserId());
        assertEquals("今天也要开心", MyApplication.getInstance().userInfo.getAutograph());
    }

    /** Opens the splash screen from a deep link, past its 3 s wait. */
    private SplashActivity openLink(String link) {
        // protocolShow is set so the link is routed without the dialog; 3100 ms clears the 3000 ms
        // wait.
        SpUtils.put("protocolShow", true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        advance(3100);
        return splash;
    }

    @Test
    public void pushPayloadOpensTheDetailItNames() {
        SpUtils.put("protocolShow", true);
        // The extraStr JSON is read as a detail push: classId 52, id 7 and contentType 4 become
        // the DataInfo's classifyId, id and contentType, sent on to TxtDetailActivity.
        Intent intent = launcher().putExtra("extraStr", "{\"msgType\":1,\"contentType\":4,\"classId\":52,\"id\":7}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        advance(3100);

        Intent detail = shadowOf(splash).getNextStartedActivity();
        assertEquals(TxtDetailActivity.class.getName(), detail.getComponent().getClassName());
        DataInfo data = (DataInfo) detail.getSerializableExtra("dataInfo");
        assertEquals(7, data.getId());
        assertEquals(52, data.getClassifyId());
        assertEquals(4, data.getContentType());
    }

    @Test
    public void aGuestsNoticePushAsksToLogInFirst() {
        SpUtils.put("protocolShow", true);
        // msgType 2 from a guest with no stored session leads to the login screen, whose action
        // records NoticeSystemActivity as the destination.
        Intent intent = launcher().putExtra("extraStr", "{\"msgType\":2}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        advance(3100);

        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(UmAkeyLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("NoticeSystemActivity", login.getAction());
    }

    @Test
    public void appLinkOpensTheUserPageItNames() {
        // type=homePage with userId=1002 opens UserPageActivity with the int extra 1002 and sets
        // the app's mark as coming from the web.
        SplashActivity splash = openLink("wygxw://link?type=homePage&userId=1002");

        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1002, page.getIntExtra("userId", 0));
        assertTrue(MyApplication.getInstance().mark.isFromWeb());
    }

    @Test
    public void aDetailLinkWithABadIdOpensNothingAndDoesNotCrash() {
        // An id of "abc" is not a number, so no screen starts, yet the splash still finishes.
        SplashActivity splash = openLink("wygxw://link?type=detail&activity=portrait&id=abc&classifyId=25");

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDetailLinkOfAnUnknownKindOpensNothingAndDoesNotCrash() {
        // activity=video is not a kind the splash routes, so no screen starts.
        SplashActivity splash = openLink("wygxw://link?type=detail&activity=video&id=7&classifyId=52");

        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
