package com.example.wygxw.ui.detail;

import com.example.wygxw.TestBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ScreenDetailActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** A wallpaper row of the recommended list, as that list opens the full-screen detail. */
    private ScreenDetailActivity open(int id, int classId) {
        DataInfo row = new DataInfo();
        row.setId(id);
        row.setClassifyId(classId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenDetailActivity.class);
        intent.putExtra("dataInfo", row);
        intent.putExtra("type", 0);
        ScreenDetailActivity activity = Robolectric.buildActivity(ScreenDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        TestBackend.await(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void savedWallpaperLandsInTheGallery() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so saving does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The shadow resolver gives its first insert id 1. The bytes written to that image row
        // land in this stream.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), file);
        ScreenDetailActivity activity = open(23, 95);
        assertEquals("动漫卡通", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.download).performClick();
        TestBackend.await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        Uri table = resolver.getInsertStatements().get(0).getUri();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, table);
        byte[] saved = file.toByteArray();
        // A PNG file starts with one byte and then the letters "PNG", which are bytes 1 to 3 here.
        assertEquals("PNG", new String(saved, 1, 3));
    }
    /** The praise count badge shows the number, or nothing when it is 0. */
    private static String badge(int count) {
        // For example, 0 and -1 give "" and 5 gives "5".
        return count <= 0 ? "" : String.valueOf(count);
    }

    @Test
    public void praiseTogglesAndItsCountFollowsTheServer() {
        TestBackend.signIn(1001);
        ScreenDetailActivity activity = open(23, 95);
        // The item shown may differ from the one opened, so its id is read from the first run of
        // digits in content_id.
        Matcher id = Pattern.compile("\\d+").matcher(((TextView) activity.findViewById(R.id.content_id)).getText());
        assertTrue(id.find());
        Store.Item item = TestBackend.store().item(Integer.parseInt(id.group()));
        // The seed may already hold this user's favorite, so the toggle is judged against the
        // starting state. Two clicks must restore both the state and the size.
        boolean had = item.favorites.contains(1001);
        int before = item.favorites.size();
        TextView count = activity.findViewById(R.id.praise_num);

        activity.findViewById(R.id.praise_iv).performClick();
        TestBackend.await(() -> item.favorites.contains(1001) != had);
        assertEquals(badge(item.favorites.size()), count.getText().toString());

        activity.findViewById(R.id.praise_iv).performClick();
        TestBackend.await(() -> item.favorites.contains(1001) == had);
        assertEquals(before, item.favorites.size());
        assertEquals(badge(before), count.getText().toString());
    }
}
