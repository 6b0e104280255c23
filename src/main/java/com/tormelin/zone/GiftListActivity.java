/*
 * Asks the server for one book's gift list and turns it into text rows; the base class builds the
 * screen, sends the request and fills the list.
 */
package com.tormelin.zone;

import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts that readers gave the book "bookid", from the server.
 */
public class GiftListActivity extends ServerListActivity<ProtocolData.GiftListResponse> {

    /**
     * Passed to load both as the action and into the request url.
     */
    static final int LIST_ACTION = 50021;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWriter writer = new NetWriter();
        writer.append("bookid", getIntent().getStringExtra("bookid"));
        load(R.string.gift_list_title, LIST_ACTION, writer, ProtocolData.GiftListResponse.class);
    }

    @Override
    protected List<String> rows(ProtocolData.GiftListResponse response) {
        ArrayList<String> rows = new ArrayList<String>();
        // Gives one row for each gift, in the server's order, formatted with nickname, gift name
        // and count.
        for (ProtocolData.Gift gift : response.gifts) {
            rows.add(getString(R.string.gift_list_entry, gift.nickName, gift.giftName, gift.count));
        }
        return rows;
    }
}
