package com.tormelin.bookread.ndb.parser.html;

import android.text.Html;
import android.text.TextUtils;

import com.tormelin.zone.style.StyleHelper;

/**
 * HTML text as it shows.
 */
public class HtmlUtils {

    /** The text of html with its markup applied; "" for none. */
    public static CharSequence fromHtml(String html) {
        // Null and empty both give "" without reaching the parser, so callers never get null.
        return TextUtils.isEmpty(html) ? "" : Html.fromHtml(StyleHelper.formatHtml(html), Html.FROM_HTML_MODE_LEGACY);
    }
}
