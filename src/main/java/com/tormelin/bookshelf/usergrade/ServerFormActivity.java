package com.tormelin.bookshelf.usergrade;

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
 * A one-field form that a server action checks: the button sends the field; a refusal shows the
 * server's message, a success its own message, returns RESULT_OK (after onAccepted()) and closes.
 */
abstract class ServerFormActivity extends BaseActivity implements View.OnClickListener,
        PullCallback<ProtocolData.BaseResponse> {

    EditText edit;
    private int action;
    private String param;
    private int successRes;

    /** Shows the form; its button sends the field as param to the action. */
    void showForm(int titleRes, int hintRes, String value, int buttonRes, int action, String param, int successRes) {
        setContentView(R.layout.plain_form);
        ((TextView) findViewById(R.id.plain_title)).setText(titleRes);
        edit = (EditText) findViewById(R.id.plain_edit);
        edit.setHint(hintRes);
        edit.setText(value);
        Button button = (Button) findViewById(R.id.plain_button);
        button.setText(buttonRes);
        button.setOnClickListener(this);
        this.action = action;
        this.param = param;
        this.successRes = successRes;
    }

    @Override
    public void onClick(View v) {
        NetWriter writer = new NetWriter();
        // The value is sent trimmed; the field itself keeps any spaces.
        writer.append(param, edit.getText().toString().trim());
        new DataLoader().requestData(DataLoader.RequestType.ACT, action, writer.url(action),
                ProtocolData.BaseResponse.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.BaseResponse obj, DataLoader.DataLoadResult result) {
        // Any state but 10000 counts as a refusal. The server's errMsg is shown and the form stays
        // open for another try.
        if (obj.resultState != 10000) {
            ToastUtil.show(obj.errMsg);
            return;
        }
        ToastUtil.show(successRes);
        setResult(RESULT_OK);
        // The result is set before onAccepted() and finish() comes last, so a subclass acts while
        // the screen is still open.
        onAccepted();
        finish();
    }

    /** Runs once the server accepted the form, before the screen closes. */
    void onAccepted() {
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        // A network failure keeps the form open with a generic message; nothing is retried.
        ToastUtil.show(R.string.network_error);
    }
}
