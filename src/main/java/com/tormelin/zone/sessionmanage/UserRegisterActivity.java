package com.tormelin.zone.sessionmanage;

import android.os.Bundle;
import android.widget.EditText;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * Registration: account, password and its repeat; RegisterClickListener checks them and starts
 * the RegisterTask. The "register_flag" extra tells the server what kind of account it is.
 */
public class UserRegisterActivity extends BaseActivity {

    EditText accountEdit;
    EditText passwordEdit;
    EditText repeatPasswordEdit;
    int registerFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);
        accountEdit = (EditText) findViewById(R.id.account_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        repeatPasswordEdit = (EditText) findViewById(R.id.repeat_password_edit);
        // Falls back to 0 when the opener gives no register_flag.
        registerFlag = getIntent().getIntExtra("register_flag", 0);
        findViewById(R.id.register_button).setOnClickListener(new RegisterClickListener(this));
    }
}
