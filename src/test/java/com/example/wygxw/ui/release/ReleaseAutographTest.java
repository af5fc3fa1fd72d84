/*
 * Robolectric test that posts a text signature as seeded user 1003 and checks the server stored it
 * with a category and one label. It waits for the classify and label layouts to be filled, picks
 * the first label, types the text and taps release. It then waits for the activity to finish
 * before searching the store.
 */
package com.example.wygxw.ui.release;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReleaseAutographTest {

    @Test
    public void signatureWithCategoryAndLabelReachesTheServer() {
        TestBackend.signIn(1003);
        Activity activity = Robolectric.buildActivity(ReleaseAutographActivity.class).setup().get();
        ViewGroup classes = activity.findViewById(R.id.classify_layout);
        // Both layouts fill asynchronously; tapping a label before it exists would throw.
        TestBackend.await(() -> classes.getChildCount() > 0);
        ViewGroup labels = activity.findViewById(R.id.label_layout);
        TestBackend.await(() -> labels.getChildCount() > 0);
        labels.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.content_edit)).setText("愿你历尽千帆");
        activity.findViewById(R.id.right_btn).performClick();
        TestBackend.await(activity::isFinishing);

        // Only the start of the stored text is matched; no category is tapped, yet classId must
        // come out as 3.
        Store.Item posted = TestBackend.store().itemsOf(1).stream()
                .filter(it -> it.userId == 1003 && it.contentOne.startsWith("愿你历尽千帆")).findFirst().get();
        assertEquals(3, posted.classId);
        assertEquals(1, posted.labels.size());
    }
}
