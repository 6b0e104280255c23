package com.tormelin.zone;

/**
 * Posted by CreditJsBridge onto the web view, so the static credits listener gets the activity's
 * web view and the page's string.
 */
class CreditActionTask implements Runnable
{
    final CreditJsBridge bridge;
    final String url;
    
    CreditActionTask(CreditJsBridge bridge, String url)
    {
        this.bridge = bridge;
        this.url = url;
    }
    
    @Override
    public void run()
    {
        CreditActivity.creditsListener.onCreditAction(bridge.activity.webView, url);
    }
}
