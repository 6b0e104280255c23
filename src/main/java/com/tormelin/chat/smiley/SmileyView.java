package com.tormelin.chat.smiley;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The smiley panel under a comment box: a tap on a smiley writes its code into the box at the
 * cursor, where it shows as the picture.
 */
public class SmileyView extends LinearLayout implements View.OnClickListener {
	private EditText target;

	public SmileyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Smileyhelper smileys = Smileyhelper.getInstance();
		// Padding is 8 dp and height 40 dp; e.g. at density 2.0 that is 16 and 80 pixels.
		int padding = (int) (getResources().getDisplayMetrics().density * 8);
		int height = (int) (getResources().getDisplayMetrics().density * 40);
		for (int i = 0; i < smileys.codes.length; i++) {
			ImageView image = new ImageView(context);
			// A new drawable from the shared constant state, so each view keeps its own bounds and
			// state.
			image.setImageDrawable(smileys.images[i].getConstantState().newDrawable());
			image.setPadding(padding, padding, padding, padding);
			image.setContentDescription(smileys.codes[i]);
			// The tag holds the code that onClick inserts.
			image.setTag(smileys.codes[i]);
			image.setOnClickListener(this);
			// Width 0 with weight 1 splits the row evenly among all the smileys.
			addView(image, new LayoutParams(0, height, 1));
		}
	}

	/** The box that the smileys are written into. */
	public void setParam(EditText target) {
		this.target = target;
	}

	/** 1: the panel of a page's comment bar, on the bar's light ground; otherwise on a dark one. */
	public void setStyle(int style) {
		setBackgroundColor(style == 1 ? 0xFFF5F5F5 : 0xFF424242);
	}

	public void setShow(boolean show) {
		setVisibility(show ? VISIBLE : GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public void onClick(View v) {
		// setParam must have been called before the first tap.
		Editable text = target.getText();
		// getSelectionStart is -1 when the box has no cursor; the code then goes at the start.
		int at = Math.max(target.getSelectionStart(), 0);
		text.insert(at, (String) v.getTag());
	}
}
