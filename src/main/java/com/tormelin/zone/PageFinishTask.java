/*
 * Posted by CreditJsBridge; tells the credits listener the page finished, passing the web view and
 * its URL read when the task runs.
 */
package com.tormelin.zone;

class PageFinishTask implements Runnable
{
    final CreditJsBridge bridge;
    
    PageFinishTask(CreditJsBridge bridge)
    {
        this.bridge = bridge;
    }
    
    @Override
    public void run()
    {
        CreditActivity.creditsListener.onPageFinish(bridge.activity.webView,
                bridge.activity.webView.getUrl());
    }
}
