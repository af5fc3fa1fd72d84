/*
 * Robolectric tests that drive the feedback screen end to end: each test builds FeedbackActivity,
 * fills its form, taps the send button and checks the feedback records held in TestBackend's
 * store. Helpers find a fragment's view by its class, open the image picker on the problem page,
 * and fake a pick or cancel by calling the selector config's result listener directly, so no
 * picker screen runs. Tests that send wait on the store or on the activity finishing instead of
 * asserting at once. The main looper is idled so work posted by setup, clicks and callbacks has
 * run before the views are read.
 */
package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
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
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with the backend ready before the screen
        // sends to it.
        TestBackend.server();
    }

    @Test
    public void problemWithTextReachesTheServer() {
        // The user id given here comes back as the record's userId, which is checked below.
        TestBackend.signIn(1002);
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Lets the work that activity setup posted finish before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.problem)).setText("壁纸下载后看不到");
        ((EditText) activity.findViewById(R.id.contact)).setText("13800000002");
        activity.findViewById(R.id.sure).performClick();
        // Waits until a record with this content is in the store; the next line then reads the
        // last record, taking it to be the one just sent.
        TestBackend.await(() -> TestBackend.store().feedback.stream().anyMatch(f -> "壁纸下载后看不到".equals(f.get("content"))));

        Map<String, String> sent = TestBackend.store().feedback.get(TestBackend.store().feedback.size() - 1);
        assertEquals("1002", sent.get("userId"));
        assertEquals("13800000002", sent.get("phone"));
    }

    /** A complaint sends every field of its form, the optional company too. */
    @Test
    public void complaintWithItsCompanyReachesTheServer() {
        TestBackend.signIn(1002);
        FragmentActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The complaint form's fields live in the complaint fragment's view, so they are looked up
        // there and not on the activity.
        View page = page(activity, FeedbackComplaintFragment.class);
        ((EditText) page.findViewById(R.id.problem)).setText("侵权投诉");
        ((EditText) page.findViewById(R.id.feedback_name)).setText("张三");
        ((EditText) page.findViewById(R.id.feedback_company)).setText("某某公司");
        ((EditText) page.findViewById(R.id.feedback_email)).setText("a@b.cn");
        ((EditText) page.findViewById(R.id.feedback_phone)).setText("13800000002");
        page.findViewById(R.id.sure).performClick();
        // A finishing activity is the sign that sending ended, so the store is only read after
        // that.
        TestBackend.await(activity::isFinishing);

        assertEquals("某某公司", sentFeedback("侵权投诉").get("company"));
    }

    /** Opens the problem page and taps its add cell, which opens the picker. */
    private static RecyclerView openPickerOnProblemPage(FragmentActivity activity) {
        // PictureSelector ignores a tap within 600 ms of its last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The picker opens from the problem fragment's image list, not from a view of the
        // activity.
        RecyclerView images = page(activity, FeedbackProblemFragment.class).findViewById(R.id.recycler_view);
        // Position 0 has no view holder until the list is laid out, and with no photo picked yet
        // that position is the add cell.
        TestBackend.await(() -> images.findViewHolderForAdapterPosition(0) != null);
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        return images;
    }

    private static View page(FragmentActivity activity, Class<?> fragment) {
        // get() throws if no attached fragment is of the class, which fails the calling test.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment::isInstance).findFirst().get().getView();
    }

    /** Picks one photo, writes the problem and sends it; returns the photo. */
    private static File sendProblemWithPicture(String problem) throws Exception {
        // There is no sign in here, so the guest test uses this as it is and the other callers
        // sign in first.
        FragmentActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        openPickerOnProblemPage(activity);
        // The caller compares these file bytes with what the server later serves.
        File photo = TestBackend.seedImage(activity, "screen.png");
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getAbsolutePath());
        picked.setRealPath(photo.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // Feeds the picker's result listener as if the user had chosen this one photo; the looper
        // is then idled so the page shows it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        shadowOf(Looper.getMainLooper()).idle();

        // The page is fetched again after picking and read from the same problem fragment.
        View page = page(activity, FeedbackProblemFragment.class);
        ((EditText) page.findViewById(R.id.problem)).setText(problem);
        ((EditText) page.findViewById(R.id.contact)).setText("13800000002");
        page.findViewById(R.id.sure).performClick();
        TestBackend.await(activity::isFinishing);
        return photo;
    }

    private static Map<String, String> sentFeedback(String problem) {
        // Takes the first record with this content; each test sends its own text, so the match is
        // the one it sent.
        return TestBackend.store().feedback.stream().filter(f -> problem.equals(f.get("content"))).findFirst().get();
    }

    @Test
    public void problemWithPicturesReachesTheServer() throws Exception {
        TestBackend.signIn(1002);
        File photo = sendProblemWithPicture("图片显示不全");

        // The images value is a bracketed list; removing the brackets leaves the single URL, e.g.
        // "[u]" becomes "u", which holds only for one picture.
        String url = sentFeedback("图片显示不全").get("images").replaceAll("[\\[\\]]", "");
        try (InputStream served = new URL(url).openStream()) {
            // Equal bytes show the picture went up and comes back from the server unchanged.
            assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), served.readAllBytes()));
        }
    }

    /** A guest may send feedback too; the picture is uploaded without user fields. */
    @Test
    public void guestProblemWithPictureReachesTheServer() throws Exception {
        sendProblemWithPicture("游客反馈");

        // Only checks that the stored image link names an uploaded file.
        assertTrue(sentFeedback("游客反馈").get("images").contains("upload_"));
    }

    @Test
    public void cancelledPickerKeepsTheAddCell() {
        TestBackend.signIn(1002);
        FragmentActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView images = openPickerOnProblemPage(activity);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onCancel();
        shadowOf(Looper.getMainLooper()).idle();

        // A count of 1 means only the add cell is left after the cancel.
        assertEquals(1, images.getAdapter().getItemCount());
    }

    @Test
    public void emptyProblemIsRefused() {
        TestBackend.signIn(1002);
        // The store size is read first, so the last check shows that no record was added.
        int before = TestBackend.store().feedback.size();
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.contact)).setText("13800000002");
        activity.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal shows up as this hint in the latest toast.
        assertEquals(activity.getString(R.string.feedback_content_null_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.store().feedback.size() == before);
    }
}
