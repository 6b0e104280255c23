/*
 * Handles taps on the Style57 condition grid. A tap on the blank filler cell is ignored, a tap on
 * the toggle cell flips the fold state and redraws the grid locally, and a tap on any other cell
 * asks the creator to load data for that condition.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class ConditionItemClickListener implements AdapterView.OnItemClickListener {
    final Style57Creator creator;
    final ProtocolData.PortalItem_Style57 style;
    final Style57Creator.Style57ViewHolder holder;

    ConditionItemClickListener(ProtocolData.PortalItem_Style57 style, Style57Creator creator, Style57Creator.Style57ViewHolder holder) {
        this.creator = creator;
        this.style = style;
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The filler and the toggle are told apart from real entries by identity with the
        // creator's two shared marker objects, not by their content.
        Object object = parent.getItemAtPosition(position);
        if (creator.fillerItem == object)
            return;
        if (creator.expandItem == object) {
            style.expand = !style.expand;
            creator.bindConditions(holder, style);
        } else {
            // The position serves as the third index because real entries always come first in the
            // grid, in list order, so a cell's position equals its index in the current child
            // list.
            creator.requestCondition(style.col1Index, style.col2Index, position, style);
        }
    }
}
