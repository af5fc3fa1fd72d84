package com.example.wygxw.ui.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReleaseWallpaperTest {

    @Test
    public void pickedWallpaperIsPostedToTheWallpaperClass() throws Exception {
        TestBackend.signIn(1002);
        Activity activity = ReleasePortraitTest.pickOneImageThrough(R.id.wallpaper_tv);
        assertEquals(View.GONE, activity.findViewById(R.id.classify_title).getVisibility());
        ViewGroup labels = activity.findViewById(R.id.label_layout);
        TestBackend.await(() -> labels.getChildCount() > 0);
        labels.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.title_edit)).setText("整屏青绿");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.right_btn).performClick();
        TestBackend.await(activity::isFinishing);

        Store.Item posted = TestBackend.store().itemsOf(93).stream()
                .filter(it -> it.userId == 1002 && "整屏青绿".equals(it.title)).findFirst().get();
        assertEquals(93, posted.classId);
        assertEquals(1, posted.images.size());
        assertEquals(1, posted.labels.size());
    }
}
