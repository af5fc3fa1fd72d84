package com.example.wygxw.ui.home;

import static com.example.wygxw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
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
        // Called before the activity is built, because setup() runs the activity's whole startup
        // and the page requests its data as part of that.
        TestBackend.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchingPortraitActivity.class);
        return Robolectric.buildActivity(MatchingPortraitActivity.class, intent).setup().get();
    }

    private static List<Integer> ids(RecyclerView rv) {
        // Unchecked cast. It assumes the list's adapter is a BaseQuickAdapter of DataInfo, and it
        // throws if the adapter is still null.
        return ((BaseQuickAdapter<DataInfo, ?>) rv.getAdapter()).getData().stream()
                .map(DataInfo::getId).collect(Collectors.toList());
    }

    @Test
    public void theMatchingPageListsTheServersCouplePortraits() {
        MatchingPortraitActivity activity = open();
        RecyclerView banner = activity.findViewById(R.id.banner_include).findViewById(R.id.recycler_view);
        await(() -> !ids(banner).isEmpty());

        List<Integer> couples = TestBackend.store().itemsOf(25).stream().map(it -> it.id).collect(Collectors.toList());
        // Only the leading slice is compared: the couple portraits must come first and in server
        // order, but the banner may hold more rows after them. With three couples, positions 0 to
        // 2 are checked.
        assertEquals(couples, ids(banner).subList(0, couples.size()));
    }

    private static String bestAuthor(Activity activity) {
        return ((TextView) activity.findViewById(R.id.user_name_text)).getText().toString();
    }

    /** Picks a seed image as the photo (a file, as the picker returns it) and waits for the matches it gets. */
    private static List<Integer> search(MatchingPortraitActivity activity, String image) throws Exception {
        // the picker ignores a tap within 600 ms of the last one as a double click
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.search_sv).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png");
        try (InputStream in = MatchingPortraitTest.class.getClassLoader().getResourceAsStream("stub-server/images/" + image)) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        RecyclerView list = activity.findViewById(R.id.lovers_portrait_rv);
        // Null before the first search, when the list has no adapter yet. Comparing against null
        // is never equal, so the first wait only needs the list to become visible.
        List<Integer> before = list.getAdapter() == null ? null : ids(list);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Waiting for visibility alone is not enough. On the second search the list is already
        // visible with the previous matches, so without the change check this would return red's
        // ids again.
        await(() -> list.getVisibility() == View.VISIBLE && !ids(list).equals(before));
        return ids(list);
    }

    /** Matches are ranked by colour: a red photo gets the red couple portrait and red portraits first, a green one green. */
    @Test
    public void aPhotoSearchRanksThePortraitsByThePhotoAndHidesTheRemainingLineForNonVip() throws Exception {
        Store store = TestBackend.store();
        Store.User user = store.createUser("13900000191", "123456");
        TestBackend.signIn(user.id);
        MatchingPortraitActivity activity = open();

        List<Integer> red = search(activity, "red.png");
        assertEquals(15, (int) red.get(0)); // the red portrait
        assertEquals(store.user(store.item(10).userId).name, bestAuthor(activity)); // the red couple
        List<Integer> green = search(activity, "green.png");
        assertNotEquals(red, green);
        assertEquals(store.user(store.item(11).userId).name, bestAuthor(activity));
        // The user created above is the non-VIP case the test name refers to, and the
        // remaining-count line is expected blank for them.
        assertEquals("", ((TextView) activity.findViewById(R.id.times_tv1)).getText().toString());
    }
}
