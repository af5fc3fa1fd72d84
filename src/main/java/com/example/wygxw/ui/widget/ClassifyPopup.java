/*
 * Wraps a PopupWindow whose layout, width, height and animation come from PopupBuilder. It dims
 * the given host window to 0.6 alpha when shown as a drop-down and restores 1.0 on dismiss.
 */
package com.example.wygxw.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Drop-down panel of the home tabs (classifies, labels, ranking cycles): the builder gives the
 * layout, size and animation; the host fills the views found with findViewById. The host window
 * is dimmed while it shows.
 */
public class ClassifyPopup extends PopupWindow {
    /**
     * The host window whose alpha is changed; the builder's own window argument is not kept.
     */
    private Window window;

    public ClassifyPopup(Window window, Context context, PopupBuilder builder) {
        super(context);
        this.window = window;
        setContentView(LayoutInflater.from(context).inflate(builder.layoutId, null));
        setWidth(builder.width);
        setHeight(builder.height);
        // An animation style of 0, the builder default, keeps the platform's animation.
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background leaves the look to the panel's own layout while outside touches
        // close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0F);
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Dims first, then shows below the anchor with the given offsets and gravity.
        setWindowAlpha(0.6F);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    /**
     * Looks up views inside the inflated layout so the host can fill them.
     */
    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setAttributes(attributes);
    }

    /**
     * setLayout must be called before building, since layout id 0 cannot be inflated. Width or
     * height left unset stays 0.
     */
    public static class PopupBuilder {
        private int layoutId;
        private int width;
        private int height;
        private int animationStyle;

        public PopupBuilder(Window window, Context context) {
        }

        public PopupBuilder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public PopupBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public PopupBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public PopupBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }
    }
}
