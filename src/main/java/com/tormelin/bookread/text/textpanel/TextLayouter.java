package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;

/**
 * Lays paragraphs out on a page of the given width with the reading settings' font and margins.
 * A char's x is below NO_POSITION; the larger values mark chars that have no place on a line.
 */
public class TextLayouter {

    /** A char that takes no place on a line (a line feed). */
    public static final int NO_POSITION = 65536;
    /** The marks around a chapter title that a paragraph carries. */
    public static final int TITLE_MARK = 65537;
    /** A char of such a title, drawn with the title. */
    public static final int TITLE_CHAR = 65538;
    /** A char that is skipped entirely. */
    public static final int HIDDEN_CHAR = 65539;

    /**
     * The page width in pixels; every params() call passes it to CharLayouter.
     */
    private final int width;
    private final Paint paint = new Paint();

    public TextLayouter(int width) {
        this.width = width;
        resetPaint();
    }

    public int getWidth() {
        return width;
    }

    public Paint getPaint() {
        return paint;
    }

    /** Sets the paint back to the settings' text size and colour, and the margins to theirs. */
    public void resetPaint() {
        ReadSetting setting = ReadSetting.getInstance();
        // reset drops whatever the paint carried before, such as typeface or style, so only the
        // settings below apply.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(ClickUtil.spToPx(setting.getFontSize()));
        paint.setColor(setting.getTextColor());
        // The margins go into TextDraw's statics, not this layouter, so they change for every
        // layouter at once.
        TextDraw.leftPadding = ClickUtil.dipToPx(setting.getLeftMargin());
        TextDraw.rightPadding = ClickUtil.dipToPx(setting.getRightMargin());
    }

    /** A paragraph's char x positions, its first line indented (see CharLayouter). */
    public float[] layout(StringBuffer text, int[] lineOffsets, int mode) {
        // The params read TextDraw's margins when called, so a changed margin setting takes effect
        // only after resetPaint.
        return new CharLayouter(paint, params(ReadSetting.getInstance().paragraphIndent)).layout(text, lineOffsets, mode);
    }

    /**
     * A paragraph laid out without its leading and trailing blanks and without indent: {the x
     * positions, the trimmed text they index}.
     */
    public Object[] layoutSpecial(StringBuffer text, int[] lineOffsets) {
        // Leading and trailing whitespace are cut, so the x positions index the trimmed text, not
        // the text passed in. Callers must draw the returned buffer.
        StringBuffer trimmed = new StringBuffer(text.toString().trim());
        // Mode 0 and no indent, whatever the reading settings say.
        return new Object[]{new CharLayouter(paint, params(0)).layout(trimmed, lineOffsets, 0), trimmed};
    }

    private CharLayouter.Params params(int indent) {
        CharLayouter.Params params = new CharLayouter.Params();
        params.width = width;
        params.paddingLeft = TextDraw.leftPadding;
        params.paddingRight = TextDraw.rightPadding;
        params.spacing = ReadSetting.getInstance().getWordSpacing();
        params.indent = indent;
        return params;
    }

    /** The char as drawn: texts come as plain text, so it is the char itself. */
    public static char convertChar(char c) {
        return c;
    }
}
