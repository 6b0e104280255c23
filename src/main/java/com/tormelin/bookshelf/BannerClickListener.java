/*
 * Handles a tap on one banner page. A link that starts with "ndaction:" goes to NdActionHandler
 * for the activity; any other link starts ShowInfoBrowserActivity with the link in the
 * "code_visit_url" extra.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Opens a banner's link: an ndaction link runs in the app, a page opens in the browser.
 */
class BannerClickListener implements View.OnClickListener {
    final BookShelfActivity activity;
    final ProtocolData.Response_8002_Banner banner;

    BannerClickListener(BookShelfActivity activity, ProtocolData.Response_8002_Banner banner) {
        this.activity = activity;
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        // startsWith is case-sensitive, so only this exact lowercase prefix counts as an in-app
        // action.
        if (banner.href.startsWith("ndaction:")) {
            NdActionHandler.from(activity).execute(null, banner.href, null, null, true);
        } else {
            activity.startActivity(new Intent(activity, ShowInfoBrowserActivity.class)
                    .putExtra("code_visit_url", banner.href));
        }
    }
}
