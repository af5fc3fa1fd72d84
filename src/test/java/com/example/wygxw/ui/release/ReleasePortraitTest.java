package com.example.wygxw.ui.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.mine.MineReleaseActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReleasePortraitTest {

    static LocalMedia pickedImage(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "picked.png");
        try (InputStream in = ReleasePortraitTest.class.getClassLoader().getResourceAsStream("stub-server/images/green.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        LocalMedia picked = new LocalMedia();
        // The picker hands back MediaStore rows; LocalMedia.equals also matches on the id.
        picked.setId(7001);
        picked.setPath(file.getAbsolutePath());
        picked.setRealPath(file.getAbsolutePath());
        return picked;
    }

    /** Taps the menu option, hands one image back through PictureSelector, opens the release screen it starts. */
    static Activity pickOneImageThrough(int option) throws Exception {
        Activity menu = Robolectric.buildActivity(ReleaseClassifyActivity.class).setup().get();
        // PictureSelector ignores a tap within 600 ms of its last one (SystemClock.elapsedRealtime).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        menu.findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(pickedImage(menu));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);

        Intent next = shadowOf(menu).getNextStartedActivity();
        while (next != null && !ReleaseImgActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(menu).getNextStartedActivity();
        }
        return Robolectric.buildActivity(ReleaseImgActivity.class, next).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void portraitInChosenCategoryShowsInMyReleases() throws Exception {
        TestBackend.signIn(TestBackend.store().createUser("13700001601", "123456").id);
        Activity activity = pickOneImageThrough(R.id.portrait_tv);
        ((ViewGroup) activity.findViewById(R.id.classify_layout)).getChildAt(1).performClick();
        ViewGroup labels = activity.findViewById(R.id.label_layout);
        TestBackend.await(() -> labels.getChildCount() > 0);
        labels.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.title_edit)).setText("男生头像一张");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.right_btn).performClick();
        TestBackend.await(activity::isFinishing);

        Store.Item posted = TestBackend.store().itemsOf(24).stream()
                .filter(it -> "男生头像一张".equals(it.title)).findFirst().get();
        assertEquals(26, posted.classId);
        assertEquals(1, posted.images.size());
        assertEquals(1, posted.labels.size());

        Activity mine = Robolectric.buildActivity(MineReleaseActivity.class).setup().visible().get();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        TestBackend.await(() -> list.getAdapter() != null && !((BaseQuickAdapter<DataInfo, ?>) list.getAdapter()).getData().isEmpty());
        List<DataInfo> shown = ((BaseQuickAdapter<DataInfo, ?>) list.getAdapter()).getData();
        assertEquals(posted.id, shown.get(0).getId());
    }

    @Test
    public void portraitWithoutCategoryIsRefused() throws Exception {
        TestBackend.signIn(1002);
        Activity activity = pickOneImageThrough(R.id.portrait_tv);
        ((EditText) activity.findViewById(R.id.title_edit)).setText("无分类");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.classify_count_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void portraitWithoutImagesIsRefused() {
        TestBackend.signIn(1002);
        Intent intent = new Intent().putExtra("classifyType", "头像").putExtra("choseList", new ArrayList<LocalMedia>());
        Activity activity = Robolectric.buildActivity(ReleaseImgActivity.class, intent).setup().get();
        ((ViewGroup) activity.findViewById(R.id.classify_layout)).getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.title_edit)).setText("无图");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.upload_portrait_null_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
