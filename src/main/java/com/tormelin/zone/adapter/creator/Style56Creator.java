/*
 * Lays out two side-by-side cards, each with an image, a title and a subtitle, from the first two
 * Style56 entries of an item. findViews builds a DualItemHolder wrapping one Style56ItemHolder per
 * half, and bindData hands each half its entry, or null when the list is shorter, then binds a
 * click action on each half that has an entry. Rebinding is skipped when the same item arrives
 * again.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.AdapterItem;

public class Style56Creator extends BaseItemCreator {

    private AdapterItem data;

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View itemView) {
        return findViews(context, itemView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Object data, IDrawablePullover drawablePuller, Context context) {
        bindData((DualItemHolder) holder, data, drawablePuller, context);
    }

    public Style56Creator() {
        super(R.layout.style56_item_layout);
    }

    protected DualItemHolder findViews(Context context, View view) {

        DualItemHolder holder = new DualItemHolder();
        holder.leftHolder = new Style56ItemHolder();
        holder.leftHolder.bindViews(view.findViewById(R.id.style56_left));

        holder.rightHolder = new Style56ItemHolder();


        holder.rightHolder.bindViews(view.findViewById(R.id.style56_tight));

        // A fresh holder shows nothing yet, so the cached item is cleared to bind it.
        data = null;
        return holder;
    }

    protected void bindData(DualItemHolder holder, Object data, IDrawablePullover drawableDownloader,
            Context context) {

        if(holder == null || data == this.data)
            return;

        ProtocolData.PortalItem_Style56 left;
        ProtocolData.PortalItem_Style56 right;
        this.data = (AdapterItem) data;

        // One entry leaves right null and no entries leave both null; a null half is hidden by its
        // bind call and gets no click action.
        if(this.data.dataItems.size() > 0)
            left = (ProtocolData.PortalItem_Style56)this.data.dataItems.get(0);
        else
            left = null;

        if(this.data.dataItems.size() > 1)
            right = (ProtocolData.PortalItem_Style56)this.data.dataItems.get(1);
        else
            right = null;

        // Both halves are bound on every pass, so a recycled view that showed two cards hides the
        // right one when the new item has only one.
        holder.leftHolder.bind(left);

        holder.rightHolder.bind(right);

        // 绑定Click事件
        if(left != null)
            ActionBinder.bindAction(holder.leftHolder.root, this.data, left.url);
        if(right != null)
            ActionBinder.bindAction(holder.rightHolder.root, this.data, right.url);
    }

    /**
     * Wraps one half of the row; root is the half's container, used for visibility and the click.
     */
    class Style56ItemHolder{

        public ImageView image;

        public TextView title;

        public TextView subTitle;
        View root;

        public void bindViews(View view){

            image = (ImageView)view.findViewById(R.id.image);
            title = (TextView)view.findViewById(R.id.tv_title);
            subTitle = (TextView)view.findViewById(R.id.tv_sub_title);
            root = view;
        }

        public void bind(ProtocolData.PortalItem_Style56 item){
            // INVISIBLE rather than GONE keeps the empty half's space in the layout.
            root.setVisibility(item == null ? View.INVISIBLE :View.VISIBLE);
            if(item ==null){
                return;
            }

            // Loaded through DrawablePuller.getInstance() with no placeholder; the loader bindData
            // receives is not used.
            DrawablePuller.getInstance().pullForImageView(item.icon, image);
            title.setText(item.title);
            subTitle.setText(item.subTitle);
        }
    }

    /**
     * 两个item的View集合
     */
    class DualItemHolder implements ViewHolder
    {
        public Style56ItemHolder leftHolder;
        public Style56ItemHolder rightHolder;
    }
}
