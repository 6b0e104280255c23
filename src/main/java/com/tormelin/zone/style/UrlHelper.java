package com.tormelin.zone.style;

import com.tormelin.common.UrlUtil;

/**
 * Builds the urls of the store's pages: made whole against the server and signed with the
 * session, as the page loader asks for them.
 */
public class UrlHelper {

    /** Where the shelf's books' chapter counts are asked for (action 1013, the ids posted). */
    public static String getChapterInfoUrl() {
        // Unlike buildPageUrl, this url is not signed with buildUrl.
        return UrlUtil.resolveUrl(null, "?ActionID=1013");
    }

    public String buildPageUrl(String url) {
        return UrlUtil.buildUrl(UrlUtil.resolveUrl(null, url));
    }

    /** A form's "more" action asking for page pageIndex of pageSize records. */
    public String buildMoreUrl(String action, int pageIndex, int pageSize) {
        // The action must already have a query, because the parameters are added with '&'. For
        // example, pageIndex 2 and pageSize 20 add "&pageIndex=2&pageSize=20".
        return buildPageUrl(action + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }
}
