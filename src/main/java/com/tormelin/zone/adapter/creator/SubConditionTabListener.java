/*
 * Handles a change of the second-column tab of a Style50 item by passing both tabs' current
 * positions to the creator's selectForm.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.netprotocol.ProtocolData;

class SubConditionTabListener extends AbstractTabGroup.TabSelectListener
{
    final Style50Creator creator;
    final Style50Creator.Style50Holder holder;
    final ProtocolData.PortalItem_Style50 style;

    SubConditionTabListener(Style50Creator creator, Style50Creator.Style50Holder holder, ProtocolData.PortalItem_Style50 style)
    {
        this.creator = creator;
        this.holder = holder;
        this.style = style;
    }

    
    @Override
    public void onTabChanged(AbstractTabGroup tabGroup, int index)
    {
        int col1Index = holder.conditionTabs.getSelectedTabIndex();
        int col2Index = holder.subConditionTabs.getSelectedTabIndex();
        // Cached forms are not cleared here, since they are indexed by second-column position;
        // selectForm reuses the one at the new position or fetches it.
        creator.selectForm(col1Index, col2Index, this.style);
    }
}
