/*
 * Base type for the blocks a chapter page is built from, plus the static helpers that create and
 * support them. loadElement reads the next paragraph from a reader and picks a subclass by
 * paragraph type, or a reload block when the chapter's first paragraph holds an
 * unavailable-chapter marker. It records the reader positions before and after the read as the
 * element's offsets. createFromBuffer and createPlain wrap an in-memory buffer with zero offsets
 * instead. Static note-marker bitmaps are cached here and rebuilt when the text size changes, and
 * subclasses supply line layout and lookup through the abstract methods.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.TextLayouter;
import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class PageElement {

	public static final int MAX_CHAR_COUNT = 30000;

	public static final int PAGE_INDENT = 10;

	/**
	 * These are shared by every element, filled by loadNoteBitmaps and read through the static
	 * getters.
	 */
	public static Bitmap startCircleBitmap = null;
	public static Bitmap startLineBitmap = null;
	public static Bitmap endCircleBitmap = null;
	public static Bitmap endLineBitmap = null;

	protected ChapterInfo chapterInfo;

	/**
	 * Held weakly so the bitmap can be reclaimed; getNoteBitmap reloads it when the reference has
	 * been cleared.
	 */
	public static WeakReference<Bitmap> noteBitmapRef;
	protected com.tormelin.bookread.text.textpanel.ElementCallback callback;

	/**
	 * Returns an array with every entry set to -1. With an existing offset array the new length is
	 * twice that array's length; otherwise it is estimated from the buffer length and settings.
	 * For example, 100 chars, font size 20 and margins of 10 and 10 give 100/5 = 20, then 80-20 =
	 * 60 > 30 adds 100/4 = 25, then +2 gives 47.
	 */
	public static int[] createOffsets(StringBuffer src, int[] offset) {
		int lineCountPage = 0;
		if (offset != null) {
			lineCountPage = 2 * offset.length;
		} else {
			int fontSize = ReadSetting.getInstance().getFontSize();
			if (fontSize > 30) {
				lineCountPage += src.length() / 3 + 5;
			} else {
				lineCountPage += src.length() / 5;
			}
			int publishColumnCount = 80 - (ReadSetting.getInstance().getLeftMargin() + ReadSetting.getInstance().getRightMargin());
			if (publishColumnCount > 30) {
				lineCountPage += src.length() / 4;
			}
			lineCountPage += 2;
			// The cap keeps the estimate at or below the char count, so an empty buffer yields a
			// zero-length array.
			if (lineCountPage > src.length()) {
				lineCountPage = src.length();
			}
		}
		int[] rt = new int[lineCountPage];
		for (int i = 0; i < rt.length; i++) {
			rt[i] = -1;
		}
		return rt;
	}

	/**
	 * Builds a new element of the same concrete type through its copy constructor; a type not
	 * matched by these checks returns null.
	 */
	public static PageElement copyOf(PageElement src) {
		if (src instanceof NoteImageElement) {
			return new NoteImageElement((NoteImageElement) src);
		} else if (src instanceof ReloadTextBlock) {
			return new ReloadTextBlock((ReloadTextBlock) src);
		} else if (src instanceof TextParagraph) {
			return new TextParagraph((TextParagraph) src);
		} else if (src instanceof PlainTextElement) {
			return new PlainTextElement((PlainTextElement) src);
		} else if (src instanceof PictureTextBlock) {
			return new PictureTextBlock((PictureTextBlock) src);
		} else {
			return null;
		}
	}

	/**
	 * Returns null if the reader is null or the paragraph is missing or has empty text. The
	 * position is taken before reading so the element spans exactly the characters this read
	 * consumed.
	 */
	public static PageElement loadElement(com.tormelin.changdulib.reader.TextReader reader, TextLayouter panel, ReadSetting setting,
			String bookId, String fontName, int paragraphIndex, long paragraphOffset)
			throws IOException {
		if (reader == null) {
			return null;
		}
		PageElement rt = null;
		long offset = reader.getPosition();
		// The reader must also be a ParagraphReader, or this cast throws ClassCastException.
		com.tormelin.changdulib.reader.ParagraphInfo info = ((com.tormelin.changdulib.reader.ParagraphReader) reader).readParagraph();
		StringBuffer src = null;
		if (info == null || TextUtils.isEmpty(info.getText()))
			src = null;
		else
			src = new StringBuffer(info.getText());

		if (src == null)
			return null;
		boolean unavailable = false;
		// The marker check runs only for the paragraph at position 0 with non-blank text, and
		// either marker phrase makes the chapter unavailable.
		if (info.position == 0 && !TextUtils.isEmpty(src.toString().trim())) {
			String srcStr = info.getText();
			if (srcStr.contains("该章节暂时无法阅读") || srcStr.contains("該章節暫時無法閱讀")) {
				unavailable = true;
				if (AppConfig.DEBUG) {
				}
			}
		}

		if (unavailable) {
			ReloadTextBlock newElement = new ReloadTextBlock(src, panel, paragraphIndex);
			rt = newElement;
		} else {
			int format = info.type;
			// Type 0 gives plain text, 1 a picture with the paragraph's image, 3 the note image,
			// and every other type a TextParagraph.
			switch (format) {
			case 0:
				rt = new PlainTextElement(src, info.style, panel, setting, paragraphIndex);
				break;
			case 1:
				rt = new PictureTextBlock(src, info.image, panel);
				break;
			case 3:
				rt = new NoteImageElement(src, panel);
				break;
			default:
				rt = new TextParagraph(src, panel, setting, bookId, fontName, paragraphIndex,
						false);
				break;
			}
		}

		if (rt != null) {
			rt.setStartOffset(offset);
			rt.setEndOffset(reader.getPosition());
			rt.setInfo(info);
			// chapterInfo is set only for a BlockSource reader, so otherwise the lock broadcast
			// below carries null.
			if (reader instanceof BlockSource) {
				rt.chapterInfo = ((BlockSource) reader).getSource();
			}
			if (unavailable) {
				BookReadReceiver.sendLockChapter(rt.chapterInfo);
			}
		}
		return rt;
	}

	/**
	 * Builds a TextParagraph with its last flag set to true and synthetic info of type 3 at
	 * position 0 holding the trimmed text. Both offsets are 0, so the element does not map to a
	 * reader position.
	 */
	public static PageElement createFromBuffer(StringBuffer src, TextLayouter panel, ReadSetting setting,
			String bookId, String fontName, int paragraphIndex, long paragraphOffset) {

		com.tormelin.changdulib.reader.ParagraphInfo mzb = new com.tormelin.changdulib.reader.ParagraphInfo();
		mzb.setType(3);
		mzb.setPosition(0l);
		mzb.setText(src.toString().trim());
		PageElement rt = new TextParagraph(src, panel, setting, bookId, fontName,
				paragraphIndex, true);
		rt.setStartOffset(0);
		rt.setEndOffset(0);
		rt.setInfo(mzb);
		return rt;
	}

	/**
	 * Same synthetic info and zero offsets as createFromBuffer, but the element is a
	 * ChapterTitleBlock built only from the buffer and panel.
	 */
	public static PageElement createPlain(StringBuffer src, TextLayouter panel) {
		com.tormelin.changdulib.reader.ParagraphInfo mzb = new com.tormelin.changdulib.reader.ParagraphInfo();
		mzb.setType(3);
		mzb.setPosition(0l);
		mzb.setText(src.toString().trim());
		PageElement rt = new ChapterTitleBlock(src, panel);
		rt.setStartOffset(0);
		rt.setEndOffset(0);
		rt.setInfo(mzb);
		return rt;
	}

	/**
	 * The circles are loaded on first use and again if recycled. The circles must be loaded before
	 * the line checks, because the start-line check reads the start circle's height. A line bitmap
	 * is rebuilt when it is missing or recycled, or when its height differs from the value
	 * computed from the paint's text size; the old one is recycled first. The rebuilt one is
	 * scaled vertically only, to text size plus 5dip: a 40px text size, 10px for 5dip and a 25px
	 * source give a scale of 2 and a 50px line.
	 */
	public static void loadNoteBitmaps(Paint paint) {
		if (startCircleBitmap == null || startCircleBitmap.isRecycled()) {
			startCircleBitmap = ApplicationInit.loadBitmap(R.drawable.noting_start_circle);
		}
		if (endCircleBitmap == null || endCircleBitmap.isRecycled()) {
			endCircleBitmap = ApplicationInit.loadBitmap(R.drawable.noting_end_circle);
		}
		if (startLineBitmap == null
				|| startLineBitmap.isRecycled()
				|| startLineBitmap.getHeight() != paint.getTextSize()
						- startCircleBitmap.getHeight() + 6) {
			if (startLineBitmap != null && !startLineBitmap.isRecycled()) {
				startLineBitmap.recycle();
			}
			Bitmap tmp = ApplicationInit.loadBitmap(R.drawable.noting_start_line);
			Matrix matrix = new Matrix();
			matrix.postScale(1, (float) (paint.getTextSize() + ClickUtil.dipToPx(5.0f))
					/ (float) tmp.getHeight());
			startLineBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		}
		if (endLineBitmap == null || endLineBitmap.isRecycled()
				|| endLineBitmap.getHeight() != paint.getTextSize()) {
			if (endLineBitmap != null && !endLineBitmap.isRecycled()) {
				endLineBitmap.recycle();
			}
			Bitmap tmp = ApplicationInit.loadBitmap(R.drawable.noting_end_line);
			Matrix matrix = new Matrix();
			matrix.postScale(1, (float) (paint.getTextSize() + ClickUtil.dipToPx(5.0f))
					/ (float) tmp.getHeight());
			endLineBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
		}
	}

	/**
	 * Returns the inclusive [start, end] char range of the sentence around start. Leading BOM,
	 * ASCII and full-width spaces are skipped, and a buffer of 14 chars or fewer is taken whole.
	 * For "Hello there. How are you? Fine." and start 15, ". " at 11 sets the start to 13, and "?"
	 * at 24 sets the end to 24, giving "How are you?".
	 */
	public static int[] findSentenceBounds(int start, StringBuffer contents, boolean isPagePerLine) {

		int[] rt = { 0, 0 };
		int paddingSpace = 0;// 去除空格
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) == '\ufeff')
				paddingSpace = i + 1;
			else if (contents.charAt(i) == 32)
				paddingSpace = i + 1;
			else if (contents.charAt(i) == '　')
				paddingSpace = i + 1;
			else
				break;
		}
		String[] lineSepator = {};
		if (contents.length() <= 14) {
			rt[1] = contents.length()-1;
			rt[0] = paddingSpace;
			if (rt[0] == -1) {
				rt[0] = 0;
			}
		} else {

			rt[0] = paddingSpace;
			// Page-per-line mode also splits at commas and line breaks, giving shorter segments.
			if (!isPagePerLine) {
				lineSepator = new String[] { ". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"", "?”", "？", "？”", "？\"", ";", "；", "..." };
			} else {
				lineSepator = new String[] { ", ", "，", "， ", "\n", "\r", ". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"", "?”", "？", "？”", "？\"", ";", "；", "..." };
			}

			// For start 0 or 1 there is no backward search, so the range begins right after the
			// leading padding.
			for (int j = 0; start > 1 && j < lineSepator.length; j++) {

				int indexOf = contents.lastIndexOf(lineSepator[j], start - 1);
				// Keeps the latest separator end seen so far, so the start lands just after the
				// closest separator before start.
				if (indexOf != -1 && indexOf + lineSepator[j].length() >= rt[0])
					rt[0] = indexOf + lineSepator[j].length();
			}
			rt[1] = contents.length()-1;
			for (int j = 0; j < lineSepator.length; j++) {

				int indexOf = contents.indexOf(lineSepator[j], start);
				// Each match at or before the current end pulls the end back to that separator's
				// last char.
				if (indexOf != -1 && indexOf <= rt[1])
					rt[1] = indexOf + lineSepator[j].length() - 1;
			}
		}
		// Trailing CR and LF are dropped so the range ends on visible text.
		while (rt[1] > 0 && (contents.charAt(rt[1]) == '\r' || contents.charAt(rt[1]) == '\n'))
			rt[1]--;
		return rt;
	}

	public void setCallback(com.tormelin.bookread.text.textpanel.ElementCallback callback) {
		this.callback = callback;
	}

	public void notifyListener() {
		if (callback != null)
			callback.onElementChanged();
	}

	public abstract void clearSearchHits();

	public static Bitmap getStartCircle() {
		return startCircleBitmap;
	}

	public static Bitmap getStartLine() {
		return startLineBitmap;
	}

	public static Bitmap getEndCircle() {
		return endCircleBitmap;
	}

	public static Bitmap getEndLine() {
		return endLineBitmap;
	}

	/**
	 * Full-width comma, exclamation mark, colon and question mark are measured using their ASCII
	 * forms' width; every other char is measured as is.
	 */
	public static float measureChar(Paint paint, char c) {
		switch (c) {
		case '，':
			c = ',';
			break;
		case '！':
			c = '!';
			break;
		case '：':
			c = ':';
			break;
		case '？':
			c = '?';
			break;
		case '、':
			c = '、';
			break;
		default:
			break;
		}
		
		return paint.measureText(c + "");
	}

	public abstract int getLineStartChar(int line);

	public abstract int getLineAhead(int count);

	public abstract int getDrawnLength(int startChar);

	public abstract int getLineOfChar(int charIndex);

	public abstract int[] getSentenceBounds(int charIndex);

	public abstract int getCharIndexAt(int lineIndex, float x);

	public abstract float getLineStartX(int line);

	public abstract float getLineEndX(int line);

	public abstract String getNoteIdAt(float x, float y);

	public abstract int getLastLine();

	public abstract long getOffsetAt(int pos, boolean forward);

	public abstract int getTitleLineCount(int textSize, String bookId);
	
	public abstract boolean moveToLine(int line);

	public abstract float getXAt(int charIndex, float x);

	public abstract float getLineX(int lineIndex);

	public abstract int getCurrentLineStart();
	
	public abstract boolean isLastLine(int line);

	public abstract long getLineSourceOffset(int line);

	public abstract int getLineTextStart(int line);

	public abstract String getLineText(int lineIndex);

	public abstract com.tormelin.changdulib.reader.ParagraphInfo getInfo();

	public abstract String getTitle();

	public abstract long getEndOffset();

	public abstract int getCurrentLine();

	public abstract long getStartOffset();

	public abstract int getLineCount();

	public abstract int getFirstLine();

	public abstract int getResumeLine();

	protected abstract boolean isFirstLineBlank();

	protected abstract boolean isLastLineBlank();

	public abstract boolean hasTitle();

	public abstract boolean isTitleTruncated();

	public abstract void setStartOffset(long x);

	public abstract void setEndOffset(long off);

	public abstract void setIndex(int index);

	public abstract void moveToLineOfChar(int charIndex);

	public abstract void setInfo(com.tormelin.changdulib.reader.ParagraphInfo info);

	public abstract void markSearchHits(String text);

	public abstract void setHasTitle(boolean hasTitle);

	public abstract float getLayoutHeight();

	public abstract StringBuffer getBuffer();

	/** below is contructor */
	protected PageElement() {
	}

	/** below is copy contructor */
	protected PageElement(PageElement copyOf) {
		// The callback and chapter info are shared by reference, so a copy notifies the same
		// listener as the original.
		this.callback = copyOf.callback;
		this.chapterInfo = copyOf.chapterInfo;
	}

	/**
	 * The margin setting is converted from dip to pixels on each call, so a changed setting
	 * applies right away.
	 */
	protected int getPaddingLeft() {
		return ClickUtil.dipToPx(ReadSetting.getInstance().getLeftMargin());
	}

	protected int getPaddingRight() {
		return ClickUtil.dipToPx(ReadSetting.getInstance().getRightMargin());
	}

	/**
	 * Returns 2 whenever the read mode is not 1; otherwise 1 if the first line is blank, else 0.
	 */
	public final int getPageMode() {
		if (ReadSetting.getInstance().getReadMode() != 1) {
			return 2;
		}
		return isFirstLineBlank() ? 1 : 0;
	}

	/**
	 * Returns 2 whenever the read mode is not 1; otherwise -1 if the last line is blank, else 0.
	 */
	public final int getDisplayMode() {
		if (ReadSetting.getInstance().getReadMode() != 1) {
			return 2;
		}
		return isLastLineBlank() ? -1 : 0;
	}

	/**
	 * Reuses the weakly held bitmap while it is still reachable, and otherwise loads it again and
	 * stores a new reference.
	 */
	protected final Bitmap getNoteBitmap() {
		Bitmap rt =null;
		if (noteBitmapRef == null || noteBitmapRef.get() == null) {
			rt= ApplicationInit.loadBitmap(R.drawable.note_gray);
			noteBitmapRef = new WeakReference<Bitmap>(rt);
		} else{
			rt= noteBitmapRef.get();
		}
		
		return rt;
	}

	public boolean isSpecial() {
		return false;
	}

	public abstract float layoutWrapped(com.tormelin.bookread.text.textpanel.TextPage panel, Paint paint, float startX,
			boolean lineLayouted, int startIndex, boolean isPostLineLayout);
	 
	public abstract float layoutChar(com.tormelin.bookread.text.textpanel.TextPage panel, Paint paint, float startX, int lineIndex, boolean differenceLineStart);

	public abstract float measureLine(int paragraphCount, int pageHeadOffset, float startX, int lineIndex, boolean differenceLineStart);
}
