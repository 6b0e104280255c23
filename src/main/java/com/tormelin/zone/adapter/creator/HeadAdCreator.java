/*
 * Draws an ad row from the form's first item. Its list of ads goes into a two-column
 * StyleHeadAdView, and taps go to one shared listener that runs the link of the ad being tapped.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.style.view.StyleHeadAdView;

/**
 * HEAD_AD rows: the form's first two ad images side by side (StyleHeadAdView); a tap on one runs
 * its link.
 */
public class HeadAdCreator extends BaseTagCreator<AdapterItem> {
    /**
     * Built with no link, so on a tap it runs the href of the PortalItem_BaseStyle set as the
     * tapped view's tag.
     */
    private final View.OnClickListener clickListener = new ActionBinder.ActionClickListener(null);

    @Override
    public View getView(Context context, IDrawablePullover pullover, AdapterItem data, View convertView,
                        ViewGroup parent) {
        StyleHeadAdView view = convertView instanceof StyleHeadAdView ? (StyleHeadAdView) convertView
                : (StyleHeadAdView) LayoutInflater.from(context).inflate(R.layout.style_head_ad, parent, false);
        // Only the first item of the row is read; its own items list holds the ads.
        ProtocolData.PortalItem_Style18 item = (ProtocolData.PortalItem_Style18) data.dataItems.get(0);
        view.setDrawablePullover(pullover);
        view.setColNum(2);
        // Shows the ads starting from the first one, index 0.
        view.setData(item.items, 0);
        view.setOnItemClickListener(clickListener, item, 0);
        return view;
    }
}
