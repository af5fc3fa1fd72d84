package com.example.wygxw.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wygxw.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionPopupTest {

    @Test
    public void reportsTheChosenOption() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> chosen = new ArrayList<>();
        final ActionPopup popup = new ActionPopup(activity, Arrays.asList("发送给微信好友", "发送给QQ好友", "保存到手机"));
        popup.setOnItemClickListener((view, position) -> {
            chosen.add(position);
            popup.dismiss();
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.dimActivity(activity);

        ViewGroup items = popup.getContentView().findViewById(R.id.item_layout);
        assertEquals(3, items.getChildCount());
        TextView save = (TextView) items.getChildAt(2);
        assertEquals("保存到手机", save.getText().toString());
        save.performClick();

        assertEquals(Arrays.asList(2), chosen);
        assertEquals(false, popup.isShowing());
        assertEquals(1.0F, activity.getWindow().getAttributes().alpha, 0.0F);
    }
}
