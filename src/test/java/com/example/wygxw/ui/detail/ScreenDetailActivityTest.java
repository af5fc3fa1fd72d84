/*
 * Tests the full-screen wallpaper detail screen under Robolectric, against the test server and its
 * Store. Each test builds the activity from an intent that carries a DataInfo row and a type. It
 * then waits until the title view has text, which shows the first detail answer has arrived. After
 * that it clicks views or drives the lifecycle and checks the views, the latest toast or the
 * Store. Tests that add items or switch off the network undo that in finally blocks, so the shared
 * Store and connectivity stay as they were for later tests.
 */
package com.example.wygxw.ui.detail;

import com.example.wygxw.TestBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ScreenDetailActivityTest {

    @Before
    public void setUp() {
        // Called only for its effect, before any screen is built; its result is not used here.
        TestBackend.server();
    }

    /** A wallpaper row of the recommended list, as that list opens the full-screen detail. */
    private ScreenDetailActivity open(int id, int classId) {
        // Type 0 is the value the javadoc above gives for the recommended list.
        return open(row(id, classId), 0).get();
    }

    /**
     * Only the id and classify id are set, so everything else the screen shows must come from its
     * own requests.
     */
    private static DataInfo row(int id, int classId) {
        DataInfo row = new DataInfo();
        row.setId(id);
        row.setClassifyId(classId);
        return row;
    }

    /**
     * "dataInfo" and "type" are the extras the screen is opened with; the detail tests in this
     * package read the row back as a serializable extra.
     */
    private static Intent intent(DataInfo row, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenDetailActivity.class);
        intent.putExtra("dataInfo", row);
        intent.putExtra("type", type);
        return intent;
    }

    private static ActivityController<ScreenDetailActivity> open(DataInfo row, int type) {
        // setup() takes the activity through create, start, resume and visible before any view is
        // looked up.
        ActivityController<ScreenDetailActivity> controller = Robolectric.buildActivity(ScreenDetailActivity.class, intent(row, type)).setup();
        TextView title = controller.get().findViewById(R.id.title);
        // Text in the title is the sign that the first detail request has been answered. Callers
        // can then read the title, content id and praise views without waiting again.
        TestBackend.await(() -> title.getText().length() > 0);
        return controller;
    }

    private static BaseQuickAdapter<DataInfo, ?> pages(ScreenDetailActivity activity) {
        // An unchecked cast: the recycler's adapter holds one DataInfo per swipeable page.
        return (BaseQuickAdapter<DataInfo, ?>) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** Runs the main looper for a second, long enough for any request made to be answered. */
    private static void settle() throws InterruptedException {
        // 20 rounds of 50 ms give about one second of real time. Idling after each sleep runs
        // whatever background answers have posted to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Coming back from another screen keeps the pages shown, without appending them again. */
    @Test
    public void returningToTheScreenKeepsItsPages() throws Exception {
        // Wallpaper 23 in class 95 is the seeded row most of these tests open.
        ActivityController<ScreenDetailActivity> controller = open(row(23, 95), 0);
        settle();
        int shown = pages(controller.get()).getData().size();
        // A full leave-and-return cycle. If restart or resume loaded the list again and appended
        // it, the size compared below would grow.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(shown, pages(controller.get()).getData().size());
    }

    /** Opened offline, the screen says so and does not fail when no list was set up. */
    @Test
    public void openingOfflineShowsTheNotice() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the finally block can put the network back.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app sees itself offline when the screen is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            Robolectric.buildActivity(ScreenDetailActivity.class, intent(row(23, 95), 0)).setup();
            settle();
            assertEquals("服务器开小差了哦", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored even if the assertion fails, so later tests run online.
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    /** An author's five wallpapers fill the first page; the empty second page ends load-more. */
    @Test
    public void anEmptyNextPageEndsLoadMore() {
        Store store = TestBackend.store();
        // A clock-derived suffix is added so this account name does not repeat a fixed one already
        // in the Store.
        int author = store.createUser("1392000" + (System.nanoTime() % 10000 + 10000), "123456").id;
        List<Store.Item> posted = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Five new wallpapers in class 95. Each gets its own copy of item 23's image list, so
            // it does not share that item's list object.
            posted.add(store.addItem(author, 95, "壁纸" + i, "", "", "", new ArrayList<>(store.item(23).images), Collections.emptyList()));
        }
        try {
            // The last of the five added is opened, as the newest one.
            DataInfo newest = row(posted.get(4).id, 95);
            newest.setUserId(author);
            // Type 3 with the author's user id set is the way the javadoc's author list opens the
            // screen.
            ScreenDetailActivity activity = open(newest, 3).get();
            RecyclerView rv = activity.findViewById(R.id.recycler_view);
            // All five fit on the first page, so the first answer must bring exactly five.
            TestBackend.await(() -> pages(activity).getData().size() == 5);
            rv.scrollToPosition(pages(activity).getItemCount() - 1);
            // A fixed 480×800 layout after scrolling to the end binds the last row, and that
            // starts the adapter's load-more.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            // Load-more has already begun during layout, before any answer has come.
            assertTrue(pages(activity).isLoading());
            TestBackend.await(() -> !pages(activity).isLoading());
            // The empty second page adds nothing and only ends loading, so the count stays at 5.
            assertEquals(5, pages(activity).getData().size());
        } finally {
            // Marked deleted instead of removed, so the Store keeps them but later tests do not
            // see them.
            posted.forEach(it -> it.deleted = true);
        }
    }

    /** Opened from a notice, whose row holds only the wallpaper's id, the shown author can be followed. */
    @Test
    public void theShownAuthorIsFollowedFromANoticesRow() {
        Store store = TestBackend.store();
        // A fresh account, so its follow list starts empty.
        Store.User me = store.createUser("13900000195", "123456");
        TestBackend.signIn(me.id);
        // Type 9 with a row that holds only the id, as the javadoc describes a notice row.
        ScreenDetailActivity activity = open(row(23, 95), 9).get();
        // The author comes from the Store item whose id the screen shows, because the row itself
        // carries no user id.
        int author = shown(activity).userId;

        activity.findViewById(R.id.follow_iv).performClick();
        // Passes once the server has recorded the follow in the Store.
        TestBackend.await(() -> me.follows.contains(author));
    }

    @Test
    public void savedWallpaperLandsInTheGallery() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the save path can write to shared storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Collects the bytes written to the image row with id 1, which the test expects the first
        // insert to produce.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), file);
        ScreenDetailActivity activity = open(23, 95);
        // Item 23's title confirms the detail load before the save starts.
        assertEquals("动漫卡通", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.download).performClick();
        // The save runs asynchronously; its success toast marks the end.
        TestBackend.await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The first insert the resolver saw must target the external images table.
        Uri table = resolver.getInsertStatements().get(0).getUri();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, table);
        byte[] saved = file.toByteArray();
        // Bytes 1 to 3 of a PNG file spell "PNG" in its signature, so this shows a real PNG was
        // written.
        assertEquals("PNG", new String(saved, 1, 3));
    }

    /** The item whose id the screen shows. */
    private static Store.Item shown(ScreenDetailActivity activity) {
        // Takes the first run of digits in the content id text as the item id; the assertion makes
        // a missing id fail here and not in a parse.
        Matcher id = Pattern.compile("\\d+").matcher(((TextView) activity.findViewById(R.id.content_id)).getText());
        assertTrue(id.find());
        return TestBackend.store().item(Integer.parseInt(id.group()));
    }

    /** The praise count badge shows the number, or nothing when it is 0. */
    private static String badge(int count) {
        // For example, a count of 0 gives an empty badge and a count of 3 gives "3"; negative
        // counts also give an empty badge.
        return count <= 0 ? "" : String.valueOf(count);
    }

    @Test
    public void praiseTogglesAndItsCountFollowsTheServer() {
        // User 1001 is an existing Store user whose praise may already be set.
        TestBackend.signIn(1001);
        ScreenDetailActivity activity = open(23, 95);
        Store.Item item = shown(activity);
        // The test starts from whatever state user 1001 has. The first click flips it and the
        // second flips it back, so the Store ends as it began.
        boolean had = item.favorites.contains(1001);
        int before = item.favorites.size();
        TextView count = activity.findViewById(R.id.praise_num);

        activity.findViewById(R.id.praise_iv).performClick();
        TestBackend.await(() -> item.favorites.contains(1001) != had);
        // The badge must match the count the server now holds, not one computed on the device.
        assertEquals(badge(item.favorites.size()), count.getText().toString());

        activity.findViewById(R.id.praise_iv).performClick();
        TestBackend.await(() -> item.favorites.contains(1001) == had);
        // After two toggles the favorite count is back where it started.
        assertEquals(before, item.favorites.size());
        assertEquals(badge(before), count.getText().toString());
    }
}
