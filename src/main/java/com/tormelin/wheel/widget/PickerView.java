/*
 * Draws a list of strings as a wheel and lets touch pick one. The selected index and a pixel
 * offset together place every row. A drag adds to the offset and moves the index by one row each
 * time the offset passes half a row. A release resets the offset and reports the index.
 */
package com.tormelin.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text rows with the selected row in the middle. Dragging turns the wheel row by row,
 * a tap on a row turns to it; on release the listener gets the selected row.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text, int selected);
    }

    private static final int VISIBLE_ROWS_EACH_SIDE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final int touchSlop;
    private List<String> data = new ArrayList<String>();
    private int selected;
    private OnSelectListener listener;
    /** How far the rows are dragged from their resting place, in pixels; down is positive. */
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragged;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.picker_text_size));
        paint.setColor(getResources().getColor(R.color.picker_text, null));
        // Each row is twice the text size tall; this sets both the spacing and how far a drag must
        // go to change rows.
        rowHeight = paint.getTextSize() * 2;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(List<String> data) {
        this.data = data;
        invalidate();
    }

    /**
     * Resetting offset puts the selected row back at the center, and the touch code calls this on
     * release to snap the wheel.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ROWS_EACH_SIDE; i <= VISIBLE_ROWS_EACH_SIDE; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * rowHeight + offset;
            // Rows fade out towards the edges of the wheel.
            float distance = Math.min(1f, Math.abs(y - centerY) / (rowHeight * (VISIBLE_ROWS_EACH_SIDE + 1)));
            paint.setAlpha((int) (255 * (1 - distance)));
            // Ascent is negative, so subtracting half of ascent plus descent centers the glyphs on
            // y.
            canvas.drawText(data.get(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = event.getY();
            dragged = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            // Once the finger has left the touch slop, the gesture stays a drag and its release is
            // not taken as a tap.
            dragged |= Math.abs(event.getY() - downY) > touchSlop;
            offset += event.getY() - lastY;
            lastY = event.getY();
            // Dragging down brings earlier rows to the middle.
            while (offset > rowHeight / 2 && selected > 0) {
                selected--;
                offset -= rowHeight;
            }
            while (offset < -rowHeight / 2 && selected < data.size() - 1) {
                selected++;
                offset += rowHeight;
            }
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragged) {
                // On a 400-pixel view with rowHeight 40, a tap at y 290 gives round(90 / 40) = 2,
                // which is two rows below the selected one, clamped to the list.
                int row = Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                selected = Math.max(0, Math.min(data.size() - 1, selected + row));
            }
            setSelected(selected);
            if (listener != null && !data.isEmpty()) {
                listener.onSelect(data.get(selected), selected);
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture snaps back without telling the listener.
            setSelected(selected);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
