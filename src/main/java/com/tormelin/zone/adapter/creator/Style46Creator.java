/*
 * Builds a portal row showing a left image, a right cover image, a title and a subtitle taken from
 * one Style46 entry, and binds a click on the whole row. onCreateViewHolder gathers the child
 * views into a Style46Holder, and onBindViewHolder fills that holder from each item passed in.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout.CoverSize;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.AdapterItem;

public class Style46Creator extends BaseItemCreator
{

    public class Style46Holder implements ViewHolder
    {
        ImageView leftImage;
        ImageView rightImage;
        TextView title;
        TextView message;
        public View rootView;
    }

    public Style46Creator()
    {
        super(R.layout.item_form_style46);
    }

    protected Style46Holder findViews(Context context, View view)
    {
        Style46Holder holder = new Style46Holder();
        holder.rightImage = (ImageView)view.findViewById(R.id.rightImage);
        holder.leftImage = (ImageView)view.findViewById(R.id.leftImage);
        holder.title = (TextView)view.findViewById(R.id.title);
        holder.message = (TextView)view.findViewById(R.id.message);
        // The root is kept so the click can be bound to the entire row, not just one child.
        holder.rootView = view;
        return holder;
    }
    protected void bindData(Style46Holder holder, Object data, IDrawablePullover drawableDownloader, Context context)
    {
        AdapterItem adapterItem = (AdapterItem)data;
        // Only the first entry of dataItems is read; an empty list or an entry of another type
        // throws here.
        ProtocolData.PortalItem_Style46 item = (ProtocolData.PortalItem_Style46)adapterItem.dataItems.get(0);
        drawableDownloader.pullForImageView(item.leftImg, holder.leftImage);
        // The right image gets the small default cover as its placeholder, while the left image
        // has none.
        drawableDownloader.pullForImageView(item.rightImg, CoverSize.getDefaultCoverResId(CoverSize.SMALL), holder.rightImage);
        holder.title.setText(item.title);
        holder.message.setText(item.subTitle);
        

        // 绑定Click事件
        ActionBinder.bindClick(holder.rootView, adapterItem, item);
    }
    @Override
    protected ViewHolder onCreateViewHolder(Context context, View itemView){
        return findViews(context, itemView);
    }
    @Override
    protected void onBindViewHolder(ViewHolder holder, Object data, IDrawablePullover drawablePuller, Context context){
        bindData((Style46Holder)holder, data, drawablePuller, context);
    }
}
