/*
 * Plays a queue of AnimFrame objects one at a time. advance stops the current frame and starts the
 * next one from the queue. While a frame is current, onDraw draws it and invalidates again, so the
 * view keeps redrawing until advance or reset clears it. Queue and current-frame changes are
 * synchronized on the view.
 */
package com.tormelin.animate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

@SuppressLint("WrongCall")
public class AnimateView extends View {

	private Queue<AnimFrame> frames = new LinkedList<AnimFrame>();

	private AnimFrame current = null;

	private Runnable advanceTask = new AdvanceTask(this);

	public boolean hasFrames() {
		return !frames.isEmpty();
	}
	
	public AnimateView(Context context) {
		this(context, null);
	}

	public AnimateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (current != null) {
			current.draw(canvas);
			// Asking for another draw from inside onDraw makes the current frame draw on every
			// frame without any timer. The loop stops only when current becomes null.
			invalidate();
		}
	}

	public synchronized void refresh() {
		// advance may run off the UI thread, so postInvalidate is used rather than invalidate to
		// schedule the redraw.
		advance();
		postInvalidate();
	}

	public synchronized void addFrame(AnimFrame frame) {
		this.frames.offer(frame);
	}

	public synchronized AnimFrame pollFrame() {
		AnimFrame frame = this.frames.poll();
		if (frame != null) {
			// A frame is started when it leaves the queue, not when it is added.
			frame.start();
		}
		return frame;
	}

	public synchronized boolean advance() {
		if (current != null) {
			current.stop();
		}
		// Returns true when the queue was empty: the old frame is stopped and nothing replaces it,
		// so onDraw stops drawing.
		return (current = pollFrame()) == null;
	}

	public boolean isFinished() {
		// With no current frame this counts as finished.
		return this.current != null ? this.current.isDone() : true;
	}

	public synchronized void reset() {
		// Pending posted advances are removed first, so a queued AdvanceTask cannot pull a frame
		// from the cleared queue later.
		removeCallbacks(advanceTask);

		if (this.current != null)
			this.current.stop();

		this.current = null;
		this.frames.clear();
	}

	public static abstract interface AnimFrame {

		public abstract void draw(Canvas canvas);

		public abstract boolean isDone();

		public abstract void start();

		public abstract void stop();
	}
}
