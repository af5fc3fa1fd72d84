/*
 * Builds a full-width bottom sheet with one centered text row per option, reporting taps to
 * OnItemClickListener by index; a cancel row dismisses it. Dimming is optional: dimActivity lowers
 * the host window's alpha, and the dismiss listener restores it only for the activity stored
 * there.
 */
package com.example.wygxw.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wygxw.R;

import java.util.List;

/**
 * Bottom action sheet: one row per option and a cancel row; a tapped option is reported by its
 * position, and the host dismisses the sheet.
 */
public class ActionPopup extends PopupWindow {
    /**
     * May stay null, in which case option taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
    private Activity activity;

    public ActionPopup(Context context, List<String> options) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.action_popup_layout, null);
        LinearLayout itemLayout = contentView.findViewById(R.id.item_layout);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < options.size(); i++) {
            // Copied into a final variable so each row's listener reports its own index, e.g. the
            // third option reports 2.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(options.get(i));
            item.setTextSize(16);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            // Option taps do not dismiss the sheet; the listener gets the tapped view and its
            // index.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // Rows are 50 dp high converted to pixels, e.g. 150 px at density 3.
            itemLayout.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        // Focus lets the sheet receive the back key, which dismisses it.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // activity is null unless dimActivity was called; when it was set, alpha goes back
                // to full.
                if (activity != null) {
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    attributes.alpha = 1.0F;
                    activity.getWindow().setAttributes(attributes);
                }
            }
        });
    }

    /**
     * Dims the host window while the sheet shows; dismissing restores it.
     */
    public void dimActivity(Activity activity) {
        // Stored so the dismiss listener can restore this window; it stays at 0.4 alpha until
        // then.
        this.activity = activity;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.4F;
        activity.getWindow().setAttributes(attributes);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
