/*
 * A block that is positioned by layout from a start x and top y and then drawn. In the
 * implementations shown, layout returns the bottom y the block reaches.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface LayoutBlock
{
    public float layout(float startx, float top, int drawHeight);

    public int getLineCount();

    public void draw(Canvas canvas, Paint paint);

    public int getCurrentLine();

    public int getResumeLine();
}
