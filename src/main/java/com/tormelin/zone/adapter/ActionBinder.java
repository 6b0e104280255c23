package com.tormelin.zone.adapter;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Binds a row's views to the ndaction links they run when tapped.
 */
public class ActionBinder {

    /** A tap on view runs the link (an "ndaction:" link) from the screen that shows it. */
    public static void bindAction(View view, ListItem data, String url) {
        // A null url makes the listener read the tapped view's tag at tap time.
        view.setOnClickListener(new ActionClickListener(url));
    }

    /** A tap on view runs the item's link. */
    public static void bindClick(View view, ListItem data, ProtocolData.PortalItem_BaseStyle item) {
        // When the item's href is null, the tap falls back to the tag.
        bindAction(view, data, item.href);
    }

    /** Runs its link; with none, the link of the item that is the tapped view's tag. */
    public static class ActionClickListener implements View.OnClickListener {
        final String url;

        public ActionClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // With no url, the tag must be a PortalItem_BaseStyle when tapped, or the cast throws.
            String link = url != null ? url : ((ProtocolData.PortalItem_BaseStyle) v.getTag()).href;
            // The view's context must be an Activity. No WebView is passed.
            NdActionHandler.from((Activity) v.getContext()).execute(null, link, null, null, true);
        }
    }
}
