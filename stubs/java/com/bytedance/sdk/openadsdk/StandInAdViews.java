// Stand-in for the Pangle/CSJ ad SDK: builds the plain placeholder ad views the stand-in serves.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StandInAdViews {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAdViews() {
    }

    /** A grey box with the word 广告 and, when a corner label is given, a tappable label in its top-right corner. */
    static FrameLayout box(Context context, int heightPx, String cornerLabel, View.OnClickListener onCorner) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.parseColor("#DDDDDD"));
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.parseColor("#888888"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (cornerLabel != null) {
            TextView corner = new TextView(context);
            corner.setText(cornerLabel);
            corner.setTextColor(Color.parseColor("#666666"));
            int pad = dp(context, 8);
            corner.setPadding(pad, pad, pad, pad);
            corner.setOnClickListener(onCorner);
            box.addView(corner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return box;
    }

    /** Shows the placeholder full screen; the close label dismisses it and runs onClose. */
    static Dialog showFullScreen(Activity activity, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With setCancelable(false) the back key does not dismiss the dialog, so onClose runs only
        // through the close label.
        dialog.setCancelable(false);
        dialog.setContentView(box(activity, ViewGroup.LayoutParams.MATCH_PARENT, "关闭", v -> {
            dialog.dismiss();
            onClose.run();
        }));
        dialog.show();
        return dialog;
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
