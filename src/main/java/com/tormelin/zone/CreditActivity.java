package com.tormelin.zone;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.BaseActivity;

/**
 * The credit mall's page ("url"). The page's script reaches the app through CreditJsBridge, which
 * hands its calls to creditsListener when one is registered.
 */
public class CreditActivity extends BaseActivity {

    /** Told what the credit page does; the bridge ignores the page while it is null. */
    public interface CreditsListener {
        void onPageFinish(WebView webView, String url);

        void onCreditAction(WebView webView, String action);

        void onCreditResult(WebView webView, String result);
    }

    /**
     * The field is static, so one listener serves every credit page and is held across activities.
     * Set it before the page calls the bridge.
     */
    public static CreditsListener creditsListener;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's script reaches the bridge by this name, so renaming it cuts off the page's
        // calls.
        webView.addJavascriptInterface(new CreditJsBridge(this), "duiba_app");
        // Setting a WebViewClient keeps links loading in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
