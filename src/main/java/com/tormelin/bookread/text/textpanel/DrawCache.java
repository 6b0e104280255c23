package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.tormelin.common.ChapterTitleHelper;
import com.tormelin.setting.ReadSetting;

import java.util.ArrayList;

/**
 * What the paragraphs laid out on a page drew there, kept to be drawn on a canvas: each
 * paragraph's chars with their (x, y) positions by paragraph id, the highlight rects under
 * them, and the underlines, single chars, bitmaps and titles over them.
 */
public class DrawCache {

    /**
     * Items share the caller's paint; an item that changes its colour or alpha sets it back, so
     * the next item sees the paint as passed in.
     */
    private interface Item {
        void draw(Canvas canvas, Paint paint);
    }

    private final SparseArray<StringBuffer> texts = new SparseArray<StringBuffer>();
    private final SparseArray<float[]> positions = new SparseArray<float[]>();
    private final ArrayList<Item> below = new ArrayList<Item>();
    private final ArrayList<Item> above = new ArrayList<Item>();
    /**
     * Starts at the settings' text colour until setTextColor changes it.
     */
    private int textColor = ReadSetting.getInstance().getTextColor();

    /** The chars drawn for the paragraph so far; chars appended here are drawn. */
    public StringBuffer getText(int id) {
        // The first call for an id makes an empty buffer and keeps it, so callers append straight
        // into the buffer that draw uses.
        StringBuffer text = texts.get(id);
        if (text == null) {
            text = new StringBuffer();
            texts.put(id, text);
        }
        return text;
    }

    /** The paragraph's (x, y) pairs, one pair a char of getText; null before the first. */
    public float[] getPositions(int id) {
        return positions.get(id);
    }

    public void setPositions(int id, float[] xy) {
        positions.put(id, xy);
    }

    public void addRect(final float left, final float top, final float right, final float bottom, final int color) {
        below.add(new Item() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // The old colour is put back so later items and the paragraph text keep the
                // caller's colour.
                int old = paint.getColor();
                paint.setColor(color);
                canvas.drawRect(left, top, right, bottom, paint);
                paint.setColor(old);
            }
        });
    }

    public void addUnderline(final float startX, final float startY, final float stopX, final float stopY) {
        above.add(new Item() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawLine(startX, startY, stopX, stopY, paint);
            }
        });
    }

    public void addBitmap(BitmapItem item) {
        above.add(item);
    }

    /** The colour of the chars that drawChar adds next. */
    public void setTextColor(int color) {
        textColor = color;
    }

    public void drawChar(final char c, final float x, final float y) {
        // The colour is copied now, so a later setTextColor leaves chars already added as they
        // were.
        final int color = textColor;
        above.add(new Item() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                int old = paint.getColor();
                paint.setColor(color);
                canvas.drawText(String.valueOf(c), x, y, paint);
                paint.setColor(old);
            }
        });
    }

    public void addTitle(TitleItem title) {
        above.add(title);
    }

    /**
     * Order is fixed: highlight rects, then paragraph text, then the above items in the order
     * added. Highlights lie under the text and underlines, single chars, bitmaps and titles over
     * it.
     */
    public void draw(Canvas canvas, Paint paint) {
        for (Item item : below) {
            item.draw(canvas, paint);
        }
        for (int i = 0; i < texts.size(); i++) {
            StringBuffer text = texts.valueAt(i);
            float[] xy = positions.get(texts.keyAt(i));
            // A paragraph with no positions or no chars is skipped. drawPosText reads one (x, y)
            // pair per char, so xy must hold at least twice text.length() floats.
            if (xy != null && text.length() > 0) {
                canvas.drawPosText(text.toString().toCharArray(), 0, text.length(), xy, paint);
            }
        }
        for (Item item : above) {
            item.draw(canvas, paint);
        }
    }

    /** A chapter title that a paragraph carries, drawn by ChapterTitleHelper at its baseline y. */
    public class TitleItem implements Item {
        public final String title;
        public final String bookId;
        public final String fontName;
        public float y;

        public TitleItem(String title, String bookId, String fontName) {
            this.title = title;
            this.bookId = bookId;
            this.fontName = fontName;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            ChapterTitleHelper.draw(canvas, this, paint);
        }
    }

    /** A bitmap at (x, y), drawn at half alpha when dimmed. */
    public class BitmapItem implements Item {
        final Bitmap bitmap;
        final float x;
        final float y;
        final boolean dimmed;

        public BitmapItem(Bitmap bitmap, float x, float y, boolean dimmed) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
            this.dimmed = dimmed;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            int alpha = paint.getAlpha();
            // 128 is half of the full alpha 255. The caller's alpha is restored after the bitmap.
            paint.setAlpha(dimmed ? 128 : 255);
            canvas.drawBitmap(bitmap, x, y, paint);
            paint.setAlpha(alpha);
        }
    }
}
