package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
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

/**
 * Checks a redeem code ("code" fills the field) with the server; a good one returns RESULT_OK.
 */
public class CodeCheckActivity extends BaseActivity implements View.OnClickListener,
        PullCallback<ProtocolData.BaseResponse> {

    static final int CHECK_ACTION = 50027;

    EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_form);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.code_check_title);
        codeEdit = (EditText) findViewById(R.id.plain_edit);
        codeEdit.setHint(R.string.code_check_hint);
        codeEdit.setText(getIntent().getStringExtra("code"));
        Button check = (Button) findViewById(R.id.plain_button);
        check.setText(R.string.code_check_button);
        check.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NetWriter writer = new NetWriter();
        writer.append("code", codeEdit.getText().toString().trim());
        new DataLoader().requestData(DataLoader.RequestType.ACT, CHECK_ACTION, writer.url(CHECK_ACTION),
                ProtocolData.BaseResponse.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.BaseResponse obj, DataLoader.DataLoadResult result) {
        if (obj.resultState != 10000) {
            ToastUtil.show(obj.errMsg);
            return;
        }
        ToastUtil.show(R.string.code_check_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        ToastUtil.show(R.string.network_error);
    }
}
