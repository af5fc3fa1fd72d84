package com.example.wygxw.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar styling. A translucent status bar lets the content draw behind it (the screen then
 * leaves getStatusBarHeight() of room); otherwise the bar gets the given colour. darkFont switches
 * the bar's icons and text to dark, for light backgrounds.
 */
public class StatusBarUtils {

    /** Transparent status bar with light icons over the content. */
    public static void setStatusBar(Activity activity) {
        // colorRes is not used when translucent.
        setStatusBar(activity, true, false, android.R.color.transparent);
    }

    public static void setStatusBar(Activity activity, boolean translucent, boolean darkFont, int colorRes) {
        Window window = activity.getWindow();
        // While the translucent status flag is set, setStatusBarColor has no effect.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for it to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // Starting from the current flags keeps bits other than the ones changed below.
        int flags = decorView.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Only the fullscreen layout flag is cleared. LAYOUT_STABLE set by an earlier call
            // stays.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
        if (darkFont) {
            // Dark icons need API 23. Older systems ignore the flag.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
