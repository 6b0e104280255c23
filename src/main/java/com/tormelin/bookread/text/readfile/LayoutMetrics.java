/*
 * A mutable holder for a block's size, end point, origin, index and a done flag. Width and height,
 * the end point, and the origin are each set together by one setter. No value is checked, and
 * every field starts at 0 or false until it is set.
 */
package com.tormelin.bookread.text.readfile;

public class LayoutMetrics
{
    private int index;
    /**
     * Only stored and read back here; nothing in this class acts on it.
     */
    private boolean done;
    private int endX;
    private int endY;
    private int width;
    private int height;
    private int originX;
    private int originY;

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getEndX()
    {
        return endX;
    }

    public int getEndY()
    {
        return endY;
    }

    public void setSize(int w, int h)
    {
        width = w;
        height = h;
    }

    public void setEndPoint(int x, int y)
    {
        endX = x;
        endY = y;
    }

    public boolean isDone()
    {
        return done;
    }

    public void setDone(boolean done)
    {
        this.done = done;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    public void setOrigin(int x, int y)
    {
        originX = x;
        originY = y;
    }

    public int getOriginX()
    {
        return originX;
    }

    public int getOriginY()
    {
        return originY;
    }
}
