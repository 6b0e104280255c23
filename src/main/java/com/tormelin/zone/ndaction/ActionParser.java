package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * One kind of "ndaction:NAME(PARAM)" link; NdActionHandler finds it by its getActionName().
 */
public abstract class ActionParser {

    /**
     * Set by NdActionHandler right after the parser is made; it stays null until then.
     */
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
        // The default handles nothing and reports 0.
        return 0;
    }

    protected int handleWithoutView(NdAction ndAction, ActionCallback handler, boolean isBackground) {
        // The default passes a null WebView on to handle; isBackground is not used here.
        return handle(null, ndAction, handler);
    }

    /** Given a parsed action (result 0) to run it itself; returns whether it took it over. */
    public interface ActionCallback {
        boolean onAction(int result, NdAction ndAction);
    }

    /**
     * A parsed "ndaction:NAME(PARAM)" link. PARAM reads as "[type,]url": a number before the first
     * comma is the type, and the url after it is decoded.
     */
    public static class NdAction {
        private String rawUrl;
        private String name;
        private String param;
        private String firstParam;
        private String secondParam;
        private final HashMap<String, String> params = new HashMap<String, String>();

        /** Parses a link; null when it is not an ndaction link. */
        public static NdAction parse(String url) {
            // The prefix check is case-sensitive: "NDACTION:" gives null.
            if (url == null || !url.startsWith("ndaction:")) {
                return null;
            }
            NdAction action = new NdAction();
            action.rawUrl = url;
            String body = url.substring("ndaction:".length());
            // Example: "ndaction:go(1,x)" gives the name "go" and the param "1,x". With no '(' the
            // whole body is the name and the param is "".
            int open = body.indexOf('(');
            if (open < 0) {
                action.name = body;
                action.param = "";
            } else {
                action.name = body.substring(0, open);
                // lastIndexOf keeps brackets inside the param: "go(a(b))" gives "a(b)". With no
                // ')' after '(', the param runs to the end.
                int close = body.lastIndexOf(')');
                action.param = body.substring(open + 1, close > open ? close : body.length());
            }
            // Every link gets the "[type,]url" reading, which fills the first and second params.
            NdActionParser.URL_PARAMS.parse(action, action.param);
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

        /** The type before the url, or null when the link has none. */
        public String getType() {
            // Example: "12,x" gives the type "12"; "ab,x" gives null, as does a param with no
            // second part.
            return secondParam != null && !TextUtils.isEmpty(firstParam) && TextUtils.isDigitsOnly(firstParam)
                    ? firstParam : null;
        }

        /** The url: the part after the type, or the whole parameter. */
        public String getUrl() {
            // With no type, the whole param is the url: "ab,x" stays "ab,x".
            return getType() != null ? secondParam : param;
        }

        public void setFirstParam(String firstParam) {
            this.firstParam = firstParam;
        }

        public void setSecondParam(String secondParam) {
            this.secondParam = secondParam;
        }

        /** A named parameter that a ParamParser read (e.g. a search link's "keyword"). */
        public void putParam(String key, String value) {
            params.put(key, value);
        }
    }
}
