package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Binds a phone number to the account ("account" is shown, "phone" fills the field) through the
 * server's bind action. Once bound the screen returns RESULT_OK and runs the "webshare" link that
 * waited for the binding, if any.
 */
public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener,
        PullCallback<ProtocolData.BaseResponse> {

    static final int BIND_ACTION = 50026;

    EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_form);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.phone_binding_title);
        ((TextView) findViewById(R.id.plain_text)).setText(
                getString(R.string.phone_binding_account, getIntent().getStringExtra("account")));
        phoneEdit = (EditText) findViewById(R.id.plain_edit);
        phoneEdit.setHint(R.string.phone_binding_hint);
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        Button bind = (Button) findViewById(R.id.plain_button);
        bind.setText(R.string.phone_binding_button);
        bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NetWriter writer = new NetWriter();
        writer.append("phone", phoneEdit.getText().toString().trim());
        new DataLoader().requestData(DataLoader.RequestType.ACT, BIND_ACTION, writer.url(BIND_ACTION),
                ProtocolData.BaseResponse.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.BaseResponse obj, DataLoader.DataLoadResult result) {
        if (obj.resultState != 10000) {
            ToastUtil.show(obj.errMsg);
            return;
        }
        ToastUtil.show(R.string.phone_binding_success);
        setResult(RESULT_OK);
        String webshare = getIntent().getStringExtra("webshare");
        if (!TextUtils.isEmpty(webshare)) {
            NdActionHandler.from(this).execute(null, webshare, null, null, true);
        }
        finish();
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        ToastUtil.show(R.string.network_error);
    }
}
