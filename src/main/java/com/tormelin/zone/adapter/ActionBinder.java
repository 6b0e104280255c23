package com.tormelin.zone.adapter;

import android.app.Activity;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Binds a row's views to the ndaction links they run when tapped.
 */
public class ActionBinder {

    /** A tap on view runs the link (an "ndaction:" link) from the screen that shows it. */
    public static void bindAction(View view, ListItem data, String url) {
        view.setOnClickListener(new ActionClickListener(url));
    }

    static class ActionClickListener implements View.OnClickListener {
        final String url;

        ActionClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            NdActionHandler.from((Activity) v.getContext()).execute(null, url, null, null, true);
        }
    }
}
