/*
 * Signs a user in. onClick builds the login url from the two fields and hands it to DataLoader,
 * with this activity as the callback. onPulled turns an answer with resultState 10000 into the
 * logged-in session through saveLogin, then closes the screen with RESULT_OK. loginUrl and
 * saveLogin are static, so RegisterTask can repeat the same sign-in steps after it registers an
 * account.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.task.UserInfoResult;

/**
 * Sign-in: account and password go to the server's login action; the answer becomes the
 * logged-in session. A link leads to the register screen.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener,
        PullCallback<ProtocolData.GetUserInfoResponse> {

    /**
     * Serves both as the action in the login url and as the pid DataLoader passes back;
     * RegisterTask uses it as well when it signs in after registering.
     */
    public static final int LOGIN_ACTION = 1002;

    EditText accountEdit;
    EditText passwordEdit;
    /**
     * Holds the password exactly as it was sent, so onPulled stores that value with the session
     * even if the field is edited while the request runs.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        accountEdit = (EditText) findViewById(R.id.account_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.register_link).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click is the login button, the only other view that has this listener.
        if (v.getId() == R.id.register_link) {
            startActivity(new Intent(this, UserRegisterActivity.class));
            return;
        }
        password = passwordEdit.getText().toString();
        new DataLoader().requestData(DataLoader.RequestType.ACT, LOGIN_ACTION,
                loginUrl(accountEdit.getText().toString(), password),
                ProtocolData.GetUserInfoResponse.class, null, null, this, true);
    }

    public static String loginUrl(String account, String password) {
        NetWriter writer = new NetWriter();
        writer.append("account", account);
        writer.append("password", password);
        return writer.url(LOGIN_ACTION);
    }

    /** Makes a login answer the logged-in session, with the password it was given. */
    public static UserSession saveLogin(ProtocolData.GetUserInfoResponse response, String password) {
        UserSession session = new UserSession();
        session.fillFromLoginResult(session, new UserInfoResult(response));
        session.setPassword(password);
        // login sets login to 1 and saves the session, so later SessionManager.getSession calls
        // return it without reading the table again.
        SessionManager.getInstance().login(session);
        return session;
    }

    @Override
    public void onPulled(int pid, ProtocolData.GetUserInfoResponse obj, DataLoader.DataLoadResult result) {
        // Only resultState 10000 counts as success; any other value shows the server's errMsg and
        // leaves the screen open for another try.
        if (obj.resultState != 10000) {
            ToastUtil.show(obj.errMsg);
            return;
        }
        saveLogin(obj, password);
        ToastUtil.show(R.string.session_message_login_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        // Every failure shows the same network message, whatever errorCode holds.
        ToastUtil.show(R.string.network_error);
    }
}
