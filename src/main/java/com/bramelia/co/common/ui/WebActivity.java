package com.bramelia.co.common.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

    private Toolbar toolbar;
    private TextView tv_home_title;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setStatusBar();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_home_title.setText(title);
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

    // 设置沉浸式状态栏
    @TargetApi(Build.VERSION_CODES.M)
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
