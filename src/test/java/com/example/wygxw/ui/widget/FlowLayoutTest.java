package com.example.wygxw.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutTest {

    @Test
    public void labelsThatDoNotFitStartANewLine() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FlowLayout flowLayout = new FlowLayout(activity);
        // One params object shared by every label, as the screens do.
        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(120, 50);
        params.rightMargin = 8;
        for (int i = 0; i < 5; i++) {
            TextView label = new TextView(activity);
            label.setText("标签" + i);
            label.setLayoutParams(params);
            flowLayout.addView(label);
        }
        flowLayout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flowLayout.layout(0, 0, 300, flowLayout.getMeasuredHeight());

        // Two labels of 128 px fit a 300 px line: five labels take three lines.
        assertEquals(150, flowLayout.getMeasuredHeight());
        assertEquals(128, flowLayout.getChildAt(1).getLeft());
        assertEquals(0, flowLayout.getChildAt(2).getLeft());
        assertEquals(50, flowLayout.getChildAt(2).getTop());
        assertEquals(100, flowLayout.getChildAt(4).getTop());
    }
}
