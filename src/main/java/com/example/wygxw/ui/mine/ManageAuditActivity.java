/*
 * Opens the page given in the "url" extra inside a JavaScript-enabled WebView, showing a loading
 * view until the page reports it has finished.
 */
package com.example.wygxw.ui.mine;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;

/**
 * 管理员审核页面：在网页中打开个人资料里的审核地址（"url"）
 */
public class ManageAuditActivity extends BaseActivity {
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.loading_data)
    LinearLayout loadingData;

    @OnClick(R.id.back_img)
    void onClick() {
        finish();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.manage_audit_activity);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText("审核管理");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Swaps the loading view for the WebView once a page finishes, and keeps link taps inside
        // this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingData.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url nothing loads, so onPageFinished never fires and the loading view stays
        // up.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
