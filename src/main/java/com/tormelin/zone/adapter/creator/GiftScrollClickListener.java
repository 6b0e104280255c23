/*
 * Handles a tap on a gift-scroll item: it reads the PortalItem_Style20 stored under
 * style_form_data and passes its contentHref to NdActionHandler with a GiftActionCallback built on
 * the view's context.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionHandler;

class GiftScrollClickListener implements View.OnClickListener {

    final GiftScrollItemCreator creator;

    GiftScrollClickListener(GiftScrollItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        ProtocolData.PortalItem_Style20 item = (ProtocolData.PortalItem_Style20) v.getTag(R.id.style_form_data);
        NdActionHandler.handle(item.contentHref, new GiftActionCallback(this, context));
    }
}
