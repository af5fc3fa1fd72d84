package com.example.wygxw.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that host fragments: onCreate runs initLayout, initView, then initData.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Same order as BaseActivity: initLayout sets the content view before initView looks up views
     * in it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    protected void initLayout() {
    }

    protected void initView() {
    }

    protected void initData() {
    }
}
