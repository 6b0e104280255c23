package com.tormelin.zone.style;

import com.tormelin.common.UrlUtil;

/**
 * Makes the links of the server's data whole: the url of a link, or of an "ndaction:NAME(url)"
 * link, given relative to the server ("?ActionID=8001&...") gets the server's base url.
 */
public class UrlFormatter {

    public static String format(String link) {
        if (link == null || link.isEmpty()) {
            return link;
        }
        // For an "ndaction:" link, the url starts after '('. If there is no '(', indexOf gives -1,
        // so at is 0 and the next check returns the link as it is.
        int at = link.startsWith("ndaction:") ? link.indexOf('(') + 1 : 0;
        if (at == 0 && link.startsWith("ndaction:")) {
            return link;
        }
        return link.substring(0, at) + UrlUtil.resolveUrl(null, link.substring(at));
    }
}
