/*
 * Reloads Style57 content when a first-row tab changes, combining the current selection of both
 * tab rows with the third index stored in the style.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.netprotocol.ProtocolData;

class MainTabChangeListener extends AbstractTabGroup.TabSelectListener {
    final Style57Creator creator;
    final Style57Creator.Style57ViewHolder holder;
    final ProtocolData.PortalItem_Style57 style;

    MainTabChangeListener(Style57Creator creator, Style57Creator.Style57ViewHolder holder, ProtocolData.PortalItem_Style57 style) {
        this.creator = creator;
        this.holder = holder;
        this.style = style;
    }

    @Override
    public void onTabChanged(AbstractTabGroup tabGroup, int selectedIndex) {
        // Both rows are read from the tab groups rather than from selectedIndex, so the request
        // carries the pair shown on screen. A stored third index outside the new entry's children
        // is reset to 0 by requestCondition.
        int col1Index = holder.col1Tabs.getSelectedTabIndex();
        int col2Index = holder.col2Tabs.getSelectedTabIndex();
        creator.requestCondition(col1Index, col2Index, style.col3Index, style);
    }
}
