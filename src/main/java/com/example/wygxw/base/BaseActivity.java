package com.example.wygxw.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: onCreate runs initLayout (inflate and set the content view), then
 * initView (set up views and listeners), then initData (load what the screen shows).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The order matters: views exist only after initLayout sets the content view, and initData may
     * use what initView set up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    /**
     * Nothing else here sets the content view, so a subclass must do it in this hook.
     */
    protected void initLayout() {
    }

    protected void initView() {
    }

    protected void initData() {
    }
}
