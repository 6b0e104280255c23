package com.tormelin.bookread;

/**
 * A tap anywhere on the listen panel returns to the audio-book screen, as its button does,
 * rather than only closing the rest screen.
 */
class ListenPanelClickListener extends ListenGotoClickListener {

	/**
	 * Adds nothing of its own and behaves exactly as ListenGotoClickListener.
	 */
	ListenPanelClickListener(EyestrainActivity activity) {
		super(activity);
	}
}
