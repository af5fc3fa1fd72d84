/*
 * Robolectric tests for editing the signed-in user's profile: nickname, avatar and the push
 * switch. The nickname and avatar tests sign in seeded user 1002, act on the screen, then wait for
 * the activity to finish or the store to change. After that they check that the store record and
 * MyApplication's cached userInfo agree. The avatar test answers the picker's started intent
 * itself through receiveResult, then downloads the served file to compare bytes. The push test
 * checks the switch state survives destroying and rebuilding the activity.
 */
package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.CompoundButton;

import org.robolectric.RuntimeEnvironment;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;

import com.example.wygxw.TestBackend;
import com.example.wygxw.server.Store;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void newNicknameIsSavedOnTheServer() {
        TestBackend.signIn(1002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyNicknameActivity.class);
        Activity activity = Robolectric.buildActivity(ModifyNicknameActivity.class, intent).setup().get();
        EditText nickname = activity.findViewById(R.id.nickname);
        // The field opens holding user 1002's stored nickname.
        assertEquals("小红", nickname.getText().toString());

        nickname.setText("红红");
        // The right_txt tap saves; the test waits for the activity to finish before checking the
        // store.
        activity.findViewById(R.id.right_txt).performClick();
        TestBackend.await(activity::isFinishing);

        assertEquals("红红", TestBackend.store().user(1002).name);
        assertEquals("红红", MyApplication.getInstance().userInfo.getUserName());
        // Besides saving, the screen must report RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        TestBackend.signIn(1002);
        Store.User user = TestBackend.store().user(1002);
        // The old pic key is kept so the wait can tell when the upload has replaced it.
        String before = user.pic;
        ModifyInfoActivity activity = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
        // PictureSelector ignores a tap within 600 ms of its last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.portrait_layout).performClick();
        // The portrait tap starts the picker; its intent is needed to address the result.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The selector hands back the picked photo with the crop engine's output as its cut path.
        File cropped = TestBackend.seedImage(activity, "CROP_avatar.png");
        LocalMedia media = new LocalMedia();
        media.setPath(cropped.getPath());
        media.setCutPath(cropped.getPath());
        media.setCut(true);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Delivers the picked list as the picker's RESULT_OK answer to that intent.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

        // Waits for the store's pic to change and for the cached portrait to equal its full URL;
        // waiting on only one could read the other before it updates.
        TestBackend.await(() -> !before.equals(user.pic)
                && TestBackend.store().url(user.pic).equals(MyApplication.getInstance().userInfo.getPortrait()));
        String shown = TestBackend.store().url(user.pic);
        // Downloads the served avatar and compares it byte for byte with the cropped file, so the
        // uploaded content is checked, not just the new key.
        try (InputStream served = new URL(shown).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), served.readAllBytes()));
        }
        SimpleDraweeView portrait = activity.findViewById(R.id.portrait);
        // The drawee must be requesting the same URL the store serves.
        assertTrue(portrait.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(shown).build()));
    }

    @Test
    public void pushSettingIsKept() {
        ActivityController<PushMessageSetActivity> first = Robolectric.buildActivity(PushMessageSetActivity.class).setup();
        CompoundButton pushSwitch = first.get().findViewById(R.id.push_switch);
        // The switch starts on.
        assertTrue(pushSwitch.isChecked());
        pushSwitch.performClick();
        // Runs the full teardown so whatever the activity saves on pause or stop has happened
        // before the second instance reads it.
        first.pause().stop().destroy();

        PushMessageSetActivity again = Robolectric.buildActivity(PushMessageSetActivity.class).setup().get();
        // A new instance must show the switch off, so the choice was stored outside the first
        // activity.
        assertFalse(((CompoundButton) again.findViewById(R.id.push_switch)).isChecked());
    }
}
