/*
 * Draws a reader's card from the row's first item onto a reused or new StyleHeroView, filling the
 * avatar, name, stats, level and VIP mark. It then binds a tap on the whole card to that item's
 * link.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.style.view.StyleHeroView;

/**
 * DETAIL_HERO rows: a reader's hero card (StyleHeroView: avatar, name, VIP mark, level, stat
 * line); a tap runs its link.
 */
public class HeroAreaCreator extends BaseTagCreator<AdapterItem> {

    @Override
    public View getView(Context context, IDrawablePullover pullover, AdapterItem data, View convertView,
                        ViewGroup parent) {
        StyleHeroView view = convertView instanceof StyleHeroView ? (StyleHeroView) convertView
                : new StyleHeroView(context);
        // Only the first item is read; the row's item must be a style-10 item or the cast fails.
        ProtocolData.PortalItem_Style10 item = (ProtocolData.PortalItem_Style10) data.dataItems.get(0);
        view.setDrawablePullover(pullover);
        view.setAvatarUrl(item.img);
        view.setUserAccount(item.userName);
        view.setStatInfo(item);
        view.setLevel(item, 0);
        view.setVipShowIcon(item.isVip);
        // Binding on every call replaces the recycled card's listener, so the tap runs this item's
        // link.
        ActionBinder.bindClick(view, data, item);
        return view;
    }
}
