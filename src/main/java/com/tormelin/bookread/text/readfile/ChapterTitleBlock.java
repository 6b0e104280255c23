/*
 * Lays out and draws a chapter heading in two sizes. The constructor cleans the text, splits off
 * the first character as prefix, and prepare measures the remaining body with a CharLayouter at
 * titleSize. layout places the prefix baseline 60dp plus titleSize below the given y and wraps the
 * body from 60dp below that y into positions, recording topY, bottomY and height. draw paints both
 * parts only if the last layout left the block visible. layout must run before draw, because
 * prefixPositions and positions are filled only there.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.CharLayouter;
import com.tormelin.bookread.text.textpanel.TextLayouter;
import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;

/**
 * Chapter title: the first character is drawn at numberFontSize and the rest at titleFontSize.
 */
public class ChapterTitleBlock extends BaseTextBlock
    implements LayoutBlock, Measurable
{

    /**
     * Both sizes are static and writable. titleFontSize is read when prepare runs, and
     * numberFontSize is read on every draw.
     */
    public static int titleFontSize = 25;
    public static int numberFontSize = 34;
    private static boolean debug;
    private float height;
    private float topY;
    private float bottomY;
    private float lineSpacing;
    public int charIndices[];
    public float widths[];
    public float positions[];
    private float top;
    private Rect bounds;
    float titleSize;
    public String prefix;
    public StringBuffer body;
    private float prefixPositions[];
    public String label;

    /**
     * Only the vertical extents and height are copied. Text, positions and sizes stay unset in the
     * copy.
     */
    protected ChapterTitleBlock(ChapterTitleBlock block)
    {
        super(block);
        height = 0.0F;
        topY = block.topY;
        bottomY = block.bottomY;
        height = block.height;
    }

    protected ChapterTitleBlock(StringBuffer buffer, TextLayouter measurer)
    {
        super(buffer);
        height = 0.0F;
        // trimTitle returns at least two characters, so both substring calls are in range. For
        // example, "5" becomes "5  ", which gives prefix "5" and body "  ".
        StringBuffer trimmed = trimTitle(buffer);
        prefix = trimmed.substring(0, 1);
        body = new StringBuffer(trimmed.substring(1));
        prepare(measurer);
    }

    public void prepare(TextLayouter measurer)
    {
        float lineScale = computeScale();
        Paint paint = measurer.getPaint();
        // The measurer's paint is shared, so its size is saved here and restored at the end of
        // prepare.
        float oldTextSize = paint.getTextSize();
        titleSize = ClickUtil.spToPx(titleFontSize);
        paint.setTextSize(titleSize);
        CharLayouter.Params params = new CharLayouter.Params();
        params.width = measurer.getWidth();
        params.paddingLeft = getPaddingLeft();
        params.paddingRight = getPaddingRight();
        // Word spacing is scaled by the same factor as line spacing. For example, a setting of 5
        // with scale 1.2 gives 6.
        params.spacing = (int)(lineScale * (float)ReadSetting.getInstance().getWordSpacing());
        params.indent = 2;
        CharLayouter layouter = new CharLayouter(measurer.getPaint(), params);
        charIndices = createOffsets(body, null);
        // The per-character values computed at titleSize are later passed to LineLayout as the x
        // inputs for the body.
        widths = layouter.layout(body, charIndices, 1);
        lineSpacing = lineScale * (float)ReadSetting.getInstance().getLineSpacing();
        paint.setTextSize(oldTextSize);
    }

    @Override
    public float getLayoutHeight()
    {
        return height;
    }

    @Override
    public float layout(float x, float y, int drawHeight)
    {
        topY = y;
        // Leaves a 60dp gap between the block's top and the heading text.
        float margin = ClickUtil.dipToPx(60F);
        float marginTop = y + margin;
        float baseline = marginTop + titleSize;
        prefixPositions = (new float[] {
            getPaddingLeft(), baseline
        });
        // drawPosText takes an x,y pair per character, so the array needs at least twice the body
        // length.
        positions = ClickUtil.ensureCapacity(positions, 1 + body.length() * 2);
        // The two-element cursor is created for this call and then discarded.
        float lastBaseline = LineLayout.layoutWrappedLine(x, marginTop, drawHeight, body, widths, charIndices, titleSize, lineSpacing, positions, new int[2]);
        // Bottom is 10dp below the last baseline, however many lines the body wraps to.
        bottomY = ClickUtil.dipToPx(10F) + lastBaseline;
        height = bottomY - topY;
        return bottomY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        // Nothing is drawn once the last layout reached or passed drawHeight.
        if (!isVisible())
            return;
        float oldTextSize = paint.getTextSize();
        // The prefix is drawn at the larger number size, then the body at titleSize, and the
        // caller's size is restored afterwards.
        paint.setTextSize(ClickUtil.spToPx(numberFontSize));
        canvas.drawPosText(prefix.toString(), prefixPositions, paint);
        paint.setTextSize(titleSize);
        canvas.drawPosText(body.toString(), positions, paint);
        paint.setTextSize(oldTextSize);
    }

    public boolean containsY(int line, float y)
    {
        // line is ignored. The range is inclusive at both ends, from topY to bottomY.
        return y >= topY && y <= bottomY;
    }

    private StringBuffer trimTitle(StringBuffer buffer)
    {
        // After trimming, every occurrence of each listed character is removed, not only at the
        // ends.
        String title = buffer.toString().trim().replace("\u300A", "").replace("\u300B", "").replace("\u3010", "").replace("\u3011", "").replace("\u201C", "").replace("\u201D", "");
        // This pair of characters is stripped only when the title starts with the first one, and
        // then both are removed everywhere.
        if (title.startsWith("\uFF08"))
        {
            title = title.replace("\uFF08", "").replace("\uFF09", "");
        }
        // Titles of length 0 or 1 are padded with two spaces so that prefix and body can both be
        // cut.
        if (title.length() <= 1)
        {
            title = title + "  ";
        }
        return new StringBuffer(title);
    }

    /**
     * Returns 1.2 until (level+12)*1.2 exceeds 60, that is, for a level above 38. Beyond that it
     * returns round(density*60)/round(density*(level+12)). Example: density 2 and level 40 give
     * 120/104, about 1.154.
     */
    private float computeScale()
    {
        int level = ReadSetting.getInstance().getTextSizeLevel();
        float result;
        if ((level + 12) * 1.2D > 60D)
        {
            float density = ApplicationInit.appContext.getResources().getDisplayMetrics().scaledDensity;
            float size = Float.valueOf((density * (float)(level + 12)) + 0.5F).intValue();
            // This guard keeps the division below from dividing by zero.
            if (size == 0.0F)
                size = 10F;
            result = Float.valueOf((density * 60F) + 0.5F).intValue() / size;
        } else
        {
            result = 1.2F;
        }
        return result;
    }

    static 
    {
        debug = AppConfig.DEBUG;
    }
}
