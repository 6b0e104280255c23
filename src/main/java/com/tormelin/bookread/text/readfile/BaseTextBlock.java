package com.tormelin.bookread.text.readfile;

import android.graphics.Paint;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.changdulib.reader.ParagraphInfo;
import com.tormelin.changdulib.util.Logger;

/**
 * Base for blocks laid out as one unit. Most per-line TextParagraph queries return fixed defaults.
 * getStart returns selectedIndex, getEnd returns visibility and getType returns lineCount.
 */
public abstract class BaseTextBlock extends PageElement
    implements LayoutBlock, Measurable
{

    private int selectedIndex;
    private int visibility;
    private int lineCount;
    private long endOffset;
    private long startOffset;
    protected StringBuffer content;
    private transient boolean pressed;
    private ParagraphInfo chapter;

    public BaseTextBlock(BaseTextBlock block)
    {
        super(block);
        selectedIndex = -1;
        visibility = -1;
        lineCount = 1;
        pressed = false;
        selectedIndex = block.selectedIndex;
        visibility = block.visibility;
        lineCount = block.lineCount;
        startOffset = block.startOffset;
        endOffset = block.endOffset;
        chapter = block.chapter;
        content = block.content;
    }

    public BaseTextBlock(StringBuffer buffer)
    {
        selectedIndex = -1;
        visibility = -1;
        lineCount = 1;
        pressed = false;
        content = buffer;
    }

    @Override
    public int getStart()
    {
        return selectedIndex;
    }

    @Override
    public int getEnd()
    {
        return visibility;
    }

    @Override
    public int getLineStart(int line)
    {
        return 0;
    }

    @Override
    public int getLineEndIndex(int line)
    {
        return 0;
    }

    @Override
    public int getLineWidth(int line)
    {
        return 0;
    }

    @Override
    public int getLineHeight(int line)
    {
        return 0;
    }

    @Override
    public float getCharWidth(int index)
    {
        return 0.0F;
    }

    @Override
    public float getCharX(int index)
    {
        return 0.0F;
    }

    @Override
    public boolean isHeadLine(int line)
    {
        return false;
    }

    @Override
    public int getPageCount()
    {
        return 0;
    }

    @Override
    public ParagraphInfo getInfo()
    {
        return chapter;
    }

    @Override
    public void setInfo(ParagraphInfo info)
    {
        chapter = info;
    }

    @Override
    public long getOffsetAt(int index, boolean option)
    {
        // Requires setInfo to have been called, since chapter starts null.
        return chapter.getOffset(index);
    }

    @Override
    public long getTimestamp(int index)
    {
        return 0L;
    }

    @Override
    public void setText(String text)
    {
    }

    @Override
    public void clearCache()
    {
    }

    @Override
    public float layoutChar(TextPage page, Paint paint, float y, int drawHeight, boolean extraOption)
    {
        return layoutWrapped(page, paint, y, false, drawHeight, extraOption);
    }

    @Override
    public String getTitle()
    {
        return "";
    }

    @Override
    public float layoutWrapped(TextPage page, Paint paint, float y, boolean option, int drawHeight, boolean extraOption)
    {
        // visibility is -1 (drawn) when the block ends above drawHeight, and 0 (hidden by
        // isVisible) otherwise.
        float yOffset = layout(0.0F, y, drawHeight);
        if (yOffset < (float)drawHeight)
            visibility = -1;
        else
            visibility = 0;
        if (AppConfig.DEBUG)
            Logger.error((new StringBuilder("yoffset:")).append(yOffset).append(",drawheight:").append(drawHeight).toString());
        return yOffset;
    }

    @Override
    public int getStartIndex()
    {
        return 0;
    }

    @Override
    public int getEndIndex()
    {
        return 0;
    }

    @Override
    public int indexOfText(int start, String text)
    {
        return 0;
    }

    @Override
    public boolean isLineEnd(int index)
    {
        // Records the index and always reports a line end.
        selectedIndex = index;
        return true;
    }

    @Override
    public int getParagraphIndex(int index)
    {
        return 0;
    }

    @Override
    public long getOffset()
    {
        return startOffset;
    }

    @Override
    public int getType()
    {
        return lineCount;
    }

    @Override
    public StringBuffer getBuffer()
    {
        return content;
    }

    @Override
    public String getLineText(int line)
    {
        return "";
    }

    @Override
    public void setStartOffset(long offset)
    {
        startOffset = offset;
    }

    @Override
    public void setLine(int line)
    {
    }

    @Override
    public long getSize()
    {
        return endOffset;
    }

    @Override
    public void setEndOffset(long offset)
    {
        endOffset = offset;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public float getXAt(int index, float x)
    {
        return 0.0F;
    }

    @Override
    public boolean isLoaded()
    {
        return false;
    }

    @Override
    protected boolean hasNote()
    {
        return false;
    }

    @Override
    protected boolean isNoteVisible()
    {
        return false;
    }

    @Override
    public void setFlag(boolean value)
    {
    }

    @Override
    public float getLineX(int line)
    {
        return -1F;
    }

    @Override
    public int getCharIndexAt(int index, float x)
    {
        return index;
    }

    @Override
    public float measureLine(int start, int end, float x, int drawHeight, boolean option)
    {
        return 0.0F;
    }

    @Override
    public int[] getLineOffsets(int line)
    {
        // Delegates to findLineBounds over the whole content.
        return findLineBounds(line, content, false);
    }

    @Override
    public String getTextAt(float x, float y)
    {
        return null;
    }

    @Override
    public void setIndex(int index)
    {
        selectedIndex = index;
    }

    protected boolean isVisible()
    {
        return visibility == -1;
    }

    /**
     * action 0 is down and 1 is up. A down inside sets pressed. An up while pressed calls
     * onPressCancel and returns true only if the point is inside, then always calls onPressUp and
     * clears pressed. Every other case returns false.
     */
    @Override
    public boolean onTouchEvent(float x, float y, int action)
    {
        boolean handled = false;
        boolean inside = containsPoint(x, y);
        boolean result;
        if (action == 0)
        {
            pressed = inside;
            if (pressed)
                onPressDown();
        }
        result = handled;
        if (pressed)
        {
            result = handled;
            if (action == 1)
            {
                if (inside && pressed)
                {
                    onPressCancel();
                    handled = true;
                }
                result = handled;
                if (pressed)
                {
                    pressed = false;
                    onPressUp();
                }
                pressed = false;
                result = handled;
            }
        }
        return result;
    }

    protected void onPressDown()
    {
    }

    protected void onPressUp()
    {
    }

    protected void onPressCancel()
    {
    }

    protected boolean isPressed()
    {
        return pressed;
    }

    protected boolean containsPoint(float x, float y)
    {
        return false;
    }
}
