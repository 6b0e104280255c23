package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

/**
 * One kind of "ndaction:NAME(PARAM)" link; NdActionHandler finds it by its getActionName().
 */
public abstract class ActionParser {

    private Activity activity;

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract String getActionName();

    /** Runs the action from a page (wv) or without one; 0 when handled. */
    protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
        return 0;
    }

    protected int handleWithoutView(NdAction ndAction, ActionCallback handler, boolean isBackground) {
        return handle(null, ndAction, handler);
    }

    /** Told the outcome of an action. */
    public interface ActionCallback {
        void onAction(int result, NdAction ndAction);
    }

    /**
     * A parsed "ndaction:NAME(PARAM)" link.
     */
    public static class NdAction {
        private String rawUrl;
        private String name;
        private String param;

        /** Parses a link; null when it is not an ndaction link. */
        public static NdAction parse(String url) {
            if (url == null || !url.startsWith("ndaction:")) {
                return null;
            }
            NdAction action = new NdAction();
            action.rawUrl = url;
            String body = url.substring("ndaction:".length());
            int open = body.indexOf('(');
            if (open < 0) {
                action.name = body;
                action.param = "";
            } else {
                action.name = body.substring(0, open);
                int close = body.lastIndexOf(')');
                action.param = body.substring(open + 1, close > open ? close : body.length());
            }
            return action;
        }

        public String getRawUrl() {
            return rawUrl;
        }

        public String getName() {
            return name;
        }

        public String getParam() {
            return param;
        }
    }
}
