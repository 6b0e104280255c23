package com.tormelin.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tormelin.chat.smiley.Smileyhelper;

/**
 * A text box that shows the smiley codes written in it as their pictures.
 */
public class SpanEditText extends EditText {

	public SpanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Only an editable builder can take spans; other kinds of text are left as they are.
		if (text instanceof SpannableStringBuilder) {
			// This runs on every edit, so typed or pasted codes show as pictures at once.
			Smileyhelper.getInstance().addSmileySpans((SpannableStringBuilder) text);
		}
	}
}
