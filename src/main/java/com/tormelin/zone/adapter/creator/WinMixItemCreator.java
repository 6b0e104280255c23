/*
 * Binds a book row of the style-4 layout. The holder made once per inflated row keeps its views,
 * and each bind fills them from the row's first item and rebinds the row's tap to that book's
 * link.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.AdapterItem;

/**
 * WIN_MIX rows (style 4, a book of a list): cover, title, author and introduction, as the item's
 * display texts (PortalClientItem_style4, search keys coloured); a tap runs the book's link.
 */
public class WinMixItemCreator extends BaseItemCreator {

    /**
     * Kept as the row's tag by BaseItemCreator, so findViewById runs only when a row is inflated.
     */
    static class Holder implements ViewHolder {
        View row;
        ImageView cover;
        TextView title;
        TextView author;
        TextView introduce;
    }

    public WinMixItemCreator() {
        super(R.layout.item_style_form_4);
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View view) {
        Holder holder = new Holder();
        // The whole row is kept so that a tap anywhere on it runs the link.
        holder.row = view;
        holder.cover = (ImageView) view.findViewById(R.id.cover);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.author = (TextView) view.findViewById(R.id.author);
        holder.introduce = (TextView) view.findViewById(R.id.introduce);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, Object data, IDrawablePullover puller, Context attachedContext) {
        Holder holder = (Holder) viewHolder;
        AdapterItem row = (AdapterItem) data;
        // Only the first item is read; it must be a PortalClientItem_style4 or the cast fails.
        PortalClientItem_style4 item = (PortalClientItem_style4) row.dataItems.get(0);
        // The shelf cover is shown until the book's cover loads.
        puller.pullForImageView(item.img, R.drawable.shelf_book_cover, holder.cover);
        holder.title.setText(item.title_);
        holder.author.setText(item.author_);
        holder.introduce.setText(item.introduce_);
        // Rebinding on every bind replaces the listener left on a recycled row, so a tap runs this
        // book's link.
        ActionBinder.bindClick(holder.row, row, item);
    }
}
