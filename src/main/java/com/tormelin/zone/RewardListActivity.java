/*
 * Asks the server for one book's reward list and turns it into text rows; the base class builds
 * the screen, sends the request and fills the list.
 */
package com.tormelin.zone;

import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The coins that readers rewarded the book "bookid", from the server.
 */
public class RewardListActivity extends ServerListActivity<ProtocolData.RewardListResponse> {

    /**
     * Passed to load both as the action and into the request url.
     */
    static final int LIST_ACTION = 50022;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWriter writer = new NetWriter();
        writer.append("bookid", getIntent().getStringExtra("bookid"));
        load(R.string.reward_list_title, LIST_ACTION, writer, ProtocolData.RewardListResponse.class);
    }

    @Override
    protected List<String> rows(ProtocolData.RewardListResponse response) {
        ArrayList<String> rows = new ArrayList<String>();
        // Gives one row for each reward, in the server's order, formatted with the reader's
        // nickname and the coins given.
        for (ProtocolData.Reward reward : response.rewards) {
            rows.add(getString(R.string.reward_list_entry, reward.nickName, reward.coins));
        }
        return rows;
    }
}
