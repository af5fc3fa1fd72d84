/*
 * Tests the couple-portrait matching screen under Robolectric, against the test server and its
 * Store. A photo pick is simulated: the test taps the search view, catches the picker intent the
 * screen starts, and replies with a picture-library result that points to a copied resource image.
 * The tests then wait with await until the lists or the author label change, and compare them with
 * Store items. Tests that hide items or change the server's config flag restore them in finally
 * blocks, so later tests see the seeded data.
 */
package com.example.wygxw.ui.home;

import static com.example.wygxw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The couple-portrait matching page against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MatchingPortraitTest {

    /** Opened as the home portrait page's entry opens it. */
    private static MatchingPortraitActivity open() {
        // Returns only the activity for tests that do not need to drive its lifecycle.
        return openController().get();
    }

    private static ActivityController<MatchingPortraitActivity> openController() {
        // Makes sure the server is up before the activity's first requests.
        TestBackend.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchingPortraitActivity.class);
        return Robolectric.buildActivity(MatchingPortraitActivity.class, intent).setup();
    }

    /**
     * Ids in adapter order, so comparisons also check ranking.
     */
    private static List<Integer> ids(RecyclerView rv) {
        return ((BaseQuickAdapter<DataInfo, ?>) rv.getAdapter()).getData().stream()
                .map(DataInfo::getId).collect(Collectors.toList());
    }

    @Test
    public void theMatchingPageListsTheServersCouplePortraits() {
        MatchingPortraitActivity activity = open();
        // The banner's list sits inside an included layout, so it is looked up within that layout.
        RecyclerView banner = activity.findViewById(R.id.banner_include).findViewById(R.id.recycler_view);
        await(() -> !ids(banner).isEmpty());

        // The banner must begin with exactly the class 25 items, in Store order; items after them
        // are not checked.
        List<Integer> couples = TestBackend.store().itemsOf(25).stream().map(it -> it.id).collect(Collectors.toList());
        assertEquals(couples, ids(banner).subList(0, couples.size()));
    }

    private static String bestAuthor(Activity activity) {
        // This label holds the author name of the best match, the one shown in the results list's
        // header.
        return ((TextView) activity.findViewById(R.id.user_name_text)).getText().toString();
    }

    /** Picks a seed image as the photo (a file, as the picker returns it) and waits for the matches it gets. */
    private static List<Integer> search(MatchingPortraitActivity activity, String image) throws Exception {
        RecyclerView list = activity.findViewById(R.id.lovers_portrait_rv);
        // Null while the results list has no adapter, so the first search always counts as a
        // change.
        List<Integer> before = list.getAdapter() == null ? null : ids(list);
        pick(activity, image);
        // Waiting for the ids to differ stops a second search from reading the first search's
        // results.
        await(() -> list.getVisibility() == View.VISIBLE && !ids(list).equals(before));
        return ids(list);
    }

    private static void pick(MatchingPortraitActivity activity, String image) throws Exception {
        // the picker ignores a tap within 600 ms of the last one as a double click
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.search_sv).performClick();
        // The tap must have started the picker; its intent is kept to answer it.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker hands back file paths, so the seed image is copied out of the test resources
        // into a temp file.
        File photo = File.createTempFile("photo", ".png");
        try (InputStream in = MatchingPortraitTest.class.getClassLoader().getResourceAsStream("stub-server/images/" + image)) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        LocalMedia media = new LocalMedia();
        // Both the path and the real path point at the copy, so it is found whichever one the
        // screen reads.
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The reply is built with the picture library's own result helper, in the form the screen
        // expects from a real pick.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** Matches are ranked by colour: a red photo gets the red couple portrait and red portraits first, a green one green. */
    @Test
    public void aPhotoSearchRanksThePortraitsByThePhotoAndHidesTheRemainingLineForNonVip() throws Exception {
        Store store = TestBackend.store();
        // A fresh account; the test name says searches made without VIP hide the remaining-count
        // line.
        Store.User user = store.createUser("13900000191", "123456");
        TestBackend.signIn(user.id);
        MatchingPortraitActivity activity = open();

        List<Integer> red = search(activity, "red.png");
        // The first result is item 15, which the trailing comment names the red portrait.
        assertEquals(15, (int) red.get(0)); // the red portrait
        assertEquals(store.user(store.item(10).userId).name, bestAuthor(activity)); // the red couple
        List<Integer> green = search(activity, "green.png");
        // A different photo must change the ranking, not just repeat it.
        assertNotEquals(red, green);
        assertEquals(store.user(store.item(11).userId).name, bestAuthor(activity));
        // The remaining-count text is empty for this account.
        assertEquals("", ((TextView) activity.findViewById(R.id.times_tv1)).getText().toString());
    }

    /** With no further matches, the best match in the list's header still shows. */
    @Test
    public void aBestMatchWithoutFurtherMatchesStillShows() throws Exception {
        Store store = TestBackend.store();
        TestBackend.signIn(store.createUser("13900000192", "123456").id);
        // All class 24 items except the couple portraits in class 25. Hiding them leaves a search
        // with no further matches.
        List<Store.Item> portraits = store.itemsOf(24).stream().filter(it -> it.classId != 25).collect(Collectors.toList());
        // The page opens before the items are hidden, and only the search runs without them.
        MatchingPortraitActivity activity = open();
        portraits.forEach(it -> it.deleted = true);
        try {
            pick(activity, "red.png");
            // The name view is checked for null first, since the header holding it may not be
            // inflated yet.
            await(() -> activity.findViewById(R.id.user_name_text) != null && !bestAuthor(activity).isEmpty());
        } finally {
            // Restored before the assertions, so a failure below does not leave items hidden for
            // later tests.
            portraits.forEach(it -> it.deleted = false);
        }
        assertEquals(store.user(store.item(10).userId).name, bestAuthor(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lovers_portrait_rv).getVisibility());
    }

    /** When the server asks for the reward ad and it is closed before its reward, the loading dialog goes. */
    @Test
    public void closingTheRewardAdEarlyDismissesTheLoadingDialog() throws Exception {
        Store store = TestBackend.store();
        TestBackend.signIn(store.createUser("13900000193", "123456").id);
        // The Store keeps its seed in a private field; reflection reaches the config object inside
        // it.
        Field seed = Store.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject config = ((JsonObject) seed.get(store)).getAsJsonObject("config");
        MatchingPortraitActivity activity = open();
        // Set after the page opens, so only the search's answer asks for the reward ad; the
        // finally block sets it back to 0.
        config.addProperty("showTzzAdd", 1);
        try {
            search(activity, "red.png");
        } finally {
            config.addProperty("showTzzAdd", 0);
        }
        // The panel offering to play the ad must be showing after that answer.
        View panel = activity.findViewById(R.id.bottom_pop);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.play_tv).performClick();
        // The loading dialog is shown at once on the tap, before the ad appears.
        assertTrue(activity.loadingDialog.isShowing());
        // Running the looper lets the ad's dialog appear.
        shadowOf(Looper.getMainLooper()).idle();

        // The ad's view is the first child of the latest dialog's content root.
        ViewGroup ad = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ad.getChildAt(ad.getChildCount() - 1).performClick(); // its 关闭 label

        // Closing the ad before any reward must also close the loading dialog.
        assertFalse(activity.loadingDialog.isShowing());
    }

    /** A sample cover that cannot be fetched hides the loading overlay and says so. */
    @Test
    public void aBannerCoverThatFailsToLoadHidesTheLoading() {
        // A fresh signed-in account for this test.
        TestBackend.signIn(TestBackend.store().createUser("13900000194", "123456").id);
        MatchingPortraitActivity activity = open();
        RecyclerView banner = activity.findViewById(R.id.banner_include).findViewById(R.id.recycler_view);
        // Waits until the first banner row has a view holder to tap.
        await(() -> banner.findViewHolderForAdapterPosition(0) != null);
        ((BaseQuickAdapter<DataInfo, ?>) banner.getAdapter()).getItem(0).setCoverImg(TestBackend.server().baseUrl() + "files/missing.png");
        banner.findViewHolderForAdapterPosition(0).itemView.performClick();
        View loading = activity.findViewById(R.id.loading_view);
        // The overlay shows as soon as the tap happens.
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> loading.getVisibility() == View.GONE);
        // The failure is reported with the app's request-error string.
        assertEquals(activity.getString(R.string.error_request), ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the page stops the sample banner's scrolling. */
    @Test
    public void leavingThePageStopsTheBanner() {
        ActivityController<MatchingPortraitActivity> controller = openController();
        RecyclerView banner = controller.get().findViewById(R.id.banner_include).findViewById(R.id.recycler_view);
        await(() -> !ids(banner).isEmpty());
        // 100 ms on the main clock is enough for the banner's auto-scroll to move it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int moved = banner.computeHorizontalScrollOffset();
        assertTrue(moved > 0);
        // Takes the page through pause, stop and destroy, as leaving it does.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The offset after destroy must equal the one before it, showing that no scroll step ran
        // once the page was gone.
        assertEquals(moved, banner.computeHorizontalScrollOffset());
    }
}
