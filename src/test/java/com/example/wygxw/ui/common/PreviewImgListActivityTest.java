/*
 * Opens PreviewImgListActivity the way a user does, from picture 16's detail screen, then checks
 * paging and a long press. openPreview waits for the detail's image list to load from the server,
 * clicks the first image and builds the preview from the started intent. Both tests depend on that
 * item having two images.
 */
package com.example.wygxw.ui.common;

import com.example.wygxw.TestBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.ui.detail.PictureDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewImgListActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** Opens picture 16's detail screen and taps its first image, which starts the preview. */
    private static PreviewImgListActivity openPreview() {
        // Id 16 with classify 86 selects a server item whose list holds two images, which the wait
        // below requires.
        DataInfo row = new DataInfo();
        row.setId(16);
        row.setClassifyId(86);
        Intent detail = PictureDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), row, 0);
        PictureDetailActivity activity = Robolectric.buildActivity(PictureDetailActivity.class, detail).setup().get();
        RecyclerView images = activity.findViewById(R.id.img_list);
        // The list fills only after the server answers, so the test waits for both rows.
        TestBackend.await(() -> images.getChildCount() == 2);

        images.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImgListActivity.class.getName(), preview.getComponent().getClassName());
        return Robolectric.buildActivity(PreviewImgListActivity.class, preview).setup().get();
    }

    @Test
    public void previewPagesThroughTheImages() {
        PreviewImgListActivity previewActivity = openPreview();
        ViewPager pager = previewActivity.findViewById(R.id.view_pager);
        TextView pageNum = previewActivity.findViewById(R.id.page_num_tv);
        assertEquals(2, pager.getAdapter().getCount());
        // The label reads current index plus one over the total count, so the first page shows
        // 1/2.
        assertEquals("1/2", pageNum.getText().toString());

        // After the page change and an idle, the label moves to 2/2.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", pageNum.getText().toString());
    }

    @Test
    public void aLongPressKeepsThePreviewOpen() {
        PreviewImgListActivity preview = openPreview();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        View image = pager.getChildAt(0).findViewById(R.id.img_url);

        long down = SystemClock.uptimeMillis();
        // A hand-built touch: down at (5, 5), then the looper clock passes the long-press timeout
        // plus 200 ms so the long-press callback posted on down runs.
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        long up = SystemClock.uptimeMillis();
        // The up event keeps the original down time, so the whole touch reads as one long press;
        // the preview must still be open afterwards.
        image.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(preview.isFinishing());
    }
}
