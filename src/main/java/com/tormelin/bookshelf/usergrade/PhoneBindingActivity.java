package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Binds a phone number to the account ("account" is shown, "phone" fills the field) through the
 * server's bind action. Once bound the screen returns RESULT_OK and runs the "webshare" link that
 * waited for the binding, if any.
 */
public class PhoneBindingActivity extends ServerFormActivity {

    static final int BIND_ACTION = 50026;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "phone" only pre-fills the field. The sent parameter is also named "phone".
        showForm(R.string.phone_binding_title, R.string.phone_binding_hint, getIntent().getStringExtra("phone"),
                R.string.phone_binding_button, BIND_ACTION, "phone", R.string.phone_binding_success);
        ((TextView) findViewById(R.id.plain_text)).setText(
                getString(R.string.phone_binding_account, getIntent().getStringExtra("account")));
    }

    @Override
    void onAccepted() {
        // This runs after setResult and before finish, so the link starts while this screen is
        // still open. A missing or empty "webshare" does nothing.
        String webshare = getIntent().getStringExtra("webshare");
        if (!TextUtils.isEmpty(webshare)) {
            NdActionHandler.from(this).execute(null, webshare, null, null, true);
        }
    }
}
