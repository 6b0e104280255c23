/*
 * Builds the banner's delegate view from a factory, attaches it with a listener adapter, then
 * replays the settings and load requests that were stored on the BannerView before the delegate
 * existed. The loader supplies the activity, size, app and position ids, and init is marked
 * finished even if building fails.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

class BannerCoreInit implements Runnable {
    private BannerCoreLoader outer;
    private POFactory factory;

    BannerCoreInit(BannerCoreLoader loader, POFactory factory) {
        this.outer = loader;
        this.factory = factory;
    }

    @Override
    public void run() {
        try {
            if (this.factory != null) {
                this.outer.bannerView.delegate = this.factory.getBannerView(this.outer.activity, this.outer.adSize, this.outer.appId, this.outer.posId);
                this.outer.bannerView.delegate.setAdListener(this.outer.bannerView.new ADListenerAdapter());
                this.outer.bannerView.addView(this.outer.bannerView.delegate.getView());
                BannerView.setInitFinished(this.outer.bannerView, true);
                // Apply settings and load requests made before the core was ready
                if (this.outer.bannerView.downConfirmPolicy != null) {
                    this.outer.bannerView.setDownConfirmPilicy(this.outer.bannerView.downConfirmPolicy);
                }
                if (this.outer.bannerView.refresh != null) {
                    this.outer.bannerView.setRefresh(this.outer.bannerView.refresh);
                }
                if (this.outer.bannerView.rollAnimation != null) {
                    this.outer.bannerView.setRollAnimation(this.outer.bannerView.rollAnimation);
                }
                if (this.outer.bannerView.showClose != null) {
                    this.outer.bannerView.setShowClose(this.outer.bannerView.showClose);
                }
                // Postfix decrement: with a pendingLoadCount of 2, loadAD runs twice and the count
                // ends at -1, not 0.
                while (this.outer.bannerView.pendingLoadCount-- > 0) {
                    this.outer.bannerView.loadAD();
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one thrown by the factory, is logged and swallowed here.
            GDTLogger.e("Exception while init Banner Core", e);
        } finally {
            // Runs after a failure or a null factory too, so a finished flag doesn't mean a
            // delegate exists.
            BannerView.setInitFinished(this.outer.bannerView, true);
        }
    }
}
