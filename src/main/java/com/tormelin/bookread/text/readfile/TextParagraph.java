/*
 * Lays one paragraph of book text out as a table of line starts plus one x position per character,
 * then draws it line by line into a page's draw cache. The constructor asks a TextLayouter to fill
 * lineOffsets and charWidths, and retries once with a doubled line table. layoutWrapped then walks
 * those arrays from the current line, queuing characters, underlines, search highlights, chapter
 * titles and favorite highlights until the page height is reached. lineIndex marks where drawing
 * starts and drawLineIndex records where it stopped, so getResumeLine, getDrawnLength and
 * layoutChar depend on an earlier layoutWrapped call. Title detection relies on sentinel values in
 * charWidths, and source offsets come from the ParagraphInfo set through setInfo.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig2;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.ChapterTitleHelper;
import com.tormelin.common.CutoutUtils;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;
import com.tormelin.util.TextReplacer;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A paragraph of plain text, laid out into lines and drawn onto a page.
 */
public class TextParagraph extends PageElement {
    private static boolean debug = false;
    /**
     * One replacer shared by every paragraph; it is used only when AppConfig2.translateEnabled is
     * set at construction time.
     */
    private static TextReplacer textReplacer = new TextReplacer();

    /**
     * The paragraph characters; each index lines up with the same index in charWidths. The copy
     * constructor shares this object instead of copying it, so a change made through getBuffer
     * shows in both paragraphs.
     */
    private StringBuffer text;
    /**
     * Taken from the settings by refreshSettings; added to the paint text size to step from one
     * baseline to the next.
     */
    public int lineSpacing;
    private String bookId;
    private String fontName;
    private boolean hasTitle;
    private boolean underline = false; // underline
    private boolean titleTruncated; // the chapter title did not fit on the page
    /**
     * Line index set by setIndex. layoutWrapped may stop early, within 10px of the page height,
     * when drawLineIndex reaches it and it is positive.
     */
    private int stopLine;
    /**
     * Cached result of getTitleLineCount: -1 means not computed yet, 0 means no complete title was
     * found.
     */
    private int cachedTextIndex = -1;
    /**
     * Slot in lineOffsets where the next draw starts. moveToLineOfChar can leave it at -1, which
     * layoutWrapped turns back into 0.
     */
    private int lineIndex = 0;
    /**
     * Set by layoutWrapped: the line slot where drawing stopped because the page was full, or -1
     * once every line was drawn.
     */
    private int drawLineIndex = -1;
    /**
     * Search state filled by markSearchHits: the start offsets of up to 300 matches, how many are
     * stored, and the shared match length. A hitLength of 0 turns highlighting off.
     */
    private int[] hitOffsets;
    private int hitCount;
    private int hitLength;
    /**
     * Source offsets of the paragraph bounds; here they are only stored and returned through the
     * start/end offset accessors.
     */
    private long position = 0;
    private long endPosition = 0;
    /**
     * Tap radius for note icons. It stays 0 until drawFavorites first draws a note bitmap.
     */
    private int noteHeight;
    private boolean hasTopMark;
    private boolean hasBottomMark;

    /**
     * Chosen at construction. When true, layout goes through layoutSpecial and drawing through
     * SpecialParagraphRenderer, and favorites, underlines and search highlights are skipped.
     */
    private boolean leadingSpace;

    /**
     * Centre points of the note icons drawn in the last layoutWrapped pass, keyed by note id. The
     * list is cleared at the start of each non-special pass and filled through updateMetrics.
     */
    private ArrayList<LayoutMetrics> marks;
    private ReadSetting settings;
    // start offset in the text of each line
    private int[] lineOffsets;
    /**
     * One float per character: its x position on its line, or a TextLayouter sentinel
     * (NO_POSITION, HIDDEN_CHAR, TITLE_MARK, TITLE_CHAR). A new line is recognised where a
     * position is not greater than the one before it.
     */
    private float[] charWidths;
    private com.tormelin.changdulib.reader.ParagraphInfo paragraphCursor = null; // this paragraph information
    /**
     * Baseline where the last layoutWrapped pass began; lastLineHeight is measured from it.
     */
    private float startY;

    private float lastLineHeight = 0.0f; // height drawn by the last layout
    // the number of lines
    private int lineCount;

    private TextParagraph() {
    }

    /**
     * Copies the layout so the new paragraph can be drawn from its own current line without moving
     * the source. Search hits, stopLine, startY and titleTruncated are not carried over.
     */
    public TextParagraph(TextParagraph paragraph) {
        super(paragraph);
        titleTruncated = false;
        this.text = paragraph.text;
        // lineOffsets and charWidths get fresh arrays, so moving or laying out one copy does not
        // touch the other's line table.
        lineOffsets = new int[paragraph.lineOffsets.length];
        for (int i = 0; i < paragraph.lineOffsets.length; i++) {
            lineOffsets[i] = paragraph.lineOffsets[i];
        }
        charWidths = new float[paragraph.charWidths.length];
        for (int i = 0; i < charWidths.length; i++) {
            charWidths[i] = paragraph.charWidths[i];
        }
        lineIndex = paragraph.lineIndex;
        drawLineIndex = paragraph.drawLineIndex;
        position = paragraph.position;
        endPosition = paragraph.endPosition;
        paragraphCursor = paragraph.paragraphCursor;
        // The list is new but holds the same LayoutMetrics objects, so updateMetrics on either
        // paragraph changes the shared origins of notes already present.
        if (paragraph.marks != null) {
            this.marks = new ArrayList<>();
            int size = paragraph.marks.size();
            for (int i = 0; i < size; i++) {
                this.marks.add(paragraph.marks.get(i));
            }
        } else {
            this.marks = paragraph.marks;
        }
        this.settings = paragraph.settings;
        this.bookId = paragraph.bookId;
        this.fontName = paragraph.fontName;
        this.hasTitle = paragraph.hasTitle;
        lineCount = paragraph.lineCount;
        lastLineHeight = paragraph.lastLineHeight;
        cachedTextIndex = paragraph.cachedTextIndex;
        hasTopMark = paragraph.hasTopMark;
        hasBottomMark = paragraph.hasBottomMark;
        noteHeight = paragraph.noteHeight;
        leadingSpace = paragraph.leadingSpace;

        // Recomputes lineSpacing and underline from the shared settings instead of copying them.
        refreshSettings();
    }

    @Override
    public boolean isSpecial() {
        // leadingSpace marks the paragraphs laid out by layoutSpecial and drawn by
        // SpecialParagraphRenderer.
        return leadingSpace;
    }

    /**
     * Lays the text out at construction. firstLength goes only to the normal layout. The special
     * layout may hand back a different buffer, and that buffer replaces text.
     */
    public TextParagraph(StringBuffer paragraphText, com.tormelin.bookread.text.textpanel.TextLayouter textPanel, ReadSetting s, String bookId,
                  String typefaceName, int firstLength, boolean leadingSpace) {
        this.leadingSpace = leadingSpace;
        text = paragraphText;

        // Runs before the line table is sized and before layout, so lines and widths are measured
        // on the replaced text.
        if (AppConfig2.translateEnabled)
            textReplacer.replaceInBuffer(text);

        // allocateLineOffsets reads the text field and ReadSetting, so text must already be
        // assigned at this point.
        lineOffsets = allocateLineOffsets(text.length(), false);
        if (leadingSpace) {
            Object[] array = textPanel.layoutSpecial(paragraphText, lineOffsets);
            charWidths = (float[]) array[0];
            text = (StringBuffer) array[1];
        } else {
            charWidths = textPanel.layout(text, lineOffsets, firstLength);
        }
        // layout failed, retry with a larger line table
        if (charWidths == null) {
            // A null charWidths from layout is taken to mean the line table was too small, and
            // this second call doubles the table. No further retry follows, so a second null stays
            // null.
            lineOffsets = allocateLineOffsets(text.length(), true);
            if (leadingSpace) {
                Object[] array = textPanel.layoutSpecial(paragraphText, lineOffsets);
                charWidths = (float[]) array[0];
                text = (StringBuffer) array[1];
            } else {
                charWidths = textPanel.layout(text, lineOffsets, firstLength);
            }
        }

        // skip to the first laid-out line
        lineIndex = 0;
        // Unused slots hold -1, so the current line starts at the first filled slot. When no slot
        // is filled it falls back to slot 0.
        while (lineIndex < lineOffsets.length && lineOffsets[lineIndex] == -1)
            lineIndex++;
        if (lineIndex == lineOffsets.length)
            lineIndex = 0;

        settings = s;
        this.bookId = bookId;
        this.fontName = typefaceName;
        titleTruncated = false;
        refreshSettings();
    }

    /**
     * Sizes a fresh line table with every slot set to -1 and stores it in lineOffsets. With
     * forceGrow and an existing table the size doubles; otherwise it is estimated from the text
     * length. The textLength argument is not read; text.length() is used instead.
     */
    protected int[] allocateLineOffsets(int textLength, boolean forceGrow) {
        int maxLines;
        if (lineOffsets != null && forceGrow) {
            maxLines = lineOffsets.length * 2;
        } else {
            // Worked example: 100 characters, font size 20 and margins summing to 10 give 100/5 =
            // 20 lines, plus 100/4 = 25 because 70 > 30, plus 2, which is 47 and under the cap of
            // 100. A font size above 30 starts from 100/3 + 5 = 38 instead.
            int maxLettersPerLine = 80 - (ReadSetting.getInstance().getLeftMargin() + ReadSetting.getInstance().getRightMargin());
            maxLines = (ReadSetting.getInstance().getFontSize() > 30 ? text.length() / 3 + 5 : text.length() / 5);
            if (maxLettersPerLine > 30) {
                maxLines += text.length() / 4;
            }
            maxLines += 2;
            // The count never exceeds the character count, so an empty text yields a zero-length
            // table.
            maxLines = (maxLines > text.length()) ? text.length() : maxLines;
        }
        lineOffsets = new int[maxLines];
        for (int i = 0; i < maxLines; i++) {
            lineOffsets[i] = -1;
        }
        return lineOffsets;
    }

    protected void refreshSettings() {
        lineSpacing = settings.getLineSpacing();
        // Any non-null underline setting turns underlining on; its value is not otherwise used
        // here.
        if (settings.getUnderline() != null) {
            underline = true;
        } else
            underline = false;
    }

    protected int textLength() {
        return text.length();
    }

    protected int currentLineOffset() {
        return lineOffsets[lineIndex];
    }

    @Override
    public int getLineOfChar(int pos) {
        if (pos < lineOffsets[lineIndex])
            return 0;
        int type = getLineCount();
        for (int i = lineIndex; i <= type; i++) {
            if (lineOffsets[i] != -1
                    && (i == getLastLine() || (pos >= lineOffsets[i] && i + 1 < lineOffsets.length
                    && pos < lineOffsets[i + 1]))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean moveToLine(int variable) {
        boolean bln = false;
        // The target is clamped to the table bounds. The move happens only onto a filled slot, and
        // the return value says whether it did.
        variable = variable < 0 ? 0 : variable;
        variable = variable >= lineOffsets.length ? lineOffsets.length - 1 : variable;
        if (lineOffsets[variable] != -1) {
            lineIndex = variable;
            bln = true;
        }

        return bln;
    }

    @Override
    public void moveToLineOfChar(int charIndex) {
        int i;
        // An exact match on a line start selects that line. Otherwise the line before the first
        // slot that is empty or starts past charIndex is chosen. A charIndex before the first
        // start gives -1, and one past every start in a table with no empty slot leaves lineIndex
        // unchanged.
        for (i = 0; i < lineOffsets.length; i++) {
            if (charIndex == lineOffsets[i]) {
                lineIndex = i;
                return;
            }
            if (lineOffsets[i] == -1 || charIndex < lineOffsets[i]) {
                lineIndex = i - 1;
                return;
            }
        }
    }

    @Override
    public int getCurrentLine() {
        return lineIndex;
    }

    @Override
    public int getLineStartChar(int variable) {
        // Returns -1 for an empty slot inside the table and 0 for an index outside it.
        if (variable >= 0 && variable < lineOffsets.length) {
            return lineOffsets[variable];
        }
        return 0;
    }

    protected float getStartY() {
        return startY;
    }

    @Override
    public float getLayoutHeight() {
        return lastLineHeight;

    }

    /**
     * Counts the filled line slots the first time it is called and caches the count. Once
     * hasTitle is set, the stored count is returned as is.
     */
    @Override
    public int getLineCount() {
        if (hasTitle)
            return lineCount;
        // The cache test is lineCount == 0, so a paragraph with no filled slots recounts on every
        // call.
        if (lineCount == 0) {
            for (int i = 0; i < lineOffsets.length; i++) {
                if (lineOffsets[i] != -1)
                    lineCount++;
            }
        }
        return lineCount;
    }

    /**
     * Computes once how many lines the chapter title occupies, then caches the result. Worked
     * example: a title height of 100, width 30 and spacing 10 gives (100+30+10-1)/40 = 3, plus 1,
     * so 4. Finding a complete title also sets hasTitle.
     */
    @Override
    public int getTitleLineCount(int width, String text) {
        // Each run is a TITLE_MARK, then characters flagged TITLE_CHAR, then a closing TITLE_MARK;
        // the flagged characters form the title text. If several runs exist, the last complete one
        // sets the count.
        if (cachedTextIndex == -1) {
            for (int i = 0; i < charWidths.length; i++) {
                if (charWidths[i] != com.tormelin.bookread.text.textpanel.TextLayouter.TITLE_MARK)
                    continue;
                StringBuilder buffer = new StringBuilder(this.text.length());
                while (charWidths[++i] == com.tormelin.bookread.text.textpanel.TextLayouter.TITLE_CHAR) {
                    buffer.append(this.text.charAt(i));
                }
                if (charWidths[i] == com.tormelin.bookread.text.textpanel.TextLayouter.TITLE_MARK) {
                    hasTitle = true;
                    // Here text is the parameter passed to measureTitle, while this.text supplies
                    // the title characters. Adding width + lineSpacing - 1 before dividing by
                    // width + lineSpacing rounds the quotient up.
                    cachedTextIndex = (int) ((ChapterTitleHelper.measureTitle(buffer.toString(), text, fontName) + width
                            + lineSpacing - 1.0f) / (lineSpacing + width)) + 1;
                }
            }
        }
        if (cachedTextIndex == -1)
            cachedTextIndex = 0;
        return cachedTextIndex;
    }

    @Override
    public float getLineX(int index) {
        // Returns the first real position at or after index, skipping NO_POSITION slots. It
        // returns -1 when index is out of range or only sentinels follow.
        while (index >= 0 && index < charWidths.length) {
            if (charWidths[index] == com.tormelin.bookread.text.textpanel.TextLayouter.NO_POSITION) {
                index++;
                continue;
            }
            return charWidths[index];
        }
        return -1;
    }

    @Override
    public int[] getSentenceBounds(int charIndex) {
        return findSentenceBounds(charIndex, this.text, false);
    }

    protected float nextWidth(float[] charWidths, int index) {
        // Looks for the next positioned character after index. A character sitting at
        // TextDraw.leftPadding, or leftPadding + 0.01, starts another line, so -1 is returned
        // there as well as when nothing follows.
        for (int i = index + 1; i >= 0 && i < charWidths.length; i++) {
            if (charWidths[i] == TextDraw.leftPadding || charWidths[i] == TextDraw.leftPadding + 0.01f) {
                return -1;
            } else if (charWidths[i] == com.tormelin.bookread.text.textpanel.TextLayouter.NO_POSITION)
                continue;
            else {
                return charWidths[i];
            }
        }
        return -1;
    }

    @Override
    public int getLineAhead(int variable) {
        int i = 0;
        int lines = getLineCount();
        // Works only when the cached line count fits inside the table; otherwise 0 is returned.
        if (lines > 0 && lines <= lineOffsets.length) { // lines represent the actual number of lines
            if (variable >= lines) {
                variable = lines - 1;
            }
            // Walks forward from the current line, using up one step per filled slot. Example: all
            // slots filled, lineIndex 0, 5 lines and a request of 2: the loop uses slots 0 and 1
            // and returns 2. A request of 9 is first cut to 4.
            for (i = lineIndex; i < lineOffsets.length && variable > 0; i++) {
                if (lineOffsets[i] != -1) {
                    variable--;
                }
            }
            // out of range
            if (i == lineOffsets.length || lineOffsets[i] == -1) {
                // Landing past the table or on an empty slot falls back to the last line when it
                // is filled, otherwise to the current line.
                if (i >= lines) {
                    i = lines - 1;
                    if (lineOffsets[i] != -1)
                        return i;
                }
                i = lineIndex;
            }
            return i;
        }
        return 0;
    }

    @Override
    public int getLineTextStart(int lineIndex) {
        // Empty slots give 0. Only the first filled line is scanned for indentation; other lines
        // return their start offset unchanged.
        if (lineOffsets[lineIndex] == -1)
            return 0;
        if (lineIndex == getFirstLine()) {
            // Walks while positions do not decrease. It returns the first character drawn clearly
            // right of leftPadding, or one at leftPadding whose successor is past leftPadding + 1,
            // so leading indent characters are skipped.
            for (int i = lineOffsets[lineIndex]; i < text.length() && i < charWidths.length && i + 1 < charWidths.length
                    && charWidths[i] <= charWidths[i + 1]; i++) {
                if ((charWidths[i] < TextDraw.leftPadding + 0.0001
                        && i + 1 < text.length() && charWidths[i + 1] > TextDraw.leftPadding + 1)
                        || charWidths[i] > TextDraw.leftPadding + 1)
                    return i;
            }
        }
        return lineOffsets[lineIndex];
    }

    @Override
    public long getStartOffset() {
        return position;
    }

    @Override
    public int getDrawnLength(int startIndex) {
        // Counts the characters drawn by the last layoutWrapped pass from startIndex: up to the
        // start of the line where drawing stopped, or to the text end when everything was drawn. A
        // startIndex before the current line start yields 0 unless the current line is 0.
        if ((lineIndex != 0) && startIndex < lineOffsets[lineIndex]) {
            return 0;
        }
        if (drawLineIndex == -1) {
            return text.length() - startIndex;
        }
        return lineOffsets[drawLineIndex] - startIndex;
    }

    public int remainingLength() {
        // Same measure taken from the current line start: the characters placed between it and the
        // stopping point.
        if (drawLineIndex == -1) {
            return text.length() - lineOffsets[lineIndex];
        }
        return lineOffsets[drawLineIndex] - lineOffsets[lineIndex];
    }

    @Override
    public void setIndex(int index) {
        // The value becomes stopLine, which only layoutWrapped reads.
        this.stopLine = index;
    }

    @Override
    public void markSearchHits(String text) {
        int searchIndex = 0;
        // Matches are taken left to right without overlap, stepping past each one; searching "aa"
        // in "aaaa" stores offsets 0 and 2. An empty search string stores the same offset until
        // the 300 cap and leaves hitLength 0, so nothing is highlighted.
        searchIndex = this.text.indexOf(text, searchIndex);
        hitLength = text.length();
        // hitCount carries over from earlier calls; only clearSearchHits sets it back to zero.
        hitOffsets = new int[300];
        while (hitCount < 300 && searchIndex != -1) {
            hitOffsets[hitCount] = searchIndex;
            hitCount++;
            searchIndex = this.text.indexOf(text, searchIndex + text.length());
        }
    }

    @Override
    public void clearSearchHits() {
        hitOffsets = null;
        hitLength = 0;
        hitCount = 0;
    }

    protected final boolean isSearchHit(int index) {
        // Linear scan over the stored matches; a character is a hit when it lies inside any range
        // [offset, offset + hitLength).
        for (int i = 0; i < hitCount; i++) {
            if (index >= hitOffsets[i] && index < hitOffsets[i] + hitLength) {
                return true;
            }
        }
        return false;
    }

    @Override
    public StringBuffer getBuffer() {
        return this.text;
    }

    @Override
    public String getLineText(int index) {
        if (lineOffsets[index] == -1) {
            return "";
        }
        // The substring runs from the line start to the end of the paragraph, not to the end of
        // that line.
        return text.substring(lineOffsets[index], text.length());
    }

    @Override
    public void setStartOffset(long offset) {
        this.position = offset;
    }

    @Override
    public long getEndOffset() {
        return endPosition;
    }

    @Override
    public void setEndOffset(long offset) {
        this.endPosition = offset;
    }

    @Override
    public int getResumeLine() {
        return drawLineIndex;
    }

    @Override
    public float layoutChar(com.tormelin.bookread.text.textpanel.TextPage tp, Paint paint, float yOffset, int height, boolean folding) {
        // Drawing always happens with fakeDraw false; only the returned y is adjusted afterwards.
        float result = layoutWrapped(tp, paint, yOffset, false, height, folding);

        // Special paragraphs give back one lineSpacing. A normal paragraph that finished on this
        // page (resume line -1) gets the paragraph spacing added below it; one cut off by the page
        // end gets none.
        if (leadingSpace) {
            result -= lineSpacing;
        } else if (getResumeLine() == -1) {
            result += ReadSetting.getInstance().getParagraphSpacing(); // extra spacing after the paragraph end
        }

        return result;
    }

    @Override
    public com.tormelin.changdulib.reader.ParagraphInfo getInfo() {
        return this.paragraphCursor;
    }

    @Override
    public void setInfo(com.tormelin.changdulib.reader.ParagraphInfo info) {
        paragraphCursor = info;
    }

    @Override
    public long getOffsetAt(int index, boolean isBackForward) {
        // Maps a character index to a source offset through paragraphCursor; -1 means there is no
        // usable offset.
        if (paragraphCursor == null || paragraphCursor.length() == 0) {
            return -1;
        }
        int charIndex = index;
        // Indexes past the end are clamped to the last character, but only an index exactly equal
        // to the length gets the negated offset below.
        if (charIndex >= paragraphCursor.length()) {
            charIndex = paragraphCursor.length() - 1;
        }
        // Line-break, carriage-return and NUL characters have no position of their own. When going
        // backward, the walk skips a run of them and returns the offset just after the last real
        // character; otherwise the result is -1.
        if (paragraphCursor.getText().charAt(charIndex) == '\n' || paragraphCursor.getText().charAt(charIndex) == '\r'
                || paragraphCursor.getText().charAt(charIndex) == '\0') {
            if (isBackForward) {
                int i = charIndex - 1;
                while (i >= 0) {
                    if (paragraphCursor.getText().charAt(i) == '\n' || paragraphCursor.getText().charAt(i) == '\r'
                            || paragraphCursor.getText().charAt(i) == '\0') {
                        i--;
                    } else {
                        return paragraphCursor.getOffset(i + 1);
                    }
                }
            }
            return -1;
        }

        // The result is the negated offset of the last character, so an index at the paragraph end
        // comes out negative.
        if (index == paragraphCursor.length()) {
            return (paragraphCursor.getOffset(charIndex) * -1);
        }

        return paragraphCursor.getOffset(charIndex);
    }

    @Override
    public float getXAt(int index, float yOffset) {
        // getCharIndexAt treats yOffset as a coordinate compared with the stored positions; the
        // position of the character it finds is returned.
        int offset = getCharIndexAt(index, yOffset);
        return charWidths[offset];
    }

    @Override
    public float measureLine(int width, int index, float yOffset, int emWidth, boolean isHorizontal) {
        float textXOffset = 0;

        // Computes the right edge of the character under the point. That is the next character's
        // position if it is on the same line, or the text area's right edge if the next one wraps.
        // For the last character, or one followed by NO_POSITION, it is the character's position +
        // emWidth.
        int charIndex = getCharIndexAt(index, yOffset);
        if (charIndex + 1 < charWidths.length && charWidths[charIndex + 1] != com.tormelin.bookread.text.textpanel.TextLayouter.NO_POSITION) {
            if (charWidths[charIndex] > charWidths[charIndex + 1]) {
                // Right edge = width minus the left padding, minus both cutout insets in cutout
                // mode 1, minus TextDraw.rightPadding. Example: width 1080 with left and right
                // padding of 40 and no cutout gives 1000.
                int m = width - com.tormelin.bookread.text.textpanel.TextPage.getLeftPadding();
                if (settings.getCutoutMode() == 1) {
                    Rect rect = CutoutUtils.getCutoutRect();
                    m -= rect.left + rect.right;
                }
                textXOffset = m - TextDraw.rightPadding;
            } else {
                textXOffset = charWidths[charIndex + 1];
            }
        } else {
            textXOffset = charWidths[charIndex] + emWidth;
        }

        return textXOffset;
    }

    @Override
    public int getCharIndexAt(int index, float yOffset) {
        // Clamps index into range, then scans forward for the character whose span holds yOffset.
        // Example: scanning from index 1 with positions 20 at 1 and 30 at 2 and a yOffset of 25
        // finds 20 <= 25 < 30, so 1 is returned.
        if (charWidths == null || charWidths.length == 0)
            return 0;
        if (index >= charWidths.length) {
            index = charWidths.length - 1;
        }
        if (index < 0) {
            index = 0;
        }
        for (int i = index; i < charWidths.length; i++) {
            // The scan also stops at the last character; at a first character, or one at
            // leftPadding, when yOffset lies left of it; and at a character ending its line (next
            // position not greater) once yOffset is past both.
            if (i + 1 > charWidths.length - 1 || (i == 0 && charWidths[i] > TextDraw.leftPadding && yOffset <= charWidths[i])
                    || (charWidths[i] == TextDraw.leftPadding && yOffset <= charWidths[i])
                    || (charWidths[i] <= yOffset && charWidths[i + 1] > yOffset)
                    || (charWidths[i] <= yOffset && charWidths[i + 1] <= yOffset && charWidths[i] >= charWidths[i + 1])) {
                return i;
            }
        }
        return index;
    }

    @Override
    public boolean isTitleTruncated() {
        return titleTruncated;
    }

    @Override
    public String getNoteIdAt(float x, float y) {
        if (marks != null) {
            for (int i = 0, size = marks.size(); i < size; i++) {
                LayoutMetrics metrics = marks.get(i);
                // A note matches when both coordinates are within noteHeight of its centre, which
                // makes a square rather than a circle. While noteHeight is 0 only an exact hit
                // matches. The first match in list order wins.
                if (Math.abs(metrics.getOriginX() - x) > noteHeight || Math.abs(metrics.getOriginY() - y) > noteHeight) {
                    continue;
                }
                return String.valueOf(metrics.getIndex());
            }
        }
        return null;
    }

    @Override
    public int getFirstLine() {
        // Returns the first filled slot; an all-empty table gives 0, the same as a real slot 0.
        // getLastLine below does the same from the end.
        for (int i = 0; i < lineOffsets.length; i++) {
            if (lineOffsets[i] == -1) {
                continue;
            }
            return i;
        }
        return 0;
    }

    @Override
    public int getLastLine() {
        for (int i = lineOffsets.length - 1; i >= 0; i--) {
            if (lineOffsets[i] != -1) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean hasTitle() {
        return hasTitle;
    }

    @Override
    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    @Override
    public boolean isLastLine(int line) {
        // A paragraph with a title reports every line as the last one.
        if (line == lineCount - 1 || hasTitle) {
            return true;
        }
        return false;
    }

    @Override
    public float layoutWrapped(com.tormelin.bookread.text.textpanel.TextPage tp, Paint paint, float yOffset, boolean fakeDraw, int height, boolean folding) {
        // For each paragraph id the cache keeps a text buffer plus a float array of x,y pairs, two
        // floats per buffered character. indexXY starts after the pairs already stored.
        com.tormelin.bookread.text.textpanel.DrawCache nowImage = tp.getDrawCache();
        StringBuffer mImageSB = nowImage.getText(paragraphCursor.id);
        float[] textXOffset = nowImage.getPositions(paragraphCursor.id);

        float textSize = paint.getTextSize();
        int indexXY = mImageSB.length() * 2;
        // Without a laid-out position array nothing is drawn and the y offset is returned
        // unchanged.
        if (charWidths == null || charWidths.length <= 0)
            return yOffset;
        // Special paragraphs are drawn in one go by SpecialParagraphRenderer, with a line step of
        // lineSpacing + textSize. lineIndex, drawLineIndex and lastLineHeight are not touched on
        // this path.
        if (leadingSpace) {
            yOffset = com.tormelin.bookread.text.textpanel.SpecialParagraphRenderer.getInstance().draw(text.toString(),
                    charWidths, yOffset, lineSpacing + textSize);
        } else {
            // Marks and note centres are rebuilt on every pass, so getNoteIdAt only sees the notes
            // drawn last time.
            hasTopMark = false;
            hasBottomMark = false;
            if (marks == null) {
                marks = new ArrayList<>();
            } else {
                marks.clear();
            }
            // rightPage is the page width less the left padding, and less the cutout insets only
            // in full-screen cutout mode. Underlines are clamped to it minus rightPadding.
            int rightLeft = com.tormelin.bookread.text.textpanel.TextPage.getLeftPadding();
            int rightPage = tp.getPageWidth() - rightLeft;
            if (settings.getCutoutMode() == 1 && settings.isFullScreen()) {
                Rect rect = CutoutUtils.getCutoutRect();
                rightPage -= rect.left + rect.right;
            }
            // Bold and italic are set on the passed paint on every pass, so the setting decides
            // whatever state the paint was in before.
            if (settings.getBoldStyle() != null) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
            if (settings.getItalicStyle() != null) {
                paint.setTextSkewX(-0.3f);
            } else {
                paint.setTextSkewX(0.0f);
            }
            // Saved so lastLineHeight can report how much height this pass used.
            startY = yOffset;
            if (lineIndex == -1)
                lineIndex = 0;
            // drawLineIndex starts at the current line and advances as lines wrap. It ends either
            // at the first line that did not fit or at -1.
            drawLineIndex = lineIndex;
            int offset = lineOffsets[lineIndex];
            if (offset != -1) {
                boolean drawIt = true;
                for (int i = offset; i < text.length(); i++) {
                    // ch is the truncated position, so comparing it with the sentinels catches
                    // HIDDEN_CHAR, NO_POSITION and TITLE_MARK. Hidden characters are skipped
                    // before anything else.
                    int ch = (int) charWidths[i];
                    if (ch == com.tormelin.bookread.text.textpanel.TextLayouter.HIDDEN_CHAR)
                        continue;
                    // This branch runs once for the first positioned character, and again for each
                    // character that starts a new line (position not greater than the previous
                    // one), to draw that line's decorations.
                    if (charWidths[i] < com.tormelin.bookread.text.textpanel.TextLayouter.NO_POSITION
                            && (drawIt || charWidths[i] < charWidths[i - 1] + 0.001f)) {
                        // For the first line the baseline is the current y. For later lines
                        // yOffset has not been advanced yet, so the line's baseline is one step
                        // lower.
                        float drawXOffset = drawIt ? yOffset : yOffset + textSize + lineSpacing;
                        // Decorations are queued only for lines whose baseline is above the page
                        // height.
                        if (drawXOffset < height) {
                            // the line start
                            int lineStartIndex = getLineOfChar(i);

                            // draw notes
                            drawFavorites(tp, paint, drawXOffset, charWidths, lineStartIndex, folding);

                            // draw the underline
                            if (underline) {
                                float tempRightPage = rightPage - TextDraw.rightPadding;
                                // On the last line the underline stops one text size past the last
                                // positioned character rather than at the right edge, capped at
                                // the right edge. Example: a last character at x 500 with text
                                // size 40 ends the underline at 540.
                                if (lineStartIndex == getLineCount() - 1) {
                                    int zEnd = charWidths.length - 1;
                                    while (zEnd >= i && charWidths[zEnd] > com.tormelin.bookread.text.textpanel.TextLayouter.NO_POSITION - 0.1) {
                                        zEnd--;
                                    }
                                    tempRightPage = charWidths[zEnd] + textSize;
                                    if (tempRightPage > rightPage - TextDraw.rightPadding) {
                                        tempRightPage = rightPage - TextDraw.rightPadding;
                                    }
                                }

                                // The underline runs from the line's first visible character, 3dp
                                // below the baseline.
                                nowImage.addUnderline(charWidths[getLineTextStart(lineStartIndex)],
                                        ClickUtil.dipToPx(3.0f) + drawXOffset,
                                        tempRightPage,
                                        drawXOffset + ClickUtil.dipToPx(3.0f));
                            }

                            // After the first line, only wrapped characters (where x drops)
                            // re-enter this branch.
                            drawIt = false;
                        }
                    }
                    // Placeholder characters take no position and draw nothing.
                    if (ch == com.tormelin.bookread.text.textpanel.TextLayouter.NO_POSITION)
                        continue;
                    char charDraw = text.charAt(i);
                    // Characters on the current drawing line are converted when that line's first
                    // position, times 100 and truncated, is odd. Building the BigDecimal from
                    // Float.toString keeps the decimal as printed, so 12.01 gives 1201, which is
                    // odd, and the characters go through convertChar.
                    if (drawLineIndex < lineOffsets.length && drawLineIndex >= 0
                            && lineOffsets[drawLineIndex] < charWidths.length
                            && lineOffsets[drawLineIndex] >= 0) {
                        BigDecimal value = new BigDecimal(
                                Float.toString(charWidths[lineOffsets[drawLineIndex]]))
                                .multiply(new BigDecimal(100));
                        if (lineOffsets[drawLineIndex] != -1 && (int) value.floatValue() % 2 == 1) {
                            charDraw = com.tormelin.bookread.text.textpanel.TextLayouter.convertChar(charDraw);
                        }
                    }
                    // A TITLE_MARK run is drawn as one chapter title block; k ends on the closing
                    // mark or on the last array slot.
                    if (ch == com.tormelin.bookread.text.textpanel.TextLayouter.TITLE_MARK) {
                        StringBuilder buffer = new StringBuilder(text.length());
                        int k = i;
                        while (k + 1 < charWidths.length
                                && charWidths[++k] == com.tormelin.bookread.text.textpanel.TextLayouter.TITLE_CHAR) {
                            buffer.append(text.charAt(k));
                        }
                        // Only a run closed by a second TITLE_MARK counts as a title. Otherwise i
                        // jumps to k and the loop goes on.
                        if (charWidths[k] == com.tormelin.bookread.text.textpanel.TextLayouter.TITLE_MARK) {
                            ChapterTitleHelper.setPageHeight(height);
                            com.tormelin.bookread.text.textpanel.DrawCache.TitleItem title =
                                    nowImage.new TitleItem(buffer.toString(), bookId, fontName);
                            float titleHeight = (float) ChapterTitleHelper.drawTitle(tp, title, paint, yOffset, fakeDraw);
                            yOffset += titleHeight;
                            // A title that overflows during a real draw marks the paragraph as
                            // truncated, clears hasTitle and sets the resume line to 0. A fakeDraw
                            // pass keeps going so it can measure.
                            if (yOffset > height && !fakeDraw) {
                                titleTruncated = true;
                                setHasTitle(false);
                                lastLineHeight = yOffset - startY;
                                drawLineIndex = 0;
                                return yOffset;
                            }
                            titleTruncated = false;
                            // Advances by the number of title slots walked, and offset is moved to
                            // the closing mark.
                            drawLineIndex += k - i;

                            setHasTitle(true);
                            offset = k;
                            i = k;
                            continue;
                        }
                        i = k;
                    }

                    // A character whose position is not greater than the previous one starts a new
                    // line, which moves the baseline down one step. The character at the starting
                    // offset is never counted as a wrap.
                    boolean temp = i != offset && charWidths[i] < charWidths[i - 1] + 0.001f;
                    if (temp && ch != com.tormelin.bookread.text.textpanel.TextLayouter.NO_POSITION) {
                        drawLineIndex++;
                        yOffset += (lineSpacing + textSize);
                        // Stop once the next baseline reaches the page height. It also stops
                        // within 10px of the height when drawLineIndex reaches the stopLine set by
                        // setIndex and that line is positive. lastLineHeight records how much of
                        // the page this call consumed.
                        if (yOffset >= height || (height - yOffset < 10 && stopLine > 0 && drawLineIndex == stopLine)) {
                            if (debug) {
                                Log.e("TXTParagraph-->show", "charDraw = " + charDraw);
                                Log.e("TXTParagraph-->show", "yOffset:" + yOffset + "drawHeight:" + height + ":"
                                        + text.toString());
                            }

                            // The positions gathered so far are saved before the early return,
                            // because textXOffset is reassigned from ensureCapacity and may be a
                            // new array.
                            nowImage.setPositions(paragraphCursor.id, textXOffset);
                            lastLineHeight = yOffset - startY;
                            return yOffset;
                        }
                    }

                    // The replacement character and NUL still count for the line advance above but
                    // are never drawn.
                    if (charDraw == '\uFFFD' || charDraw == 0) {
                        continue;
                    }

                    // Search hits are drawn directly with a highlight box and an inverted colour
                    // instead of being batched. The box covers the glyph width plus 1px on each
                    // side and is one text size tall, shifted 4px below the baseline.
                    if (hitLength != 0 && isSearchHit(i)) {
                        // the search hit
                        nowImage.addRect(charWidths[i] - 1, yOffset - paint.getTextSize() + 4,
                                charWidths[i] + paint.measureText(text.charAt(i) + "") + 1, yOffset + 4,
                                settings.getSearchHighlightColor());

                        // draw the hit char in the inverted color
                        nowImage.setTextColor(0xff000000 | (~(settings.getSearchHighlightColor() << 2) >> 2));
                        nowImage.drawChar(charDraw, charWidths[i], yOffset);
                    } else {
                        // Normal characters go into the batched buffer, each with its x and
                        // baseline y appended as a pair.
                        mImageSB.append(charDraw);
                        textXOffset = ClickUtil.ensureCapacity(textXOffset, indexXY + 1);
                        textXOffset[indexXY] = charWidths[i];
                        textXOffset[indexXY + 1] = yOffset;
                        indexXY += 2;
                    }
                }

                // Reached when every character fit on the page.
                nowImage.setPositions(paragraphCursor.id, textXOffset);

                // -1 tells getResumeLine, getDrawnLength and layoutChar that the paragraph ended
                // on this page.
                drawLineIndex = -1;

                // Adds one line step for the last line, so the returned y is the next free
                // baseline.
                yOffset += (lineSpacing + textSize);

                lastLineHeight = yOffset - startY;
            }
        }

        return yOffset;
    }

    // draw notes
    protected final void drawFavorites(com.tormelin.bookread.text.textpanel.TextPage tp, Paint paint, float drawXOffset,
                                 float[] positions, int lineStartIndex, boolean fakeDraw) {
        // Highlights saved favorites that overlap one line. It compares each favorite's source
        // offset range with the line's, maps the overlap back to character indexes, and queues a
        // coloured rectangle. On the favorite's last line it also queues a note icon and stores
        // its centre in marks.
        if (!leadingSpace) {
            ArrayList<FavoriteItem> mBookMark = ApplicationInit.getFavoriteList();
            if (mBookMark != null) {
                com.tormelin.bookread.text.textpanel.DrawCache nowImage = tp.getDrawCache();

                // The line covers character indexes from its start to endCharIndex; the offset one
                // past the end gives the line's source end.
                int endCharIndex = findLineEnd(lineStartIndex);
                long startOffset = paragraphCursor.getOffset(lineOffsets[lineStartIndex]);// the start position of the current line
                long endOffset = paragraphCursor.getOffset(endCharIndex + 1);// the end position of the current line

                int rightPage = tp.getPageWidth();

                // A return inside this loop ends the whole pass, so favorites after an off-page
                // one are not drawn on this line.
                for (int i = 0; i < mBookMark.size(); i++) {
                    FavoriteItem copyMark = mBookMark.get(i);
                    // Favorites entirely outside the line's source range are skipped; touching
                    // either bound counts as overlap.
                    if (copyMark.getStartOffset() > endOffset || copyMark.getEndOffset() < startOffset) {
                        continue;
                    }
                    int start = 0;
                    // A favorite starting before this line covers from the line start. Otherwise
                    // the start walks forward to the first character at or past the favorite's
                    // source start.
                    if (copyMark.getStartOffset() <= startOffset) {
                        start = lineOffsets[lineStartIndex];
                    } else {
                        start = lineOffsets[lineStartIndex];
                        while (paragraphCursor.getOffset(start) < copyMark.getStartOffset() && start <= paragraphCursor.length()) {
                            start++;
                        }
                    }

                    int end = endCharIndex;
                    // A favorite running past the line end covers up to the last positioned
                    // character. Otherwise end walks back to a character at or before the
                    // favorite's end, then steps back one more.
                    if (copyMark.getEndOffset() >= endOffset) {
                        while (end >= 0 && charWidths[end] == com.tormelin.bookread.text.textpanel.TextLayouter.NO_POSITION) {
                            end--;
                        }
                    } else {
                        while (paragraphCursor.getOffset(end) > copyMark.getEndOffset() && end >= 0) {
                            end--;
                        }
                        end--;
                    }

                    // Index 0 is the paragraph start, so its indentation is skipped through
                    // getLineTextStart.
                    if (start == 0)
                        start = getLineTextStart(0);
                    // A start beyond the position table, or one right of the page width, ends the
                    // pass for this line.
                    if (start >= positions.length)
                        return;

                    if (positions[start] > rightPage)
                        return;

                    // An empty span is dropped unless the favorite itself has zero length, in
                    // which case one character is still highlighted.
                    if (start > end) {
                        if (copyMark.getStartOffset() != copyMark.getEndOffset()) {
                            continue;
                        }
                        end = start;
                    }

                    // The colour comes from the palette index stored with the favorite and is
                    // drawn at alpha 0x96.
                    Paint temp = new Paint();
                    temp.setColor(ApplicationInit.getColors()[copyMark.getColorIndex()]);
                    temp.setAlpha(0x96);

                    // width of the last highlighted char, measured converted when its line is flagged
                    float charWidth = paint.measureText(text.charAt(end) + "");
                    // The end character's width is measured again with measureChar when its line's
                    // first position, times 100 and truncated, is odd. This is the same test
                    // layoutWrapped uses for converted characters.
                    int cIndex = findLineIndex(end);
                    if (cIndex != -1) {
                        BigDecimal value = new BigDecimal(
                                Float.toString(charWidths[lineOffsets[cIndex]]))
                                .multiply(new BigDecimal(100));
                        if (lineOffsets[cIndex] != -1 && (int) value.floatValue() % 2 == 1) {
                            charWidth = measureChar(paint, text.charAt(end));
                        }
                    }
                    // The highlight's right edge is the end character's position plus its width,
                    // clamped to the usable right edge. Cutout insets are subtracted only in
                    // full-screen mode.
                    float xOffset = charWidths[end] + charWidth;
                    int leftPadding = 0;
                    int rightLeft = 0;
                    if (settings.getCutoutMode() == 1) {
                        Rect rect = CutoutUtils.getCutoutRect();
                        leftPadding = rect.left;
                        rightLeft = rect.right;
                    }

                    if (settings.isFullScreen()) {
                        if (xOffset > rightPage - TextDraw.rightPadding - leftPadding - rightLeft) {
                            xOffset = (rightPage - TextDraw.rightPadding - leftPadding - rightLeft);
                        }
                    } else {
                        if (xOffset > rightPage - TextDraw.rightPadding) {
                            xOffset = (rightPage - TextDraw.rightPadding);
                        }
                    }

                    float textSize = paint.getTextSize();
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    // The box is one text size tall, centred in the font's line height. Example:
                    // top -30, bottom 8, text size 32 and baseline 100 give a line height of 38
                    // and a centre offset of 6, so the bottom is 8 + 100 - 3 = 105 and the top is
                    // 73.
                    float lineHeight = fontMetrics.bottom - fontMetrics.top;
                    float centerOffset = lineHeight - textSize;
                    float yOffset = fontMetrics.bottom + drawXOffset - centerOffset / 2;
                    nowImage.addRect(charWidths[start], yOffset - textSize, xOffset, yOffset, temp.getColor());
                    // The note icon is drawn only on the line where the favorite ends.
                    if (copyMark.getEndOffset() <= endOffset) {// only draw notes present in line end
                        Bitmap lineMarkBitmap = getNoteBitmap();
                        if (lineMarkBitmap != null) {
                            // Computed from the first bitmap seen. getNoteIdAt uses it as the tap
                            // radius.
                            if (noteHeight == 0) {
                                noteHeight = lineMarkBitmap.getHeight() / 2 + ClickUtil.dipToPx(5.0f);
                            }

                            charWidth = paint.measureText(text.charAt(end) + "");
                            cIndex = findLineIndex(end);
                            if (cIndex != -1) {
                                BigDecimal value = new BigDecimal(
                                        Float.toString(charWidths[lineOffsets[cIndex]]))
                                        .multiply(new BigDecimal(100));
                                if (lineOffsets[cIndex] != -1 && (int) value.floatValue() % 2 == 1) {
                                    charWidth = measureChar(paint, text.charAt(end));
                                }
                            }

                            // The icon is centred on the right end of the last highlighted
                            // character and on the baseline. It is then pulled left so it stays
                            // inside the page width less the right cutout inset.
                            float xOffset2 = charWidths[end] + charWidth - lineMarkBitmap.getWidth() / 2;
                            float yOffset2 = drawXOffset - lineMarkBitmap.getHeight() / 2;
                            if (xOffset2 + lineMarkBitmap.getWidth() >= rightPage - rightLeft - 1) {
                                xOffset2 = rightPage - rightLeft - 1 - lineMarkBitmap.getWidth();
                            }

                            nowImage.addBitmap(nowImage.new BitmapItem(lineMarkBitmap, xOffset2, yOffset2, false));

                            // Stores the icon centre under the note id, so a later getNoteIdAt at
                            // that point returns the id.
                            updateMetrics(copyMark.getNoteId(), (int) xOffset2 + lineMarkBitmap.getWidth() / 2,
                                    (int) yOffset2 + lineMarkBitmap.getHeight() / 2);
                        }
                    }
                }
            }
        }
    }

    protected int findLineIndex(int charIndex) {
        // Returns the filled line whose range holds charIndex; a filled line followed by an empty
        // slot is treated as open-ended. Example: starts [0, 12, 25, -1] with charIndex 20 give 1,
        // and charIndex 30 gives 2. -1 means no filled line starts at or before charIndex.
        for (int i = 0; i < lineOffsets.length; i++) {
            if (lineOffsets[i] == -1)
                continue;
            if (i + 1 < lineOffsets.length) {
                if (lineOffsets[i + 1] == -1) {
                    if (lineOffsets[i] <= charIndex)
                        return i;
                } else {
                    if (lineOffsets[i] <= charIndex && lineOffsets[i + 1] > charIndex)
                        return i;
                }
            } else {
                if (lineOffsets[i] <= charIndex)
                    return i;
            }
        }
        return -1;
    }

    final protected int findLineEnd(int lineStartIndex) {
        for (int i = lineStartIndex; i + 1 < lineOffsets.length; i++) {
            if (lineOffsets[i + 1] != -1 && lineOffsets[i + 1] != 0) {
                return (lineOffsets[i + 1] - 1);
            }
        }
        return (text.length() - 1);
    }

    protected void updateMetrics(int offset, int x, int y) {
        // Updates the origin of an existing note id, or appends a new entry. Nothing is stored
        // while marks is null, which is the case before the first non-special layoutWrapped pass.
        if (marks != null) {
            for (int i = 0, size = marks.size(); i < size; i++) {
                if (marks.get(i).getIndex() == offset) {
                    marks.get(i).setOrigin(x, y);
                    return;
                }
            }

            LayoutMetrics metrics = new LayoutMetrics();
            metrics.setIndex(offset);
            metrics.setOrigin(x, y);

            marks.add(metrics);
        }
    }

    @Override
    public float getLineEndX(int variable) {
        // Only the paragraph's last line has an end x here: the x of the last positioned
        // character. Any other line, or a paragraph of sentinels only, gives 0.
        if (variable == lineCount - 1) {
            for (int i = charWidths.length - 1; i >= 0; i--) {
                if (charWidths[i] == com.tormelin.bookread.text.textpanel.TextLayouter.NO_POSITION)
                    continue;
                return charWidths[i];
            }
        }
        return 0;
    }

    @Override
    public float getLineStartX(int lineIndex) {
        // Out-of-range lines, and text starts outside the position table, give 0. Otherwise the
        // result is the x of the line's first visible character.
        if (lineIndex < 0 || lineIndex >= lineCount || getLineTextStart(lineIndex) < 0
                || getLineTextStart(lineIndex) >= charWidths.length)
            return 0;
        lineIndex = getLineTextStart(lineIndex);
        return charWidths[lineIndex];
    }

    public boolean hasTopMark() {
        return hasTopMark;
    }

    public boolean hasBottomMark() {
        return hasBottomMark;
    }

    @Override
    protected boolean isLastLineBlank() {
        // Takes the last filled line and checks from its start to the paragraph end. It is blank
        // when every character there is an ideographic space, tab, space, NUL, CR or LF. A table
        // with no filled slot gives false.
        if (lineOffsets.length > 0) {
            for (int i = lineOffsets.length - 1; i >= 0; i--) {
                if (lineOffsets[i] < 0)
                    continue;
                int index = lineOffsets[i];
                boolean isNull = false;
                while (index < text.length()) {
                    if (text.charAt(index) != '\u3000' && text.charAt(index) != '\t' && text.charAt(index) != ' '
                            && text.charAt(index) != 0 && text.charAt(index) != '\r' && text.charAt(index) != '\n') {
                        isNull = true;
                        break;
                    }
                    index++;
                }
                return !isNull;
            }
        }
        return false;
    }

    /**
     * Same test as isLastLineBlank, applied to the first laid-out line.
     */
    @Override
    protected boolean isFirstLineBlank() {
        if (lineOffsets.length > 0) {
            for (int i = 0; i < lineOffsets.length; i++) {
                if (lineOffsets[i] < 0)
                    continue;
                int index = lineOffsets[i];
                boolean isNull = false;
                // The scan runs to the end of the paragraph, so the first line counts as blank
                // only when everything from it onward is blank.
                while (index < text.length()) {
                    if (text.charAt(index) != '\u3000' && text.charAt(index) != '\t' && text.charAt(index) != ' '
                            && text.charAt(index) != 0 && text.charAt(index) != '\r' && text.charAt(index) != '\n') {
                        isNull = true;
                        break;
                    }
                    index++;
                }
                return !isNull;
            }
        }
        return false;
    }

    @Override
    public int getCurrentLineStart() {
        // Raw start of the current line; -1 if that slot is empty.
        return getLineStartChar(lineIndex);

    }

    @Override
    public long getLineSourceOffset(int lineIndex) {

        // With a title, the paragraph's first source offset stands for every line.
        if (hasTitle && paragraphCursor.length() > 0)
            return paragraphCursor.getOffset(0);
        // Starts of 0 or -1 both map to the first source offset; out-of-range lines give 0.
        return (lineIndex >= 0 && lineIndex < lineOffsets.length)
                ? (lineOffsets[lineIndex] <= 0 ? paragraphCursor.getOffset(0) : paragraphCursor.getOffset(lineOffsets[lineIndex])) : 0;
    }

    @Override
    public String getTitle() {
        String title = "";

        if (hasTitle) {
            String content = text.toString();

            int startIndex = content.length();
            for (int i = 0; i < content.length(); i++) {
                if (content.charAt(i) == '\u001e') {
                    startIndex = i;
                    break;
                }
            }
            int endIndex = content.length();
            for (int i = 0; i < content.length(); i++) {
                if (content.charAt(i) == '\u0017') {
                    endIndex = i;
                    break;
                }
            }

            String chapterFlags = "";

            // A missing opening marker puts the substring start past the text end, and a closing
            // marker before the opening one inverts the range. Either exception is caught here and
            // the title comes back empty.
            try {
                chapterFlags = ChapterTitleHelper.getTitlePrefix(bookId, fontName);
                title = chapterFlags + "/" + content.substring(startIndex + 1, endIndex);
            } catch (Exception e) {
                e.printStackTrace();
                title = "";
            }

        }

        return title;
    }

}
