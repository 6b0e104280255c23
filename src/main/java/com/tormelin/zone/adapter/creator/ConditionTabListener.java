/*
 * Handles a change of the first-column tab of a Style50 item: when the item already holds a sub
 * form array, it empties it and has the creator select the form for both tabs' current positions.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.netprotocol.ProtocolData;

class ConditionTabListener extends AbstractTabGroup.TabSelectListener
{
    
    final Style50Creator creator;
    final Style50Creator.Style50Holder holder;
    final ProtocolData.PortalItem_Style50 style;

    ConditionTabListener(Style50Creator creator, Style50Creator.Style50Holder holder, ProtocolData.PortalItem_Style50 style)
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

        if (style != null && style.subForms != null)
        {
            // Slots are indexed within one column, so a new first-column choice makes every cached
            // form stale; the emptied slots make selectForm fetch instead of reusing.
            for (int i = 0; i < style.subForms.length; i++)
            {
                style.subForms[i] = null;
            }

            creator.selectForm(col1Index, col2Index, this.style);
        }
    }
}
