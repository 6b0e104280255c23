/*
 * Provides blocks that are laid out and touched as one unit. layoutWrapped, which layoutChar
 * reaches with option false, calls the subclass's layout and stores in visibility whether the
 * returned bottom stayed above drawHeight; subclasses check isVisible before drawing. onTouchEvent
 * keeps pressed across a down and the following up, and calls the hooks containsPoint,
 * onPressDown, onTap and onPressUp that subclasses override. Offsets and the ParagraphInfo are
 * stored values, and getOffsetAt reads from that info, so setInfo must run before it.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Paint;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.changdulib.reader.ParagraphInfo;
import com.tormelin.changdulib.util.Logger;

/**
 * Base for blocks laid out as one unit. Most per-line TextParagraph queries return fixed defaults.
 * getCurrentLine returns currentLine, getResumeLine returns visibility and getLineCount returns
 * lineCount.
 */
public abstract class BaseTextBlock extends PageElement
    implements LayoutBlock, Measurable
{

    /**
     * Starts at -1 and changes only through moveToLine or setIndex; getCurrentLine returns it.
     */
    private int currentLine;
    /**
     * -1 before any layout and after a layout that ended above drawHeight, which isVisible reads
     * as shown; 0 after a layout that reached or passed drawHeight.
     */
    private int visibility;
    /**
     * Set to 1 by both constructors, and no method here changes it.
     */
    private int lineCount;
    private long endOffset;
    private long startOffset;
    protected StringBuffer content;
    /**
     * Transient, so it is not part of serialized state; only onTouchEvent sets or clears it.
     */
    private transient boolean pressed;
    private ParagraphInfo chapter;

    /**
     * Fields are first given their defaults and then overwritten from the source. content and
     * chapter end up as the same objects as the source's, so edits to the buffer show in both
     * blocks. pressed is not copied and starts false.
     */
    public BaseTextBlock(BaseTextBlock block)
    {
        super(block);
        currentLine = -1;
        visibility = -1;
        lineCount = 1;
        pressed = false;
        currentLine = block.currentLine;
        visibility = block.visibility;
        lineCount = block.lineCount;
        startOffset = block.startOffset;
        endOffset = block.endOffset;
        chapter = block.chapter;
        content = block.content;
    }

    /**
     * visibility starts at -1, so a new block counts as visible before its first layout.
     */
    public BaseTextBlock(StringBuffer buffer)
    {
        currentLine = -1;
        visibility = -1;
        lineCount = 1;
        pressed = false;
        content = buffer;
    }

    @Override
    public int getCurrentLine()
    {
        return currentLine;
    }

    @Override
    public int getResumeLine()
    {
        return visibility;
    }

    @Override
    public int getLineOfChar(int charIndex)
    {
        return 0;
    }

    @Override
    public int getDrawnLength(int startChar)
    {
        return 0;
    }

    @Override
    public int getLineStartChar(int line)
    {
        return 0;
    }

    @Override
    public int getLineAhead(int count)
    {
        return 0;
    }

    @Override
    public float getLineStartX(int line)
    {
        return 0.0F;
    }

    @Override
    public float getLineEndX(int line)
    {
        return 0.0F;
    }

    @Override
    public boolean isLastLine(int line)
    {
        return false;
    }

    @Override
    public int getCurrentLineStart()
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

    /**
     * index is passed straight to the ParagraphInfo and option is ignored. chapter is null until
     * setInfo runs or the block is copied from one that has info.
     */
    @Override
    public long getOffsetAt(int index, boolean option)
    {
        return chapter.getOffset(index);
    }

    @Override
    public long getLineSourceOffset(int line)
    {
        return 0L;
    }

    @Override
    public void markSearchHits(String text)
    {
    }

    @Override
    public void clearSearchHits()
    {
    }

    /**
     * page, paint and extraOption reach layoutWrapped, which does not use them.
     */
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

    /**
     * Lays the block out from x 0 at the given y. page, paint, option and extraOption do not
     * affect the result.
     */
    @Override
    public float layoutWrapped(TextPage page, Paint paint, float y, boolean option, int drawHeight, boolean extraOption)
    {
        float yOffset = layout(0.0F, y, drawHeight);
        // Example: with drawHeight 1000, a bottom of 980 sets -1 and the block is drawn; a bottom
        // of 1000 or 1200 sets 0, and the subclass's draw then returns early.
        if (yOffset < (float)drawHeight)
            visibility = -1;
        else
            visibility = 0;
        // Debug builds log the bottom reached and the height it was compared against.
        if (AppConfig.DEBUG)
            Logger.error((new StringBuilder("yoffset:")).append(yOffset).append(",drawheight:").append(drawHeight).toString());
        return yOffset;
    }

    @Override
    public int getFirstLine()
    {
        return 0;
    }

    @Override
    public int getLastLine()
    {
        return 0;
    }

    @Override
    public int getTitleLineCount(int textSize, String bookId)
    {
        return 0;
    }

    @Override
    public boolean moveToLine(int line)
    {
        // Records the line and always reports it found.
        currentLine = line;
        return true;
    }

    @Override
    public int getLineTextStart(int line)
    {
        return 0;
    }

    @Override
    public long getStartOffset()
    {
        return startOffset;
    }

    @Override
    public int getLineCount()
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
    public void moveToLineOfChar(int charIndex)
    {
    }

    @Override
    public long getEndOffset()
    {
        return endOffset;
    }

    @Override
    public void setEndOffset(long offset)
    {
        endOffset = offset;
    }

    @Override
    public boolean hasTitle()
    {
        return false;
    }

    @Override
    public float getXAt(int index, float x)
    {
        return 0.0F;
    }

    @Override
    public boolean isTitleTruncated()
    {
        return false;
    }

    @Override
    protected boolean isLastLineBlank()
    {
        return false;
    }

    @Override
    protected boolean isFirstLineBlank()
    {
        return false;
    }

    @Override
    public void setHasTitle(boolean hasTitle)
    {
    }

    @Override
    public float getLineX(int line)
    {
        return -1F;
    }

    /**
     * x is ignored and index comes back unchanged.
     */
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
    public int[] getSentenceBounds(int charIndex)
    {
        // Delegates to findSentenceBounds over the whole content.
        return findSentenceBounds(charIndex, content, false);
    }

    @Override
    public String getNoteIdAt(float x, float y)
    {
        return null;
    }

    /**
     * Writes the same field as moveToLine, so the last of the two calls decides getCurrentLine.
     */
    @Override
    public void setIndex(int index)
    {
        currentLine = index;
    }

    /**
     * True only while visibility is -1, that is, before any layout or after a layout that ended
     * above drawHeight.
     */
    protected boolean isVisible()
    {
        return visibility == -1;
    }

    /**
     * action 0 is down and 1 is up. A down inside sets pressed. An up while pressed calls
     * onTap and returns true only if the point is inside, then always calls onPressUp and
     * clears pressed. Every other case returns false.
     */
    @Override
    public boolean onTouchEvent(float x, float y, int action)
    {
        // Traced cases not in the description above: a down outside leaves pressed false, so the
        // following up returns false and calls no hook. Any other action, such as a move, while
        // pressed changes nothing and returns false.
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
                    onTap();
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

    /**
     * The three hooks do nothing by default, so a subclass overrides only the ones it needs.
     */
    protected void onPressDown()
    {
    }

    protected void onPressUp()
    {
    }

    protected void onTap()
    {
    }

    protected boolean isPressed()
    {
        return pressed;
    }

    /**
     * Defaults to false, so a block that does not override it never becomes pressed.
     */
    protected boolean containsPoint(float x, float y)
    {
        return false;
    }
}
