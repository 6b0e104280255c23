/*
 * Shows a line of text with an avatar image. The constructor measures content at 16sp, centres it
 * when it is narrower than the width, and fixes the avatar's horizontal extent from the first
 * character. layout sets the vertical positions of the text, the avatar and the touch bounds, and
 * resets avatarLoaded. draw paints the text and any bitmap, and asks DrawablePuller for the image
 * while avatarLoaded is false. Touches go through BaseTextBlock.onTouchEvent, with bounds as the
 * hit area.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.CharLayouter;
import com.tormelin.bookread.text.textpanel.TextLayouter;
import com.tormelin.changdulib.reader.ParagraphInfo;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;

/**
 * One line of text with an avatar image placed left of its first character. A release inside
 * bounds sends picture.link.
 */
public class PictureTextBlock extends BaseTextBlock
    implements LayoutBlock, Measurable
{

    private static boolean debug = AppConfig.DEBUG;
    private float textSize;
    private float avatarSize;
    private float avatarGap;
    private int paddingPx;
    int charIndices[];
    float charWidths[];
    private RectF bounds;
    protected float charPositions[];
    Bitmap avatar;
    Rect avatarRect;
    /**
     * imageUrl is used for the avatar request, and link is sent on a tap.
     */
    ParagraphInfo.PictureInfo picture;
    float padding;
    private float height;
    private float top;
    private float bottom;
    public boolean avatarLoaded;


    /**
     * Arrays, bounds and avatarRect are assigned by reference, so the copy shares them with the
     * source block. avatarSize and avatarGap are recomputed instead of copied.
     */
    public PictureTextBlock(PictureTextBlock block)
    {
        super(block);
        textSize = ClickUtil.spToPx(16F);
        avatarSize = ClickUtil.dipToPx(25F);
        avatarGap = ClickUtil.dipToPx(14F);
        paddingPx = ClickUtil.dipToPx(1.0F);
        padding = paddingPx;
        height = 0.0F;
        // avatarLoaded starts false even though avatar is copied, so the copy draws the shared
        // bitmap and still requests the image on its first visible draw.
        avatarLoaded = false;
        top = block.top;
        bottom = block.bottom;
        height = block.height;
        charIndices = block.charIndices;
        charWidths = block.charWidths;
        bounds = block.bounds;
        charPositions = block.charPositions;
        padding = block.padding;
        paddingPx = block.paddingPx;
        textSize = block.textSize;
        avatar = block.avatar;
        avatarRect = block.avatarRect;
        picture = block.picture;
    }

    public PictureTextBlock(StringBuffer buffer, ParagraphInfo.PictureInfo info, TextLayouter measurer)
    {
        super(buffer);
        textSize = ClickUtil.spToPx(16F);
        avatarSize = ClickUtil.dipToPx(25F);
        avatarGap = ClickUtil.dipToPx(14F);
        paddingPx = ClickUtil.dipToPx(1.0F);
        padding = paddingPx;
        height = 0.0F;
        avatarLoaded = false;
        picture = info;
        // The measurer's paint is shared, so its size is saved here and restored at the end of the
        // constructor.
        float oldTextSize = measurer.getPaint().getTextSize();
        measurer.resetPaint();
        measurer.getPaint().setTextSize(textSize);
        int width = measurer.getWidth();
        CharLayouter.Params params = new CharLayouter.Params();
        params.width = width;
        params.paddingLeft = getPaddingLeft();
        params.paddingRight = getPaddingRight();
        params.spacing = paddingPx;
        params.indent = 0;
        CharLayouter layouter = new CharLayouter(measurer.getPaint(), params);
        charIndices = createOffsets(buffer, charIndices);
        charWidths = layouter.layout(buffer, charIndices, 1);
        float minX = width;
        float maxRight = 0.0F;
        int index = 0;
        while (index < charWidths.length) 
        {
            // maxRight takes the largest character x plus textSize, which estimates the right edge
            // of the text.
            maxRight = Math.max(maxRight, charWidths[index] + textSize);
            minX = Math.min(minX, charWidths[index]);
            index++;
        }
        // centre the text horizontally when it is narrower than the line
        float offset = ((float)width - maxRight) / 2.0F;
        // Example: with width 1080 and maxRight 680 the offset is 200, so every x moves 200 right.
        // Text as wide as the line or wider gives an offset of zero or less, and no x is moved.
        if (offset > 0.0F)
        {
            for (index = 0; index < charWidths.length; index++)
            {
                charWidths[index] += offset;
            }

        }
        avatarRect = new Rect();
        // The avatar is avatarSize wide and ends avatarGap before the first character. This
        // needs at least one character.
        avatarRect.left = (int)(charWidths[0] - (avatarSize + avatarGap));
        avatarRect.right = (int)(avatarRect.left + avatarSize);
        bounds = new RectF();
        // The touch bounds span the full width; their top and bottom are set in layout.
        bounds.left = 0.0F;
        bounds.right = width;
        measurer.getPaint().setTextSize(oldTextSize);
    }

    @Override
    public float getLayoutHeight()
    {
        return height;
    }

    @Override
    public float layout(float x, float y, int drawHeight)
    {
        // Cleared on every layout, so the next visible draw requests the avatar again.
        avatarLoaded = false;
        top = y;
        // The text starts 20dp below the block's top, and the touch bounds start there too.
        y += ClickUtil.dipToPx(20F);
        bounds.top = y;
        charPositions = ClickUtil.ensureCapacity(charPositions, 1 + content.length() * 2);
        int cursor[] = new int[2];
        cursor[0] = 0;
        cursor[1] = 0;
        // padding, which is 1dp, is passed as the line spacing.
        float textBottom = LineLayout.layoutWrappedLine(x, y, drawHeight, content, charWidths, charIndices, textSize, padding, charPositions, cursor);
        // The avatar's bottom sits textSize/5 below the text bottom, and it is avatarSize tall.
        avatarRect.bottom = (int)(textSize / 5.0F + textBottom);
        avatarRect.top = (int)(avatarRect.bottom - avatarSize);
        // The block ends 10dp below the text.
        float blockBottom = textBottom + (float)ClickUtil.dipToPx(10F);
        bounds.bottom = blockBottom;
        bottom = blockBottom;
        // height is what getLayoutHeight reports.
        height = bottom - top;
        return blockBottom;
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        if (!isVisible())
            return;
        // Alpha, colour and text size are saved and restored at the end, so the caller's paint is
        // left unchanged.
        int alpha = paint.getAlpha();
        int color = paint.getColor();
        float oldTextSize = paint.getTextSize();
        paint.setTextSize(textSize);
        paint.setColor(ReadSetting.getInstance().getTextColor());
        // A pressed block is drawn at half alpha; isPressed reflects the state from onTouchEvent.
        if (isPressed())
            paint.setAlpha(128);
        else
            paint.setAlpha(255);
        canvas.drawPosText(content.toString(), charPositions, paint);
        if (avatar != null)
            canvas.drawBitmap(avatar, null, avatarRect, paint);
        if (!avatarLoaded)
        {
            // The request is repeated on each draw until PictureLoadCallback sets avatarLoaded.
            DrawablePuller.getInstance().pullDrawable(null, picture.imageUrl, R.drawable.default_avatar, avatarRect.width(), avatarRect.height(), new PictureLoadCallback(this));
        }
        paint.setAlpha(alpha);
        paint.setColor(color);
        paint.setTextSize(oldTextSize);
    }

    public boolean containsY(int line, float y)
    {
        // line is ignored. The range is inclusive, from the block's top to its bottom.
        return y >= top && y <= bottom;
    }

    @Override
    protected void onPressDown()
    {
        // Both press hooks notify the listener and send an invalidate, because draw picks alpha
        // 128 or 255 from isPressed.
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
        BookReadReceiver.sendLockChapter(picture.link);
    }

    @Override
    protected boolean containsPoint(float x, float y)
    {
        // Hits count only inside bounds: the full width, from 20dp below top down to bottom.
        return bounds.contains(x, y);
    }



}
