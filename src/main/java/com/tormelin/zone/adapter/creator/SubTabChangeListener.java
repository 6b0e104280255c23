/*
 * Reloads Style57 content when a second-row tab changes, pairing the current selection of both tab
 * rows with the third index stored in the style.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.netprotocol.ProtocolData;

class SubTabChangeListener extends AbstractTabGroup.TabSelectListener {
    final Style57Creator creator;
    final Style57Creator.Style57ViewHolder holder;
    final ProtocolData.PortalItem_Style57 style;

    SubTabChangeListener(Style57Creator creator, Style57Creator.Style57ViewHolder holder, ProtocolData.PortalItem_Style57 style) {
        this.creator = creator;
        this.holder = holder;
        this.style = style;
    }

    @Override
    public void onTabChanged(AbstractTabGroup tabGroup, int selectedIndex) {
        int col1Index = holder.col1Tabs.getSelectedTabIndex();
        // Both rows are read from the tab groups rather than from selectedIndex. If the stored
        // third index falls outside the new entry's children, requestCondition resets it to 0.
        int col2Index = holder.col2Tabs.getSelectedTabIndex();
        creator.requestCondition(col1Index, col2Index, style.col3Index, style);
    }
}
