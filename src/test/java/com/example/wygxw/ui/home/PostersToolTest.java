/*
 * Robolectric tests follow the poster tool along the path a user takes. A signature item from the
 * stub store is opened in its text detail screen, the poster button there starts
 * PostersToolActivity, and that started intent is built into a live activity. openFromDetail
 * stores the chosen item in the signature field, which the text test reads back afterwards. The
 * tests check the prefilled text, the toast for empty text, a JPEG written to the media store once
 * storage permission is granted, and that closing the reward ad early hides the loading dialog.
 */
package com.example.wygxw.ui.home;

import static com.example.wygxw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.detail.TxtDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** The posters tool, opened from a server signature's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PostersToolTest {

    /**
     * Set by each openFromDetail call, so a test must call the helper before it reads this field.
     */
    private Store.Item signature;

    /** Opens the signature's detail screen with the row a label list passes, taps its poster button and opens what it starts. */
    private PostersToolActivity openFromDetail() {
        Store store = TestBackend.store();
        // Uses the first item under root 3; the row below is given content type 3 to match, and
        // its other fields are copied from the item by hand.
        signature = store.itemsOf(store.root(3)).get(0);
        DataInfo row = new DataInfo();
        row.setId(signature.id);
        row.setClassifyId(signature.classId);
        row.setContentType(3);
        row.setContentOne(signature.contentOne);
        row.setContentTwo(signature.contentTwo);
        row.setImages(new ArrayList<>(signature.images));
        // The detail screen gets its data from the "dataInfo" and "position" extras, the same ones
        // a list screen would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxtDetailActivity.class);
        intent.putExtra("dataInfo", row);
        intent.putExtra("position", 0);
        TxtDetailActivity detail = Robolectric.buildActivity(TxtDetailActivity.class, intent).setup().get();
        TextView userName = detail.findViewById(R.id.user_name);
        // Waits until the detail screen's server answer has filled the user name, and only then
        // taps the poster button.
        await(() -> userName.getText().length() > 0);
        detail.findViewById(R.id.poster_btn).performClick();
        // Robolectric records the started intent without launching it, so the tool is built from
        // that intent and keeps the extras the detail screen put in it.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(PostersToolActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PostersToolActivity.class, started).setup().get();
    }

    @Test
    public void thePostersToolShowsTheServersText() {
        PostersToolActivity poster = openFromDetail();
        // The expected text is contentOne alone when contentTwo is empty, otherwise both joined by
        // a newline; for example "a" and "b" give "a\nb".
        String expected = signature.contentTwo.isEmpty() ? signature.contentOne
                : signature.contentOne + "\n" + signature.contentTwo;
        assertEquals(expected, ((TextView) poster.findViewById(R.id.content_edit)).getText().toString());
    }

    @Test
    public void savingWithoutTextAsksForIt() {
        PostersToolActivity poster = openFromDetail();
        ((TextView) poster.findViewById(R.id.content_edit)).setText("");

        poster.findViewById(R.id.save_btn).performClick();

        assertEquals("请先输入文字", ShadowToast.getTextOfLatestToast());
        // With no text, the save-choice popup must not appear at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void savingAPosterAfterThePermissionIsGrantedLandsInTheGallery() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the tool opens, so the save does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The buffer is registered under row id 1 of the images table, so the image data written
        // to the first inserted row ends up in the buffer.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), file);
        PostersToolActivity poster = openFromDetail();

        poster.findViewById(R.id.save_btn).performClick();
        // Tapping save shows a popup of save choices; save_directly is the choice that skips the
        // ad.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.save_directly).performClick();

        // The save finishes asynchronously, so the success toast is awaited before the resolver
        // and the buffer are read.
        await(() -> app.getString(R.string.save_image_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        byte[] saved = file.toByteArray();
        // The first two bytes FF D8 are the JPEG start-of-image marker, which shows a JPEG was
        // written.
        assertEquals(0xFF, saved[0] & 0xff);
        assertEquals(0xD8, saved[1] & 0xff);
    }

    /** The reward ad closed before its reward: the poster's waiting spinner goes away. */
    @Test
    public void closingTheRewardAdEarlyLeavesNoSpinner() {
        PostersToolActivity poster = openFromDetail();
        poster.findViewById(R.id.save_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.watch_ad_view).performClick();
        // The spinner shows as soon as the ad is chosen, before the main looper has run the ad's
        // own work.
        assertTrue(poster.loadingDialog.isShowing());
        // Running the queued main-thread work shows the ad dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // The ad is the latest dialog, and the first child of its content root holds the ad's
        // views.
        ViewGroup ad = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ad.getChildAt(ad.getChildCount() - 1).performClick(); // its 关闭 label

        assertFalse(poster.loadingDialog.isShowing());
    }
}
