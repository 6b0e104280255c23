package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;

import com.tormelin.R;

/**
 * Checks a redeem code ("code" fills the field) with the server; a good one returns RESULT_OK.
 */
public class CodeCheckActivity extends ServerFormActivity {

    static final int CHECK_ACTION = 50027;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra fills the field, and the same name "code" is the parameter the button sends.
        showForm(R.string.code_check_title, R.string.code_check_hint, getIntent().getStringExtra("code"),
                R.string.code_check_button, CHECK_ACTION, "code", R.string.code_check_success);
    }
}
