/*
 * The constructor attaches a global layout listener to the root view. On every layout pass the
 * listener compares the root's height with the bottom of the visible window frame, and it calls
 * the listener only when the state flips, once per change. A listener set later receives only the
 * changes that happen after it is set.
 */
package com.example.wygxw.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's window for the soft keyboard: the keyboard is taken as shown when the visible
 * part of the window shrinks by more than a sixth of the view's height.
 */
public class KeyboardHeightHelper {
    private final View rootView;
    private KeyboardHeightListener listener;
    /**
     * The last state reported, so repeated layouts with an unchanged keyboard call nothing.
     */
    private boolean shown;

    public interface KeyboardHeightListener {
        void onKeyboardShown(int keyboardHeightInPx);

        void onKeyboardHidden();
    }

    public KeyboardHeightHelper(View view) {
        this.rootView = view.getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getHeight();
                // For example, a height of 1920 with visible.bottom at 1100 gives 820, which is
                // above 320, so onKeyboardShown(820) is called.
                int keyboardHeight = height - visible.bottom;
                if (keyboardHeight > height / 6) {
                    if (!shown) {
                        shown = true;
                        if (listener != null) {
                            listener.onKeyboardShown(keyboardHeight);
                        }
                    }
                } else if (shown) {
                    shown = false;
                    if (listener != null) {
                        listener.onKeyboardHidden();
                    }
                }
            }
        });
    }

    public void setOnKeyboardHeightListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }
}
