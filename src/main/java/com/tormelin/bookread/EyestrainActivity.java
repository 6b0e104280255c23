/*
 * Full-screen eye-strain break screen. It loads its layout, wires click listeners on the eye area,
 * the listen button and the listen panel, and starts a delayed message on an UpdateTimeHandler. On
 * each resume it shows the listen panel only if the activity stack holds an activity matched by
 * ListenActivityMatcher. A fade-in plays when it opens and a fade-out when it finishes.
 */
package com.tormelin.bookread;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.SuperViewerActivity;
import com.tormelin.common.ActivityStack;

public class EyestrainActivity extends SuperViewerActivity {

	View listenPanel;

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.eye_strain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A failed inflate closes the screen instead of crashing. The early return stops the
		// findViewById calls below, which would find no views.
		try {
			setContentView(R.layout.layout_eye);
		} catch (InflateException e) {
			e.printStackTrace();
			System.gc();
			finish();
			return;
		}

		findViewById(R.id.eye_layout).setOnClickListener(
		new EyeLayoutClickListener(this));
		findViewById(R.id.btn_listen_goto).setOnClickListener(
		new ListenGotoClickListener(this));

		listenPanel = findViewById(R.id.panel_listen_goto);
		// The panel stays hidden until onResume finds a listen activity.
		listenPanel.setVisibility(View.GONE);
		listenPanel.setOnClickListener(
		new ListenPanelClickListener(this));

		// The first message goes out half a second after creation.
		new UpdateTimeHandler(this).sendEmptyMessageDelayed(0, 500L);

		// Called after setContentView, this replaces the default opening animation with the eye
		// fade-in while the previous screen holds.
		overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);
	}

	protected void onResume() {
		super.onResume();

		// The stack is refreshed before it is searched, so the lookup below sees current
		// activities.
		ActivityStack.getInstance().update();

		ActivityStack activityStack = ActivityStack.getInstance();
		// A null result means no matching activity is open, and the panel is hidden.
		BaseActivity activity = activityStack.findActivity(new ListenActivityMatcher(this));

		// The check is needed because onCreate returns before setting listenPanel when inflation
		// fails.
		if (listenPanel != null)
			listenPanel.setVisibility(activity == null ? View.GONE : View.VISIBLE);
	}

	protected void onPause() {
		super.onPause();
	}

	public void finish() {
		super.finish();

		// Set right after super.finish so the closing animation is the eye fade-out.
		overridePendingTransition(R.anim.hold, R.anim.fade_out_eye);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
