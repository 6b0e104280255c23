package com.tormelin.bookread.text;

import android.view.View;

/**
 * Hides the keyboard when the reward screen's own-amount field loses the focus.
 */
class RewardInputFocusListener implements View.OnFocusChangeListener {
	final DeatilRewardActivity.RewardViewHolder holder;

	RewardInputFocusListener(DeatilRewardActivity.RewardViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus hides it; gaining focus leaves the keyboard to the field.
		if (!hasFocus) {
			holder.hideKeyboard();
		}
	}
}
