package com.tormelin.bookshelf.usergrade;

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
 * The user's gift money: the balance and its entries, from the server.
 */
public class GiftMoneyDetailsActivity extends BaseActivity
        implements PullCallback<ProtocolData.GiftMoneyDetailsResponse> {

    static final int DETAILS_ACTION = 50024;

    TextView summaryView;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_list);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.gift_money_title);
        summaryView = (TextView) findViewById(R.id.plain_text);
        listView = (ListView) findViewById(R.id.plain_list);
        new DataLoader().requestData(DataLoader.RequestType.ACT, DETAILS_ACTION, new NetWriter().url(DETAILS_ACTION),
                ProtocolData.GiftMoneyDetailsResponse.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.GiftMoneyDetailsResponse obj, DataLoader.DataLoadResult result) {
        if (obj.resultState != 10000) {
            summaryView.setText(obj.errMsg);
            return;
        }
        summaryView.setText(getString(R.string.gift_money_balance, obj.giftMoney));
        ArrayList<String> rows = new ArrayList<String>();
        for (ProtocolData.GiftMoneyEntry entry : obj.entries) {
            rows.add(getString(R.string.gift_money_entry, entry.title, entry.amount));
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        summaryView.setText(R.string.network_error);
    }
}
