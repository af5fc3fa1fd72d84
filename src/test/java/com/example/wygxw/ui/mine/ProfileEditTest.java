package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.CompoundButton;

import org.robolectric.RuntimeEnvironment;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;

import com.example.wygxw.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        assertEquals("小红", nickname.getText().toString());

        nickname.setText("红红");
        activity.findViewById(R.id.right_txt).performClick();
        TestBackend.await(activity::isFinishing);

        assertEquals("红红", TestBackend.store().user(1002).name);
        assertEquals("红红", MyApplication.getInstance().userInfo.getUserName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pushSettingIsKept() {
        ActivityController<PushMessageSetActivity> first = Robolectric.buildActivity(PushMessageSetActivity.class).setup();
        CompoundButton pushSwitch = first.get().findViewById(R.id.push_switch);
        assertTrue(pushSwitch.isChecked());
        pushSwitch.performClick();
        first.pause().stop().destroy();

        PushMessageSetActivity again = Robolectric.buildActivity(PushMessageSetActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.push_switch)).isChecked());
    }
}
