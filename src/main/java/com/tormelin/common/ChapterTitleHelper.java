package com.tormelin.common;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.text.textpanel.DrawCache;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;

/**
 * Chapter titles that paragraphs carry in their text: a title is one line in type a third larger
 * than the text, a tenth of the page below where it starts, with half a line after it.
 */
public class ChapterTitleHelper {

    /**
     * Set before titles are measured; 0 leaves out the gap above them.
     */
    private static int pageHeight;

    public static void setPageHeight(int height) {
        pageHeight = height;
    }

    /** The height the title takes on the page. */
    public static float measureTitle(String title, String bookId, String fontName) {
        // A tenth of the page plus one and a half title lines; e.g. page 1200, text 30 px: 120 +
        // 40 × 1.5 = 180.
        return pageHeight / 10f + titleSize(ClickUtil.spToPx(ReadSetting.getInstance().getFontSize())) * 1.5f;
    }

    /** What a title's full name starts with: the book it belongs to. */
    public static String getTitlePrefix(String bookId, String fontName) {
        return bookId == null ? "" : bookId;
    }

    /** Puts the title on the page below y (unless fakeDraw) and returns the height it takes. */
    public static float drawTitle(TextPage page, DrawCache.TitleItem title, Paint paint, float y, boolean fakeDraw) {
        // With fakeDraw only the height is given, for laying out pages.
        if (!fakeDraw) {
            // y is the baseline: the gap plus one title line below where the title starts.
            title.y = y + pageHeight / 10f + titleSize(paint.getTextSize());
            page.getDrawCache().addTitle(title);
        }
        return measureTitle(title.title, title.bookId, title.fontName);
    }

    /** Draws a title that drawTitle put on a page. */
    public static void draw(Canvas canvas, DrawCache.TitleItem title, Paint paint) {
        float textSize = paint.getTextSize();
        // Enlarges the shared paint for the title and restores its size after, so the text drawn
        // next keeps its size.
        paint.setTextSize(titleSize(textSize));
        canvas.drawText(title.title, TextDraw.leftPadding, title.y, paint);
        paint.setTextSize(textSize);
    }

    private static float titleSize(float textSize) {
        return textSize * 4 / 3;
    }
}
