package com.example.wygxw.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.example.wygxw.utils.StatusBarUtils;

/**
 * A screen with a white status bar and dark status bar icons.
 */
public class BaseWhiteActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the bar is styled before the layout and subclass hooks
        // run.
        StatusBarUtils.setStatusBar(this, false, true, android.R.color.white);
        super.onCreate(savedInstanceState);
    }
}
