package com.example.wygxw.ui.common;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;

/**
 * Shows a web page (banners, app download pages): "url" is loaded, "title" is shown in the title
 * bar, which appears only when "showTitle" is true.
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.title_layout)
    View titleLayout;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.web_view_activity);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // DOM storage is on alongside scripts for pages that keep data in local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links inside the page stay in this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // A missing "showTitle" counts as false, so the title bar stays hidden unless the caller
        // asks for it.
        if (getIntent().getBooleanExtra("showTitle", false)) {
            titleLayout.setVisibility(View.VISIBLE);
            title.setText(getIntent().getStringExtra("title"));
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.back_img)
    public void onClick() {
        finish();
    }
}
