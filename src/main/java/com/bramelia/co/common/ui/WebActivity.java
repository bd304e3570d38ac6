package com.bramelia.co.common.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bramelia.co.R;
import com.bramelia.co.utils.StringUtils;

/**
 * Shows the page named by the "URL" extra; links open in the same view and the page title is
 * shown in the bar. Without an address the view stays blank.
 */
public class WebActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initToolbar("");

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((TextView) findViewById(R.id.tv_home_title)).setText(title);
            }
        });
        String url = getUrl();
        if (StringUtils.isNotEmptypro(url)) {
            webView.loadUrl(url);
        }
    }

    /** The address to show, read from the intent. */
    protected String getUrl() {
        return getIntent().getStringExtra("URL");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
