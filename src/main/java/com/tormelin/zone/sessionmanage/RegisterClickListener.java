/*
 * Validates the registration form of a UserRegisterActivity on click and, if the passwords pass,
 * starts a RegisterTask with the account, the password and the activity's registerFlag.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.task.RegisterTask;

class RegisterClickListener implements View.OnClickListener {
	final UserRegisterActivity activity;

	RegisterClickListener(UserRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Ignores the click while any of the three input fields is still null.
		if (null == activity.accountEdit || null == activity.passwordEdit || null == activity.repeatPasswordEdit) {
			return;
		}
		String account = activity.accountEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		String repeatPassword = activity.repeatPasswordEdit.getText().toString();
		// The password must be 6 to 12 characters inclusive and must equal the repeat. Each
		// failure shows its own message, focuses the password field and returns before the task
		// starts. For example, 5 characters stops here and 13 stops at the next branch.
		if (password.length() < 6) {
			ToastUtil.show(R.string.session_message_password_length_below_error);
			activity.passwordEdit.requestFocus();
			return;
		} else if (password.length() > 12) {
			ToastUtil.show(R.string.session_message_password_length_above_error);
			activity.passwordEdit.requestFocus();
			return;
		} else if (!password.equals(repeatPassword)) {
			ToastUtil.show(R.string.session_message_passwordRepeatError);
			activity.passwordEdit.requestFocus();
			return;
		}
		new RegisterTask(activity, true, account, password, activity.registerFlag, true).execute();
	}
}
