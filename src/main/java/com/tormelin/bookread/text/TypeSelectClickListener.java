/*
 * Toggles the comment screen's smiley panel, keeping the button's icon and the soft keyboard in
 * step with the panel's new state.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.ClickUtil;

/** The smiley button: swaps between the keyboard and the smiley panel. */
class TypeSelectClickListener implements View.OnClickListener {
	final CommentActivity activity;

	TypeSelectClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean smileys = !activity.smileyView.isShowing();
		activity.smileyView.setShow(smileys);
		activity.selectedTypeImage.setImageResource(smileys ? R.drawable.smiley_key_normal : R.drawable.smiley_tip_normal);
		// With the panel open the keyboard hides; with it closed, the keyboard comes back for the
		// content box.
		if (smileys) {
			ClickUtil.hideSoftInput(activity.contentEdit);
		} else {
			ClickUtil.showSoftInput(activity.contentEdit);
		}
	}
}
