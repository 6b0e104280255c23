/*
 * Converts HTML content to span text through HtmlUtils: first as an editable builder, then frozen
 * into a SpannableString.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.tormelin.bookread.ndb.parser.html.HtmlUtils;

/**
 * Marked-up content (HTML: colours, links) as the spans that show it.
 */
public class ContentSpanHelper {

    public static SpannableStringBuilder parseContent(Context context, String content) {
        return new SpannableStringBuilder(HtmlUtils.fromHtml(content));
    }

    /**
     * A snapshot: later edits to the builder do not change the returned string.
     */
    public static SpannableString toSpannableString(Context context, SpannableStringBuilder builder) {
        return new SpannableString(builder);
    }
}
