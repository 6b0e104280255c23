/*
 * Shows the user's membership. onCreate lays out a plain text screen and requests the member
 * action with no parameters. onPulled then writes one of three texts into the single text view:
 * the server's error, the active membership or the no-membership text.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * The member center: the user's membership as the server gives it.
 */
public class VipMemberActivity extends BaseActivity implements PullCallback<ProtocolData.VipMemberResponse> {

    static final int MEMBER_ACTION = 50025;

    TextView textView;

    /**
     * Lets callers open this screen for a result without building the intent themselves.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VipMemberActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_text);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.vip_member_title);
        textView = (TextView) findViewById(R.id.plain_text);
        new DataLoader().requestData(DataLoader.RequestType.ACT, MEMBER_ACTION, new NetWriter().url(MEMBER_ACTION),
                ProtocolData.VipMemberResponse.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.VipMemberResponse obj, DataLoader.DataLoadResult result) {
        // A refusal puts the server's message where the status would go.
        if (obj.resultState != 10000) {
            textView.setText(obj.errMsg);
        } else if (obj.isVip) {
            // The level and expiry date are put into the vip_member_on format exactly as the
            // server sent them.
            textView.setText(getString(R.string.vip_member_on, obj.vipLv, obj.expireDate));
        } else {
            textView.setText(R.string.vip_member_off);
        }
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        // A network failure shows its text in the same view, in place of the status.
        textView.setText(R.string.network_error);
    }
}
