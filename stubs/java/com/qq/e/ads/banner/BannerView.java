// Stand-in for the ad SDK's banner view. Its core is made later (BannerCoreLoader, BannerCoreInit);
// settings and loads asked for before then are kept and replayed once the core exists.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.BVI;

public class BannerView extends FrameLayout {

    BVI delegate;
    Integer downConfirmPolicy;
    Integer refresh;
    Integer rollAnimation;
    Boolean showClose;
    int pendingLoadCount;
    private boolean initFinished;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize adSize, String appId, String posId) {
        super(activity);
        new Thread(new BannerCoreLoader(this, activity, adSize, appId, posId)).start();
    }

    static void setInitFinished(BannerView view, boolean finished) {
        view.initFinished = finished;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void setDownConfirmPilicy(int policy) {
        downConfirmPolicy = policy;
        if (initFinished) delegate.setDownConfirmPolicy(policy);
    }

    public void setRefresh(int seconds) {
        refresh = seconds;
        if (initFinished) delegate.setRefresh(seconds);
    }

    public void setRollAnimation(int animation) {
        rollAnimation = animation;
        if (initFinished) delegate.setRollAnimation(animation);
    }

    public void setShowClose(boolean show) {
        showClose = show;
        if (initFinished) delegate.setShowClose(show);
    }

    public void loadAD() {
        if (initFinished && delegate != null) {
            delegate.loadAD();
        } else {
            pendingLoadCount++;
        }
    }

    /** Passes the core's events on to the app's listener. */
    class ADListenerAdapter implements BVI.ADListener {
        @Override
        public void onADReceived() {
            if (listener != null) listener.onADReceiv();
        }

        @Override
        public void onNoAD(int errorCode) {
            if (listener != null) listener.onNoAD(errorCode);
        }
    }
}
