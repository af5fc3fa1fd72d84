/*
 * Shows a page whose title comes from the title extra of the launching intent. The only action is
 * the back button, which finishes the activity.
 */
package com.example.wygxw.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;

public class DetailDeleteActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;

    private Context context;

    @Override
    protected void initView() {
        setContentView(R.layout.detail_delete_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        String pageTitle = getIntent().getStringExtra("title");
        // If the extra is missing, getStringExtra returns null, and TextView shows null as empty
        // text.
        title.setText(pageTitle);
    }

    @OnClick({R.id.back_img})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
    }

}
