package com.tormelin.zone;

/**
 * Passes the credit result from the page on to the listener on the WebView thread.
 */
class CreditResultTask implements Runnable
{
    final CreditJsBridge bridge;
    final String result;
    
    CreditResultTask(CreditJsBridge bridge, String result)
    {
        this.bridge = bridge;
        this.result = result;
    }
    
    @Override
    public void run()
    {
        // The static listener is read when the task runs, not when it was made.
        CreditActivity.creditsListener.onCreditResult(bridge.activity.webView, result);
    }
}
