/*
 * Draws a single note image as one block of a chapter page. The constructor centres the shared
 * note bitmap across the panel width, and layout later sets its vertical span from the given y, so
 * layout must run before draw or hit testing can use vertical bounds. Pressing dims the image,
 * notifies the listener and broadcasts a redraw, while a tap sends the chapter reward broadcast.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.TextLayouter;
import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;

public class NoteImageElement extends BaseTextBlock implements LayoutBlock, Measurable {
	private static boolean debug = AppConfig.DEBUG;

	private Bitmap noteBitmap;
	private float top, bottom;
	private float heightOffset = 0;
	/**
	 * Left and right are set in the constructor, but top and bottom stay 0 until layout runs, so
	 * containsPoint returns false before then.
	 */
	RectF bounds;

	public NoteImageElement(NoteImageElement copyOf) {
		super(copyOf);
		this.noteBitmap = copyOf.noteBitmap;
		this.top = copyOf.top;
		this.bottom = copyOf.bottom;
		this.heightOffset = copyOf.heightOffset;
		this.bounds = new RectF(copyOf.bounds);
	}

	public NoteImageElement(StringBuffer src, TextLayouter panel) {
		super(src);
		noteBitmap = ReadSetting.getInstance().getNoteImage();
		bounds = new RectF();
		int deviceWidth = panel.getWidth();
		int noteWidth = noteBitmap.getWidth();
		// Integer division centres the bitmap; for example a width of 1080 and a bitmap 200 wide
		// give left 440 and right 640.
		bounds.left = (deviceWidth - noteWidth) / 2;
		bounds.right = (deviceWidth + noteWidth) / 2;
	}

	@Override
	public float getLayoutHeight() {
		return heightOffset;
	}

	@Override
	protected boolean containsPoint(float x, float y) {
		return bounds.contains(x, y);
	}

	@Override
	public float layout(float startX, float startY, int lineCount) {
		top = startY;
		bounds.top = startY;
		bounds.bottom = startY + noteBitmap.getHeight();
		// Adds a 10dip gap below the bitmap, so heightOffset covers the bitmap plus the gap.
		bottom = bounds.bottom + ClickUtil.dipToPx(10.0f);
		heightOffset = bottom - top;
		return bottom;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (isVisible()) {
			int alpha = paint.getAlpha();
			paint.setDither(true);
			if (isPressed()) {
				// A pressed element draws at half opacity, and the caller's alpha is put back
				// afterwards so the shared paint is unchanged.
				paint.setAlpha(128);
			}
			canvas.drawBitmap(noteBitmap, bounds.left, bounds.top, paint);
			paint.setAlpha(alpha);
		}
	}

	/**
	 * Tests against top..bottom, which includes the gap below the bitmap, unlike containsPoint,
	 * which uses only the bitmap rectangle; paragraph is not used.
	 */
	public boolean containsY(int paragraph, float y) {
		return y >= top && y <= bottom;
	}

	@Override
	protected void onPressDown() {
		notifyListener();
		BookReadReceiver.sendInvalidate();
	}

	@Override
	protected void onPressUp() {
		notifyListener();
		BookReadReceiver.sendInvalidate();
	}

	@Override
	protected void onTap() {
		// A tap sends the chapter reward broadcast rather than notifying the element
		// listener.
		BookReadReceiver.sendChapterReward();
	}
}
