package com.tormelin.bookread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Shows the time of day on the rest screen, again every half second until the screen closes.
 */
class UpdateTimeHandler extends Handler {

	final EyestrainActivity activity;

	UpdateTimeHandler(EyestrainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Stops resending once the screen is finishing, which ends the loop. HH:mm is 24-hour, for
		// example 21:05.
		if (!activity.isFinishing()) {
			((TextView) activity.findViewById(R.id.eye_time))
					.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
			sendEmptyMessageDelayed(0, 500L);
		}
	}
}
