package com.tormelin.bookread.text;

import android.widget.RatingBar;
import android.widget.TextView;

/** Names the score picked: the text of its number of stars (none is the first text). */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final CommentActivity activity;
	final TextView ratingText;
	final String[] scoreText;

	RatingChangeListener(CommentActivity activity, TextView ratingText, String[] scoreText) {
		this.activity = activity;
		this.ratingText = ratingText;
		this.scoreText = scoreText;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Clamped to the array: with six texts, 2.5 stars gives index 2 and 7 gives 5.
		ratingText.setText(scoreText[Math.min(scoreText.length - 1, Math.max(0, (int) rating))]);
	}
}
