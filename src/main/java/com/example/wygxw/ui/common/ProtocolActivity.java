package com.example.wygxw.ui.common;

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
 * Shows an agreement page (user agreement, privacy policy, VIP terms): the caller passes the
 * "title" and the page's "url".
 */
public class ProtocolActivity extends BaseActivity {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.protocol_activity);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // The agreement pages are loaded with scripts enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the agreement stay in this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // Both extras come from the caller; this screen has no default title or page.
        title.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.back_img)
    public void onClick() {
        finish();
    }
}
