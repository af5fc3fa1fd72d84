/*
 * Robolectric tests that drive ReleaseNicknameActivity as signed-in user 1003. The first waits for
 * the chose_classify and chose_label lists to fill, clicks an entry in each, types a nickname and
 * submits. Once the activity finishes, it looks up the result in the TestBackend store. The second
 * submits without a nickname and expects a toast while the activity stays open.
 */
package com.example.wygxw.ui.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.view.ViewGroup;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReleaseNicknameTest {

    @Before
    public void setUp() {
        TestBackend.signIn(1003);
    }

    @Test
    public void nicknameWithCategoryAndLabelReachesTheServer() {
        Activity activity = Robolectric.buildActivity(ReleaseNicknameActivity.class).setup().get();
        ViewGroup classes = activity.findViewById(R.id.chose_classify);
        // The entries appear asynchronously, so clicking before the wait could hit an empty group;
        // child 1 is the second entry.
        TestBackend.await(() -> classes.getChildCount() > 0);
        classes.getChildAt(1).performClick();
        ViewGroup labels = activity.findViewById(R.id.chose_label);
        TestBackend.await(() -> labels.getChildCount() > 0);
        labels.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.nickname)).setText("晚风不语");
        activity.findViewById(R.id.release_tab_btn).performClick();
        // Finishing is the only sign the submit went through, so the store is read only
        // afterwards.
        TestBackend.await(activity::isFinishing);

        // get() throws NoSuchElementException when no item of user 1003 carries this text, which
        // fails the test.
        Store.Item posted = TestBackend.store().itemsOf(2).stream()
                .filter(it -> it.userId == 1003 && "晚风不语".equals(it.contentOne)).findFirst().get();
        assertEquals(1, posted.labels.size());
        // The posted class must sit under root 2, the same id passed to itemsOf above.
        assertTrue(TestBackend.store().root(posted.classId) == 2);
    }

    @Test
    public void emptyNicknameIsRefused() {
        Activity activity = Robolectric.buildActivity(ReleaseNicknameActivity.class).setup().get();
        ViewGroup classes = activity.findViewById(R.id.chose_classify);
        TestBackend.await(() -> classes.getChildCount() > 0);
        classes.getChildAt(1).performClick();
        // Draining the main looper is enough here, because the test only needs the click handled,
        // not a list that loads.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.release_tab_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.nickname_null_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
