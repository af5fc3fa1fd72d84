package com.example.wygxw.ui.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.common.BindPhoneActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
public class ReleaseImgTest {

    @Before
    public void setUp() {
        TestBackend.signIn(1002);
    }

    @Test
    public void userWithoutPhoneIsSentToBindOne() {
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
        activity.findViewById(R.id.txt_tv).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseAutographActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureWithoutImagesIsRefused() {
        Intent intent = new Intent().putExtra("classifyType", "美图").putExtra("choseList", new ArrayList<LocalMedia>());
        Activity activity = Robolectric.buildActivity(ReleaseImgActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.title_edit)).setText("晴空");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.upload_img_null_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickedPictureWithLabelReachesTheServer() throws Exception {
        Activity menu = Robolectric.buildActivity(ReleaseClassifyActivity.class).setup().get();
        // PictureSelector ignores a tap within 600 ms of its last one (SystemClock.elapsedRealtime).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        menu.findViewById(R.id.picture_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalMedia picked = new LocalMedia();
        File file = new File(menu.getCacheDir(), "picked.png");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("stub-server/images/green.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        picked.setPath(file.getAbsolutePath());
        picked.setRealPath(file.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);

        Intent next = shadowOf(menu).getNextStartedActivity();
        while (next != null && !ReleaseImgActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(menu).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(ReleaseImgActivity.class, next).setup().get();
        ViewGroup labels = activity.findViewById(R.id.label_layout);
        TestBackend.await(() -> labels.getChildCount() > 0);
        labels.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.title_edit)).setText("一片绿");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.right_btn).performClick();
        TestBackend.await(activity::isFinishing);

        Store.Item posted = TestBackend.store().itemsOf(85).stream()
                .filter(it -> it.userId == 1002 && "一片绿".equals(it.title)).findFirst().get();
        assertEquals(1, posted.images.size());
        assertEquals(1, posted.labels.size());
    }
}
