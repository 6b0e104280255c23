package com.tormelin.zone.style;

import android.content.Context;

/**
 * A page that a screen holds in place of its own views; the screen hands on its lifecycle.
 */
public abstract class BasePage {
	protected final Context context;

	public BasePage(Context context) {
		this.context = context;
	}

	/**
	 * Empty by default, so a subclass overrides only the steps it needs.
	 */
	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
