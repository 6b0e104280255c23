/*
 * Shows the user's circle account as one line of text. onCreate asks the server for the account
 * action. The answer comes back to onPulled, which writes either the account figures or the
 * server's message, or to onError.
 */
package com.tormelin.circle;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * The user's account in the circle: nickname, fans and follows, from the server.
 */
public class CircleAccountActivity extends BaseActivity implements PullCallback<ProtocolData.CircleAccountResponse> {

    static final int ACCOUNT_ACTION = 50030;

    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_text);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.circle_account_title);
        textView = (TextView) findViewById(R.id.plain_text);
        // There is no cache file and refresh is set, so every opening fetches anew. The loader
        // answers on the looper of the thread that made it, here the one running onCreate, which
        // is where the callbacks update textView.
        new DataLoader().requestData(DataLoader.RequestType.ACT, ACCOUNT_ACTION, new NetWriter().url(ACCOUNT_ACTION),
                ProtocolData.CircleAccountResponse.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.CircleAccountResponse obj, DataLoader.DataLoadResult result) {
        // A result state other than 10000 shows the server's errMsg in place of the figures.
        textView.setText(obj.resultState != 10000 ? obj.errMsg
                : getString(R.string.circle_account_info, obj.nickName, obj.fans, obj.follows));
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        textView.setText(R.string.network_error);
    }
}
