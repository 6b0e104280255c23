package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;

/**
 * Runs "ndaction:" links: finds the ActionParser registered under the link's name and hands it the
 * link.
 */
public class NdActionHandler {

    private static final Class<?>[] PARSERS = {};

    private final Activity activity;
    private final HashMap<String, ActionParser> parsers = new HashMap<String, ActionParser>();

    private NdActionHandler(Activity activity) {
        this.activity = activity;
        for (Class<?> cls : PARSERS) {
            try {
                ActionParser parser = (ActionParser) cls.newInstance();
                parser.setActivity(activity);
                parsers.put(parser.getActionName().toLowerCase(Locale.ROOT), parser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static NdActionHandler from(Activity activity) {
        return new NdActionHandler(activity);
    }

    /**
     * Runs the link; -1 when it is no ndaction link or no parser knows its name.
     */
    public int execute(WebView webView, String url, ActionParser.ActionCallback callback, Bundle extras,
                       boolean fromUser) {
        ActionParser.NdAction action = ActionParser.NdAction.parse(url);
        ActionParser parser = action == null ? null : parsers.get(action.getName().toLowerCase(Locale.ROOT));
        if (parser == null) {
            return -1;
        }
        return webView == null ? parser.handleWithoutView(action, callback, !fromUser)
                : parser.handle(webView, action, callback);
    }
}
