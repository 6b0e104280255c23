/*
 * Shows the gift-money balance and its entries. onCreate has the server-list base screen load the
 * details action with an empty query; rows() and summary() turn the parsed response into list
 * lines and a balance line.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ServerListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's gift money: the balance and its entries, from the server.
 */
public class GiftMoneyDetailsActivity extends ServerListActivity<ProtocolData.GiftMoneyDetailsResponse> {

    static final int DETAILS_ACTION = 50024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load(R.string.gift_money_title, DETAILS_ACTION, new NetWriter(), ProtocolData.GiftMoneyDetailsResponse.class);
    }

    @Override
    protected List<String> rows(ProtocolData.GiftMoneyDetailsResponse obj) {
        ArrayList<String> rows = new ArrayList<String>();
        // Each entry becomes one row, in the order the server sent them; an empty entries list
        // gives an empty list.
        for (ProtocolData.GiftMoneyEntry entry : obj.entries) {
            rows.add(getString(R.string.gift_money_entry, entry.title, entry.amount));
        }
        return rows;
    }

    @Override
    protected String summary(ProtocolData.GiftMoneyDetailsResponse obj, List<String> rows) {
        // The summary uses only the balance field and ignores the rows.
        return getString(R.string.gift_money_balance, obj.giftMoney);
    }
}
