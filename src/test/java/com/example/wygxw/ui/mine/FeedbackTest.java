package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void problemWithTextReachesTheServer() {
        TestBackend.signIn(1002);
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.problem)).setText("壁纸下载后看不到");
        ((EditText) activity.findViewById(R.id.contact)).setText("13800000002");
        activity.findViewById(R.id.sure).performClick();
        TestBackend.await(() -> TestBackend.store().feedback.stream().anyMatch(f -> "壁纸下载后看不到".equals(f.get("content"))));

        Map<String, String> sent = TestBackend.store().feedback.get(TestBackend.store().feedback.size() - 1);
        assertEquals("1002", sent.get("userId"));
        assertEquals("13800000002", sent.get("phone"));
    }

    @Test
    public void emptyProblemIsRefused() {
        TestBackend.signIn(1002);
        int before = TestBackend.store().feedback.size();
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.contact)).setText("13800000002");
        activity.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.feedback_content_null_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.store().feedback.size() == before);
    }
}
