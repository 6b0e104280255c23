package com.tormelin.zone;

import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.BaseActivity;

/**
 * A web page inside the app: shows the page of the "code_visit_url" extra.
 */
public class ShowInfoBrowserActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("code_visit_url"));
    }
}
