/*
 * Shows a message followed by a bordered reload label, and calls sendLockChapterReload when the
 * label is tapped. When translateEnabled is set, the constructor passes both texts to the shared
 * TextReplacer. prepare then measures the message at the measurer's current size and the label at
 * 17sp, centred. layout stacks the message, an 80dp gap, the border with the label inside, and
 * 80dp below, recording startY, endY and extraHeight. draw paints the message, the rounded border
 * and the label.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.AppConfig2;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.CharLayouter;
import com.tormelin.bookread.text.textpanel.TextLayouter;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;
import com.tormelin.util.TextReplacer;

public class ReloadTextBlock extends BaseTextBlock
    implements LayoutBlock, Measurable
{

    private static boolean debug;
    /**
     * A single replacer, created in the static initializer, is shared by every instance.
     */
    private static TextReplacer textReplacer;
    private float extraHeight;
    StringBuffer text;
    float originalTextSize;
    float reloadTextSize;
    private int charIndices[];
    private float textXs[];
    float charPositions[];
    StringBuffer reloadText;
    private float reloadXs[];
    float reloadPositions[];
    private int reloadIndices[];
    RectF border;
    private float startY;
    private float endY;

    /**
     * The copy shares text, reloadText, border and every position array with the source.
     * reloadTextSize is recomputed rather than copied.
     */
    public ReloadTextBlock(ReloadTextBlock block)
    {
        super(block);
        extraHeight = 0.0F;
        reloadTextSize = ClickUtil.spToPx(17F);
        text = block.text;
        originalTextSize = block.originalTextSize;
        extraHeight = block.extraHeight;
        startY = block.startY;
        endY = block.endY;
        charIndices = block.charIndices;
        textXs = block.textXs;
        charPositions = block.charPositions;
        reloadText = block.reloadText;
        reloadXs = block.reloadXs;
        reloadPositions = block.reloadPositions;
        border = block.border;
        reloadIndices = block.reloadIndices;
    }

    public ReloadTextBlock(StringBuffer buffer, TextLayouter textMeasurer, int mode)
    {
        super(buffer);
        extraHeight = 0.0F;
        reloadTextSize = ClickUtil.spToPx(17F);
        text = buffer;
        border = new RectF();
        reloadText = new StringBuffer("\u91CD\u65B0\u52A0\u8F7D");
        if (AppConfig2.translateEnabled)
        {
            textReplacer.replaceInBuffer(text);
            textReplacer.replaceInBuffer(reloadText);
        }
        prepare(textMeasurer, mode);
    }

    private void prepare(TextLayouter textMeasurer, int mode)
    {
        // The message is measured at the measurer's current text size, which is then saved as
        // originalTextSize for layout.
        charIndices = createOffsets(text, null);
        charPositions = textMeasurer.layout(text, charIndices, mode);
        originalTextSize = textMeasurer.getPaint().getTextSize();
        // The label is measured at 17sp, and the original size is restored at the end of prepare.
        textMeasurer.getPaint().setTextSize(reloadTextSize);
        CharLayouter.Params params = new CharLayouter.Params();
        int width = textMeasurer.getWidth();
        params.width = width;
        params.paddingLeft = getPaddingLeft();
        params.paddingRight = getPaddingRight();
        // Word spacing here is used unscaled.
        params.spacing = ReadSetting.getInstance().getWordSpacing();
        params.indent = ReadSetting.getInstance().paragraphIndent;
        CharLayouter layouter = new CharLayouter(textMeasurer.getPaint(), params);
        reloadIndices = createOffsets(reloadText, null);
        reloadPositions = layouter.layout(reloadText, reloadIndices, mode);
        int count = reloadText.length();
        // centre the reload label horizontally
        float offset = ((float)width - (reloadPositions[count - 1] - reloadPositions[0] + reloadTextSize)) / 2.0F - reloadPositions[0];
        for (int index = 0; index < count; index++)
            reloadPositions[index] += offset;

        // The border is 246dp wide and centred. The arithmetic is integer division, so an odd
        // difference loses half a pixel.
        border.left = (width - ClickUtil.dipToPx(246F)) / 2;
        border.right = (ClickUtil.dipToPx(246F) + width) / 2;
        textMeasurer.getPaint().setTextSize(originalTextSize);
    }

    @Override
    public float getLayoutHeight()
    {
        return extraHeight;
    }

    @Override
    public float layout(float x, float y, int drawHeight)
    {
        startY = y;
        textXs = ClickUtil.ensureCapacity(textXs, 1 + text.length() * 2);
        int cursor[] = new int[2];
        cursor[0] = 0;
        cursor[1] = 0;
        // Line spacing is used unscaled for both the message and the label.
        float lineSpacing = ReadSetting.getInstance().getLineSpacing();
        float textBottom = LineLayout.layoutWrappedLine(x, y, drawHeight, text, charPositions, charIndices, originalTextSize, lineSpacing, textXs, cursor);
        // The border starts 80dp below the message.
        float borderTop = ClickUtil.dipToPx(80F) + textBottom;
        border.top = borderTop;
        float gap = ClickUtil.dipToPx(13F);
        // The label sits 13dp inside the top of the border.
        float reloadTop = borderTop + gap;
        reloadXs = ClickUtil.ensureCapacity(reloadXs, 1 + reloadText.length() * 2);
        float reloadBottom = LineLayout.layoutWrappedLine(x, reloadTop, drawHeight, reloadText, reloadPositions, reloadIndices, reloadTextSize, lineSpacing, reloadXs, cursor);
        if (debug)
            Logger.error((new StringBuilder(" textheight:")).append(reloadBottom - reloadTop).append(",reloadTextSize:").append(reloadTextSize).append(",positon[1]").append(reloadXs[1]).append(",startPosition").append(reloadTop).toString());
        // The border's bottom is the label bottom plus reloadTextSize/5 plus the same 13dp gap.
        border.bottom = reloadBottom + reloadTextSize / 5F + gap;
        // The block ends 80dp below the border.
        endY = border.bottom + ClickUtil.dipToPx(80F);
        // extraHeight is what getLayoutHeight reports.
        extraHeight = endY - startY;
        return endY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        if (!isVisible())
            return;
        // The message is drawn with the caller's paint, as it was when draw was called.
        canvas.drawPosText(text.toString(), textXs, paint);
        int alpha = paint.getAlpha();
        int color = paint.getColor();
        // Alpha, colour, dither, style and stroke width are saved so the caller's paint can be
        // restored.
        boolean dither = paint.isDither();
        android.graphics.Paint.Style style = paint.getStyle();
        float strokeWidth = paint.getStrokeWidth();
        paint.setDither(true);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(ClickUtil.dipToPx(1.0F));
        // A pressed block dims only the border and the label to half alpha.
        if (isPressed())
            paint.setAlpha(128);
        float radius = ClickUtil.dipToPx(5F);
        canvas.drawRoundRect(border, radius, radius, paint);
        // Stroke width and style are restored before the label is drawn, so the label uses the
        // caller's style.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        float textSize = paint.getTextSize();
        paint.setTextSize(reloadTextSize);
        canvas.drawPosText(reloadText.toString(), reloadXs, paint);
        paint.setTextSize(textSize);
        paint.setAlpha(alpha);
        paint.setColor(color);
        paint.setDither(dither);
    }

    public boolean containsY(int line, float y)
    {
        // line is ignored. The range is inclusive, from startY to endY.
        return y >= startY && y <= endY;
    }

    @Override
    protected void onPressDown()
    {
        notifyListener();
        BookReadReceiver.sendInvalidate();
    }

    @Override
    protected void onPressUp()
    {
        notifyListener();
        BookReadReceiver.sendInvalidate();
    }

    @Override
    protected void onTap()
    {
        BookReadReceiver.sendLockChapterReload();
    }

    @Override
    protected boolean containsPoint(float x, float y)
    {
        // Only a point inside the border counts as a hit, not the message text above it.
        return border.contains(x, y);
    }

    static 
    {
        debug = AppConfig.DEBUG;
        textReplacer = new TextReplacer();
    }
}
