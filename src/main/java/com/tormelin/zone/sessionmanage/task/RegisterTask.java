/*
 * Registers an account off the main thread and, when login is set, then signs in with the same
 * account and password. doInBackground returns the last answer it received. onPostExecute turns
 * that answer into a toast and, on success, closes the activity with RESULT_OK, so the caller sees
 * one result for both steps.
 */
package com.tormelin.zone.sessionmanage.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * Registers the account on the server, then (with login set) signs it in and closes the screen.
 * Answers the server's message when either step is refused.
 */
public class RegisterTask extends AsyncTask<Void, Void, ProtocolData.BaseResponse> {

    static final int REGISTER_ACTION = 1003;

    private final Activity activity;
    private final boolean showWaiting;
    private final String account;
    private final String password;
    private final int flag;
    private final boolean login;
    /**
     * Set only when showWaiting is true; otherwise it stays null, and onPostExecute checks for
     * that before dismissing.
     */
    private ProgressDialog waiting;

    public RegisterTask(Activity activity, boolean showWaiting, String account, String password, int flag,
                        boolean login) {
        this.activity = activity;
        this.showWaiting = showWaiting;
        this.account = account;
        this.password = password;
        this.flag = flag;
        this.login = login;
    }

    @Override
    protected void onPreExecute() {
        if (showWaiting) {
            waiting = ProgressDialog.show(activity, null, activity.getString(R.string.session_message_registering));
        }
    }

    @Override
    protected ProtocolData.BaseResponse doInBackground(Void... params) {
        NetWriter writer = new NetWriter();
        writer.append("account", account);
        writer.append("password", password);
        writer.append("flag", flag);
        DataLoader loader = new DataLoader();
        ProtocolData.BaseResponse answer = loader.requestSync(DataLoader.RequestType.ACT, REGISTER_ACTION,
                writer.url(REGISTER_ACTION), ProtocolData.RegPhoneAccountResponse.class);
        // Sign-in runs only after a 10000 answer and only when login is set; a null answer skips
        // it, and onPostExecute then shows the network error.
        if (answer != null && answer.resultState == 10000 && login) {
            ProtocolData.GetUserInfoResponse user = loader.requestSync(DataLoader.RequestType.ACT,
                    UserLoginActivity.LOGIN_ACTION, UserLoginActivity.loginUrl(account, password),
                    ProtocolData.GetUserInfoResponse.class);
            if (user != null && user.resultState == 10000) {
                // Saved here in the background, so the session is already stored by the time
                // onPostExecute finishes the activity.
                UserLoginActivity.saveLogin(user, password);
            }
            // The login answer replaces the register answer, so the screen reports how the sign-in
            // went: a null or refused login shows as a failure even though the account was
            // created.
            answer = user;
        }
        return answer;
    }

    @Override
    protected void onPostExecute(ProtocolData.BaseResponse answer) {
        if (waiting != null) {
            waiting.dismiss();
        }
        if (answer == null) {
            ToastUtil.show(R.string.network_error);
        } else if (answer.resultState != 10000) {
            ToastUtil.show(answer.errMsg);
        } else {
            ToastUtil.show(R.string.session_message_register_success);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
