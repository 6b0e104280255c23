package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.text.readfile.BaseTextBlock;
import com.tormelin.bookread.text.readfile.PageElement;
import com.tormelin.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of the text reader: what its paragraphs drew (DrawCache), the blocks that
 * draw themselves, and the text offset it starts at.
 */
public class TextPage {

    /** The text's top and bottom margins on a page, in dp. */
    private static final int MARGIN_TOP = 40;
    private static final int MARGIN_BOTTOM = 24;

    private final DrawCache drawCache = new DrawCache();
    private final ArrayList<BaseTextBlock> blocks = new ArrayList<BaseTextBlock>();
    private int pageWidth;
    /**
     * -1 until the first element lands here; start() then sets it once and never again.
     */
    private long startOffset = -1;

    /** A blank page. */
    public TextPage() {
    }

    private TextPage(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public DrawCache getDrawCache() {
        return drawCache;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    /** Pages fill their view from its left edge; the text's own margins are TextDraw's. */
    public static int getLeftPadding() {
        return 0;
    }

    /** The text offset of the page's first char; 0 for a page with nothing on it. */
    public long getStartOffset() {
        return Math.max(startOffset, 0);
    }

    /**
     * Lays the elements out, in order, on pages of the layouter's width and the given height. A
     * paragraph goes on line by line and goes on at the next page where the page ends; a block
     * that ends below the page goes whole to the next page. There is always one page.
     */
    public static ArrayList<TextPage> layout(List<PageElement> elements, TextLayouter layouter, int height,
                                             ElementCallback callback) {
        Paint paint = layouter.getPaint();
        float textSize = paint.getTextSize();
        // Margins turned to pixels; bottom is the last y text may reach.
        int top = ClickUtil.dipToPx(MARGIN_TOP);
        int bottom = height - ClickUtil.dipToPx(MARGIN_BOTTOM);
        ArrayList<TextPage> pages = new ArrayList<TextPage>();
        TextPage page = null;
        float y = top;
        for (PageElement element : elements) {
            element.setCallback(callback);
            while (true) {
                if (page == null) {
                    page = new TextPage(layouter.getWidth());
                    pages.add(page);
                    // Paragraphs drawn by SpecialParagraphRenderer from now on go to this new
                    // page.
                    SpecialParagraphRenderer.getInstance().setCache(page.drawCache);
                    y = top;
                }
                if (element instanceof BaseTextBlock) {
                    float end = element.layoutChar(page, paint, y, bottom, false);
                    // A block is kept if it ends above bottom. It is also kept if the page is
                    // still empty, so a block taller than a page takes a page of its own.
                    // Otherwise page is set to null and the block is tried again on a fresh page.
                    if (end < bottom || page.startOffset < 0) {
                        page.start(element.getStartOffset());
                        page.blocks.add((BaseTextBlock) element);
                        y = end;
                        break;
                    }
                } else if (y + textSize < bottom) {
                    page.start(element.getLineSourceOffset(element.getCurrentLine()));
                    // A paragraph's y is the baseline of its first line.
                    float end = element.layoutChar(page, paint, y + textSize, bottom, false);
                    // -1 means the whole paragraph fit. Any other value is the line it goes on
                    // from on the next page.
                    if (element.getResumeLine() == -1) {
                        // end is a baseline; taking off textSize turns it back into the top y that
                        // the next element expects.
                        y = end - textSize;
                        break;
                    }
                    element.moveToLine(element.getResumeLine());
                }
                page = null;
            }
        }
        // With no elements at all, one blank page is still returned.
        if (pages.isEmpty()) {
            pages.add(new TextPage(layouter.getWidth()));
        }
        return pages;
    }

    private void start(long offset) {
        if (startOffset < 0) {
            startOffset = offset;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        drawCache.draw(canvas, paint);
        for (BaseTextBlock block : blocks) {
            block.draw(canvas, paint);
        }
    }

    /**
     * Hands a touch (0 down, 1 up) to the page's blocks, a down only to a block it lands on;
     * true when a block took it.
     */
    public boolean onTouchEvent(float x, float y, int action) {
        boolean handled = false;
        for (BaseTextBlock block : blocks) {
            // An up goes to every block, so a block pressed on a down can release even if the
            // finger moved off it.
            if (action != 0 || block.containsY(0, y)) {
                // |= so every block gets the event even after one has taken it.
                handled |= block.onTouchEvent(x, y, action);
            }
        }
        return handled;
    }
}
