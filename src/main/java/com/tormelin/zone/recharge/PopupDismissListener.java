package com.tormelin.zone.recharge;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tormelin.BaseActivity;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final Activity activity;
	final RechargePopup owner;
	/** The popup show() was building, its lastPopup then; a later show() replaces lastPopup. */
	final PopupWindow popup;

	PopupDismissListener(RechargePopup owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
		this.popup = owner.lastPopup;
	}

	@Override
	public void onDismiss() {
		// 背景变回不透明
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.alpha = 1.0f;
		activity.getWindow().setAttributes(params);

		// onFinish also runs after a pay launch, so a caller may see it more than once.
		if (owner.callback != null) {
			owner.callback.onFinish();
		}

		// Dismissing again is a no-op for this popup; a later show()'s popup stays open.
		popup.dismiss();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).removeResumeEvent(owner.resumeEventId);
		}
	}
}
