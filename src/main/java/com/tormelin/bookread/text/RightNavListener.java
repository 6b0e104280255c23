package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

/** The comment screen's submit button: a comment of blanks only is refused with the box's hint. */
class RightNavListener implements View.OnClickListener {
	final CommentActivity activity;

	RightNavListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimmed for the check only; ContentTextWatcher enables the button on any character,
		// blanks included.
		if (activity.contentEdit.getText().toString().trim().length() == 0) {
			ToastUtil.show(R.string.comment_content_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
		} else {
			activity.submitComment();
		}
	}
}
