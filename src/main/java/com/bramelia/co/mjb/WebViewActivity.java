package com.bramelia.co.mjb;

import com.bramelia.co.common.ui.WebActivity;

/**
 * The web page of the "url" extra (the extra DownApkActivity also reads); opened without one it
 * stays blank.
 */
public class WebViewActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
