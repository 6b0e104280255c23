/*
 * Shows one user card from a Style55 entry: a round avatar, a VIP mark, a name, a subtitle and a
 * text linked to btnLink. Unlike the creators that cache the last item, bindData rebinds on every
 * call.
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
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class Style55Creator extends BaseItemCreator {
    /**
     * Set by bindData before binding; the inner holder reads it when binding the button action.
     */
    private AdapterItem data;

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View itemView) {
        return findViews(context, itemView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Object data, IDrawablePullover drawablePuller, Context context) {
        bindData((Style55Holder) holder, data, drawablePuller, context);
    }

    public Style55Creator() {
        super(R.layout.style_form_55);
    }

    protected Style55Holder findViews(Context context, View view) {
        Style55Holder holder = new Style55Holder();
        holder.bindViews(view);
        return holder;
    }

    protected void bindData(Style55Holder holder, Object data, IDrawablePullover drawableDownloader,
                            Context context) {
        // The field must be assigned first because Style55Holder.bind passes it to ActionBinder.
        // Only the first entry is used; an empty list throws.
        this.data = (AdapterItem) data;
        holder.bind((ProtocolData.PortalItem_Style55)this.data.dataItems.get(0));
    }

    /**
     * A non-static inner class, so each holder reads the creator's current data field.
     */
    public class Style55Holder implements ViewHolder{
        private RoundedImageView avatarView;
        private ImageView vipIcon;
        private TextView nameView;
        private TextView labelView;
        private TextView jumpView;

        public void bindViews(View root) {
            avatarView = (RoundedImageView) root.findViewById(R.id.avatar);
            // The avatar is made oval once when the views are looked up, not on every bind.
            avatarView.setOval(true);
            vipIcon = (ImageView) root.findViewById(R.id.vip);
            nameView = (TextView) root.findViewById(R.id.name);
            labelView = (TextView) root.findViewById(R.id.label);
            jumpView = (TextView) root.findViewById(R.id.jump);
        }

        public void bind(ProtocolData.PortalItem_Style55  style){
            // Images go through DrawablePuller.getInstance() rather than the loader passed to
            // onBindViewHolder, with the default avatar as placeholder.
            DrawablePuller.getInstance().pullForImageView(style.headImgUrl, R.drawable.default_avatar, avatarView);
            nameView.setText(style.userName);
            labelView.setText(style.subTitle);
            jumpView.setText(style.btnText);

            ActionBinder.bindAction(jumpView, data, style.btnLink);
            // isVip is a boolean here; false hides the mark with GONE.
            vipIcon.setVisibility(style.isVip ? View.VISIBLE :View.GONE);

        }
    }
}
