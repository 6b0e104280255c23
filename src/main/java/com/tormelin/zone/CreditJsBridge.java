/*
 * Exposes three callbacks to page scripts and forwards each to the static
 * CreditActivity.creditsListener by posting a task to the activity's web view. The listener
 * therefore runs on the view's thread rather than the script bridge thread. Nothing is posted
 * while the listener is null.
 */
package com.tormelin.zone;

class CreditJsBridge 
{
    final CreditActivity activity;
    
    CreditJsBridge(CreditActivity activity)
    {
        this.activity = activity;
    }
    
    @android.webkit.JavascriptInterface
    public void onPageFinish() 
    {
        if (CreditActivity.creditsListener != null) 
        {
            activity.webView.post(new PageFinishTask(this));
        }
        
    }
    
    @android.webkit.JavascriptInterface
    public void onCreditAction(String json) 
    {
        if (CreditActivity.creditsListener != null) 
        {
            activity.webView.post(new CreditActionTask(this, json));
        }
    }
    
    @android.webkit.JavascriptInterface
    public void onCreditResult(String result) 
    {
        if (CreditActivity.creditsListener != null) 
        {
            activity.webView.post(new CreditResultTask(this, result));
        }
    }
}
