package com.tormelin.zone;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * A web page inside the app, from the "code_visit_url" extra. "need_to_append_sessionid" (on
 * unless false) adds the session's parameters to the url, "slide_to_exit" false keeps a fling from
 * closing the page, "layout_to_refresh_enable" false hides the refresh button. Links that start
 * with "ndaction:" run in the app.
 */
public class ShowInfoBrowserActivity extends BaseActivity implements View.OnClickListener {

    WebView webView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_info_browser);
        titleView = (TextView) findViewById(R.id.browser_title);
        webView = (WebView) findViewById(R.id.browser_web);
        View refresh = findViewById(R.id.browser_refresh);
        refresh.setOnClickListener(this);
        // All three flags default to true, so an intent without them shows refresh, allows the
        // fling exit and signs the url.
        if (!getIntent().getBooleanExtra("layout_to_refresh_enable", true)) {
            refresh.setVisibility(View.GONE);
        }
        if (!getIntent().getBooleanExtra("slide_to_exit", true)) {
            disableFlingExit();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ActionWebViewClient());
        webView.setWebChromeClient(new TitleChromeClient());
        String url = getIntent().getStringExtra("code_visit_url");
        if (getIntent().getBooleanExtra("need_to_append_sessionid", true)) {
            // urlSign adds the session's parameters. With the extra false, the url loads exactly
            // as given.
            url = NetWriter.urlSign(url);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // This reloads the page shown now, which after following links may not be the starting
        // url.
        webView.reload();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's history first and leaves the screen only when there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Runs "ndaction:" links through NdActionHandler; other links load in the page. */
    class ActionWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the ndaction link itself. Any other
            // url returns false and loads in the page.
            if (url != null && url.startsWith("ndaction:")) {
                NdActionHandler.from(ShowInfoBrowserActivity.this).execute(view, url, null, null, true);
                return true;
            }
            return false;
        }
    }

    /** Shows the page's title in the top bar. */
    class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The bar changes each time a page reports a title.
            titleView.setText(title);
        }
    }
}
