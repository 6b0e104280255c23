package com.tormelin.zone;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;

/**
 * The coins that readers rewarded the book "bookid", from the server.
 */
public class RewardListActivity extends BaseActivity implements PullCallback<ProtocolData.RewardListResponse> {

    static final int LIST_ACTION = 50022;

    TextView summaryView;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_list);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.reward_list_title);
        summaryView = (TextView) findViewById(R.id.plain_text);
        listView = (ListView) findViewById(R.id.plain_list);
        NetWriter writer = new NetWriter();
        writer.append("bookid", getIntent().getStringExtra("bookid"));
        new DataLoader().requestData(DataLoader.RequestType.ACT, LIST_ACTION, writer.url(LIST_ACTION),
                ProtocolData.RewardListResponse.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.RewardListResponse obj, DataLoader.DataLoadResult result) {
        ArrayList<String> rows = new ArrayList<String>();
        for (ProtocolData.Reward reward : obj.rewards) {
            rows.add(getString(R.string.reward_list_entry, reward.nickName, reward.coins));
        }
        summaryView.setText(obj.resultState != 10000 ? obj.errMsg
                : rows.isEmpty() ? getString(R.string.list_empty) : "");
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        summaryView.setText(R.string.network_error);
    }
}
