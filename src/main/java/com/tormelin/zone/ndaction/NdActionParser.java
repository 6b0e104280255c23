package com.tormelin.zone.ndaction;

import android.net.Uri;

/**
 * Reads the parameter text of "ndaction:" links.
 */
public final class NdActionParser {

    /** The "[type,]url" reading that every link gets. */
    static final ParamParser URL_PARAMS = new UrlParamParser();

    /**
     * Holds only the static parsers and types; it is never instantiated.
     */
    private NdActionParser() {
    }

    /** Fills an action's parameters from its parameter text. */
    interface ParamParser {
        void parse(ActionParser.NdAction action, String paramStr);
    }

    /** The url of an "ndaction:" link, as a Uri. */
    public static final class ActionUri {
        private final Uri uri;

        private ActionUri(Uri uri) {
            this.uri = uri;
        }

        /** Null when the link is no ndaction link. */
        public static ActionUri parse(String link) {
            ActionParser.NdAction action = ActionParser.NdAction.parse(link);
            // The Uri comes from getUrl(), so a leading numeric type is not part of the path.
            return action == null ? null : new ActionUri(Uri.parse(action.getUrl()));
        }

        public String getPath() {
            return uri.getPath();
        }
    }
}
