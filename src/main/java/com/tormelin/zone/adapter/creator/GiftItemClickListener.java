/*
 * Handles a tap on one gift in the gift list: it reads the PortalItem_Style43 that
 * GiftListItemCreator.bindItem stored under style_form_data and passes its contentHref to
 * NdActionHandler with a GiftItemActionCallback.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionHandler;

class GiftItemClickListener implements View.OnClickListener {

    final GiftListItemCreator creator;

    GiftItemClickListener(GiftListItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        ProtocolData.PortalItem_Style43 item = (ProtocolData.PortalItem_Style43) v.getTag(R.id.style_form_data);
        NdActionHandler.handle(item.contentHref, new GiftItemActionCallback(this, context));
    }
}
