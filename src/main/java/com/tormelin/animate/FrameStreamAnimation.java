package com.tormelin.animate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

/**
 * A frame of an AnimateView that plays the frames of an image read from a stream: square frames
 * side by side (or one under the other), FRAME_MILLIS each, centred at half the view's width and a
 * third of its height. The last frame stays once it is done; an image that can't be read is done
 * at once.
 */
public class FrameStreamAnimation implements AnimateView.AnimFrame {

	static final int FRAME_MILLIS = 100;

	private final AnimateView view;
	private Bitmap strip;
	private final int size;
	private final int count;
	private long startTime;
	private final Rect source = new Rect();
	private final Rect target = new Rect();

	public FrameStreamAnimation(AnimateView view, InputStream in) {
		this.view = view;
		try {
			strip = BitmapFactory.decodeStream(in);
		} finally {
			try {
				// The stream is closed here even when decoding throws.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		size = strip == null ? 0 : Math.min(strip.getWidth(), strip.getHeight());
		// For example, a 400x100 strip gives size 100 and 4 frames. Pixels short of a full frame
		// are dropped.
		count = size == 0 ? 0 : Math.max(strip.getWidth(), strip.getHeight()) / size;
	}

	@Override
	public void draw(Canvas canvas) {
		if (count == 0) {
			return;
		}
		// Clamped to the last frame. 250 ms in gives frame 2, and 900 ms with 4 frames stays on
		// frame 3.
		int frame = (int) Math.min(count - 1, (SystemClock.uptimeMillis() - startTime) / FRAME_MILLIS);
		boolean across = strip.getWidth() > strip.getHeight();
		int x = across ? frame * size : 0;
		int y = across ? 0 : frame * size;
		int left = view.getWidth() / 2 - size / 2;
		// For example, a view 900 high and frames 100 square give top = 300 - 50 = 250.
		int top = view.getHeight() / 3 - size / 2;
		source.set(x, y, x + size, y + size);
		target.set(left, top, left + size, top + size);
		canvas.drawBitmap(strip, source, target, null);
	}

	@Override
	public boolean isDone() {
		// With count 0 this is true at once, since the elapsed time is never below 0.
		return SystemClock.uptimeMillis() - startTime >= (long) count * FRAME_MILLIS;
	}

	@Override
	public void start() {
		startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void stop() {
	}
}
