/*
 * Drives the report screen in Robolectric against the local TestBackend. Each test builds the
 * screen from an intent carrying an item id and a class id, fills the form and taps the report
 * button. The assertions then read the backend store's recorded reports, the latest toast and the
 * activity's finishing state.
 */
package com.example.wygxw.ui.common;

import com.example.wygxw.TestBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.wygxw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** The share sheet's report tile opens this screen with the item's id and class. */
    private Activity open(int id, int classifyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("classifyId", classifyId);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test clicks them.
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void reportSendsTheChosenReason() {
        TestBackend.signIn(1001);
        Activity activity = open(16, 86);
        activity.findViewById(R.id.report_quality).performClick();
        // Runs the main looper's queued tasks so the tap on the reason settles before the
        // supplement text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.report_say)).setText("图片模糊");
        activity.findViewById(R.id.report).performClick();
        // Submitting finishes the screen, so waiting on isFinishing also means the report has
        // reached the store.
        TestBackend.await(activity::isFinishing);

        // Reads the newest entry, so reports left in the store by earlier tests don't matter.
        // Values arrive as strings: the int extras 16 and 86 come back as "16" and "86", and the
        // "classifyId" extra is stored under "classId".
        Map<String, String> sent = TestBackend.store().reports.get(TestBackend.store().reports.size() - 1);
        assertEquals("16", sent.get("id"));
        assertEquals("86", sent.get("classId"));
        assertEquals("3", sent.get("reason"));
        assertEquals("图片模糊", sent.get("supplement"));
        assertEquals("1", sent.get("reportType"));
    }

    @Test
    public void reportWithoutReasonIsRefused() {
        Activity activity = open(16, 86);
        // Counting before the tap lets the test prove that nothing was added, whatever the store
        // already held.
        int before = TestBackend.store().reports.size();
        ((EditText) activity.findViewById(R.id.report_say)).setText("图片模糊");
        activity.findViewById(R.id.report).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请选择举报类别", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestBackend.store().reports.size());
        // A refused report keeps the screen open, unlike the successful path above.
        assertFalse(activity.isFinishing());
    }
}
