/*
 * Robolectric tests for releasing images: the category menu, the phone-binding gate, the release
 * screen's refusals, posting pictures, portraits and wallpapers, and cover marking in the image
 * grid. setUp signs in seeded user 1002. pickOneImageThrough drives the menu, answers
 * PictureSelector by calling its result listener directly with one seeded file, and builds the
 * ReleaseImgActivity the menu started. pickFirstLabel and release then fill in a label and a title
 * and tap release. Posting tests wait for the activity to finish and find the item in the store
 * under the category id for that menu option.
 */
package com.example.wygxw.ui.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.common.BindPhoneActivity;
import com.example.wygxw.ui.mine.MineReleaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReleaseImgTest {

    @Before
    public void setUp() {
        // Every test starts signed in as user 1002; one test switches to a new user afterwards.
        TestBackend.signIn(1002);
    }

    /** Taps the menu option, hands one image back through PictureSelector, opens the release screen it starts. */
    private static Activity pickOneImageThrough(int option) throws Exception {
        Activity menu = Robolectric.buildActivity(ReleaseClassifyActivity.class).setup().get();
        // PictureSelector ignores a tap within 600 ms of its last one (SystemClock.elapsedRealtime).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        menu.findViewById(option).performClick();
        // Lets work the tap posted to the main looper run before the result listener is called.
        shadowOf(Looper.getMainLooper()).idle();
        File file = TestBackend.seedImage(menu, "picked.png");
        LocalMedia picked = new LocalMedia();
        // The picker hands back MediaStore rows; LocalMedia.equals also matches on the id.
        picked.setId(7001);
        picked.setPath(file.getAbsolutePath());
        picked.setRealPath(file.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // Calls the selector's result listener directly, which is how the menu receives the pick;
        // the menu then starts the release screen.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);

        Intent next = shadowOf(menu).getNextStartedActivity();
        // The menu may start other activities first, so started intents are skipped until the
        // ReleaseImgActivity one turns up.
        while (next != null && !ReleaseImgActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(menu).getNextStartedActivity();
        }
        return Robolectric.buildActivity(ReleaseImgActivity.class, next).setup().get();
    }

    private static void pickFirstLabel(Activity activity) {
        ViewGroup labels = activity.findViewById(R.id.label_layout);
        TestBackend.await(() -> labels.getChildCount() > 0);
        // Labels come from the server, so the first one is tapped only once the layout has
        // children.
        labels.getChildAt(0).performClick();
    }

    /** Types the title and taps release. */
    private static void release(Activity activity, String title) {
        ((EditText) activity.findViewById(R.id.title_edit)).setText(title);
        // Idles between typing and tapping, and again after, so posted work from each step runs
        // before the next.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userWithoutPhoneIsSentToBindOne() {
        // An empty phone on the cached user makes the picture option open BindPhoneActivity and
        // keep the menu open.
        MyApplication.getInstance().userInfo.setPhone("");
        Activity activity = Robolectric.buildActivity(ReleaseClassifyActivity.class).setup().get();
        activity.findViewById(R.id.picture_tv).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void boundUserGetsTheReleaseScreen() {
        Activity activity = Robolectric.buildActivity(ReleaseClassifyActivity.class).setup().get();
        // With a phone bound, the text option opens the signature screen and finishes the menu.
        activity.findViewById(R.id.txt_tv).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseAutographActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureWithoutImagesIsRefused() {
        // Built straight from an intent with an empty choseList, skipping the picker.
        Intent intent = new Intent().putExtra("classifyType", "美图").putExtra("choseList", new ArrayList<LocalMedia>());
        Activity activity = Robolectric.buildActivity(ReleaseImgActivity.class, intent).setup().get();
        release(activity, "晴空");

        // Release is refused with the empty-images hint and the screen stays open.
        assertEquals(activity.getString(R.string.upload_img_null_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureWithLabelReachesTheServer() throws Exception {
        Activity activity = pickOneImageThrough(R.id.picture_tv);
        // The picked image is the cover: its overlay spans the whole cell. The add tile draws its image.
        RecyclerView grid = activity.findViewById(R.id.img_recycler);
        View cell = grid.getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.cover).getVisibility());
        assertEquals(cell.findViewById(R.id.image).getWidth(), cell.findViewById(R.id.cover).getWidth());
        // Position 1 is the add tile; its image loads asynchronously, hence the wait.
        TestBackend.await(() -> ((SimpleDraweeView) grid.getChildAt(1).findViewById(R.id.image)).getHierarchy().hasImage());
        pickFirstLabel(activity);
        release(activity, "一片绿");
        TestBackend.await(activity::isFinishing);

        // Pictures are stored under itemsOf(85), found by this user's id and title.
        Store.Item posted = TestBackend.store().itemsOf(85).stream()
                .filter(it -> it.userId == 1002 && "一片绿".equals(it.title)).findFirst().get();
        assertEquals(1, posted.images.size());
        assertEquals(1, posted.labels.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void portraitInChosenCategoryShowsInMyReleases() throws Exception {
        // A new user has no earlier releases, so the first row of their releases list must be this
        // post.
        TestBackend.signIn(TestBackend.store().createUser("13700001601", "123456").id);
        Activity activity = pickOneImageThrough(R.id.portrait_tv);
        ((ViewGroup) activity.findViewById(R.id.classify_layout)).getChildAt(1).performClick();
        pickFirstLabel(activity);
        release(activity, "男生头像一张");
        TestBackend.await(activity::isFinishing);

        Store.Item posted = TestBackend.store().itemsOf(24).stream()
                .filter(it -> "男生头像一张".equals(it.title)).findFirst().get();
        assertEquals(26, posted.classId);
        assertEquals(1, posted.images.size());
        assertEquals(1, posted.labels.size());

        // visible() attaches the window so the list lays out; its first entry must be the new
        // item, matched by id.
        Activity mine = Robolectric.buildActivity(MineReleaseActivity.class).setup().visible().get();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        TestBackend.await(() -> list.getAdapter() != null && !((BaseQuickAdapter<DataInfo, ?>) list.getAdapter()).getData().isEmpty());
        List<DataInfo> shown = ((BaseQuickAdapter<DataInfo, ?>) list.getAdapter()).getData();
        assertEquals(posted.id, shown.get(0).getId());
    }

    @Test
    public void portraitWithoutCategoryIsRefused() throws Exception {
        // No category is tapped, so release is refused with the category hint.
        Activity activity = pickOneImageThrough(R.id.portrait_tv);
        release(activity, "无分类");

        assertEquals(activity.getString(R.string.classify_count_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void portraitWithoutImagesIsRefused() {
        Intent intent = new Intent().putExtra("classifyType", "头像").putExtra("choseList", new ArrayList<LocalMedia>());
        Activity activity = Robolectric.buildActivity(ReleaseImgActivity.class, intent).setup().get();
        ((ViewGroup) activity.findViewById(R.id.classify_layout)).getChildAt(0).performClick();
        release(activity, "无图");

        assertEquals(activity.getString(R.string.upload_portrait_null_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickedWallpaperIsPostedToTheWallpaperClass() throws Exception {
        Activity activity = pickOneImageThrough(R.id.wallpaper_tv);
        // Wallpapers hide the category section and are stored with classId 93 under itemsOf(93).
        assertEquals(View.GONE, activity.findViewById(R.id.classify_title).getVisibility());
        pickFirstLabel(activity);
        release(activity, "整屏青绿");
        TestBackend.await(activity::isFinishing);

        Store.Item posted = TestBackend.store().itemsOf(93).stream()
                .filter(it -> it.userId == 1002 && "整屏青绿".equals(it.title)).findFirst().get();
        assertEquals(93, posted.classId);
        assertEquals(1, posted.images.size());
        assertEquals(1, posted.labels.size());
    }

    /** The third of three pictures is the cover; the picker then keeps the first and third: one mark, at the first. */
    @Test
    @SuppressWarnings("unchecked")
    public void keepingTheCoverBehindFewerImagesLeavesOneMark() throws Exception {
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = TestBackend.seedImage(RuntimeEnvironment.getApplication(), "p" + i + ".png");
            LocalMedia media = new LocalMedia();
            // Distinct ids keep the three entries apart, since LocalMedia.equals also matches on
            // id.
            media.setId(7100 + i);
            media.setPath(file.getAbsolutePath());
            media.setRealPath(file.getAbsolutePath());
            chosen.add(media);
        }
        Intent intent = new Intent().putExtra("classifyType", "美图").putExtra("choseList", chosen);
        Activity activity = Robolectric.buildActivity(ReleaseImgActivity.class, intent).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.img_recycler);
        // shown is the adapter's list at this point; it is fetched again after the pick.
        List<LocalMedia> shown = ((BaseQuickAdapter<LocalMedia, ?>) grid.getAdapter()).getData();
        // Moves the clock past the selector's tap guard before the grid taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Positions 0 to 2 hold the images and 3 the add tile, so a holder at 3 means the whole
        // grid is bound.
        TestBackend.await(() -> grid.findViewHolderForAdapterPosition(3) != null);
        // Tapping image 2 makes it the cover.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // kept reuses the adapter's own entries 0 and 2, dropping image 1.
        ArrayList<LocalMedia> kept = new ArrayList<>(List.of(shown.get(0), shown.get(2)));
        TestBackend.await(() -> grid.findViewHolderForAdapterPosition(3) != null);
        // Tapping the add tile opens the picker again, whose listener is then answered with kept.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(kept);
        shadowOf(Looper.getMainLooper()).idle();

        // Re-read after the pick: three entries, exactly one checked, and it must be at index 0.
        shown = ((BaseQuickAdapter<LocalMedia, ?>) grid.getAdapter()).getData();
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).isChecked());
        assertEquals(1, shown.stream().filter(LocalMedia::isChecked).count());
    }
}
