/*
 * Shows a zone form of gift entries as one horizontally scrolling row, a GiftScrollView, inside a
 * list. getView reuses the view it is given, or creates a scroll view as wide as the screen with a
 * fixed height. It then binds the item's data items, starting at the index saved on the form. Each
 * child view caches a GiftItemHolder in its tag. bindItem fills the avatar, VIP badge, name, HTML
 * gift text and gift image, then attaches the shared click listener. Scrolling writes the new
 * index back to the form, so a row that is bound again resumes where it was.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.HtmlUtils;
import com.tormelin.common.DisplayInfo;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

/**
 * ZONE礼物格子的模板
 */
public class GiftListItemCreator extends BaseTagCreator<AdapterItem> {

    public static final String CLASS_NAME = GiftListItemCreator.class.getName();

    /**
     * A single GiftItemClickListener serves every gift view, because it finds its item in the
     * view's style_form_data tag.
     */
    private View.OnClickListener clickListener;
    private AdapterItem data;

    private class GiftScrollView extends LinearScrollView<ProtocolData.PortalItem_Style43> {
        private ProtocolData.PortalForm formData;
        IDrawablePullover pullover;

        public GiftScrollView(Context context, IDrawablePullover pullover) {
            super(context);
            this.pullover = pullover;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.style_gift_form_new;
        }

        @Override
        protected void onIndexChanged(int fromIndex, int targetIndex) {
            // formData stays null until bindData runs; after that the index is saved on the form,
            // and bindData passes it back on the next bind.
            if (formData != null) {
                formData.index = targetIndex;
            }
        }

        @Override
        public void bindItemView(ProtocolData.PortalItem_Style43 data, View view) {
            GiftListItemCreator.GiftItemHolder holder = null;
            // Reuses the holder cached in the view's tag; otherwise the child views are looked up
            // once and cached.
            if (view.getTag() instanceof GiftListItemCreator.GiftItemHolder) {
                holder = (GiftListItemCreator.GiftItemHolder) view.getTag();
            } else {
                holder = new GiftListItemCreator.GiftItemHolder();
                holder.initViews(view, pullover);
                view.setTag(holder);
            }
            GiftListItemCreator.this.bindItem(holder, data, pullover);
        }

        public void bindData(AdapterItem data) {
            this.formData = data.form;
            this.setData(data.dataItems, data.form.index);
        }
    }

    private class GiftItemHolder {
        View itemView;
        RoundedImageView headView;
        View vipIcon;
        TextView nameView;
        TextView giftView;
        ImageView giftIcon;

        public void initViews(View view, IDrawablePullover drawablePullover) {
            itemView = view;
            headView = (RoundedImageView) itemView.findViewById(R.id.user_head);
            headView.setOval(true);
            vipIcon = itemView.findViewById(R.id.vip_icon);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            giftView = (TextView) itemView.findViewById(R.id.user_gift);
            giftIcon = (ImageView) itemView.findViewById(R.id.img_gift);
            itemView.setBackgroundResource(R.drawable.bg_style_item_selector);
        }
    }

    private void bindItem(GiftItemHolder holder, ProtocolData.PortalItem_Style43 data, IDrawablePullover drawablePullover) {
        // 用户人物像
        drawablePullover.pullForImageView(
                data.leftIcon,
                holder.headView);
        // vip标志
        holder.vipIcon.setVisibility(data.isVip == 1 ? View.VISIBLE : View.GONE);
        // 用户名
        holder.nameView.setText(data.left);
        // An empty name hides the view instead of leaving a blank line; the gift text below is
        // handled the same way.
        holder.nameView.setVisibility(TextUtils.isEmpty(data.left) ? View.GONE : View.VISIBLE);
        // 送礼说明
        holder.giftView.setText(
                HtmlUtils.fromHtml(data.content));
        holder.giftView.setVisibility(TextUtils.isEmpty(data.content) ? View.GONE : View.VISIBLE);
        // 礼物图片
        drawablePullover.pullForImageView(
                data.rightIcon,
                R.drawable.present_ticket,
                holder.giftIcon);
        // The gift icon is shown whether or not rightIcon is set.
        holder.giftIcon.setVisibility(View.VISIBLE);// 永远可见

        // GiftItemClickListener reads the item back from this tag on a tap.
        holder.itemView.setTag(R.id.style_form_data, data);
        holder.itemView.setOnClickListener(clickListener);
    }

    public View getView(Context context, IDrawablePullover drawablePullover,
                  AdapterItem data, View view, ViewGroup parent) {
        GiftScrollView gsview;
        if (view == null) {
            gsview = new GiftScrollView(context,
                    drawablePullover);
            gsview.setLayoutParams(createLayoutParams(context));
            // 100 / 100f is 1.0, so the ratio passed is 1.
            gsview.setChildWidthRatio(100 / 100f);
        } else {
            // A recycled view must be a GiftScrollView made here; any other view fails the cast.
            gsview = (GiftScrollView) view;
        }
        gsview.bindData(data);
        return gsview;
    }

    public AbsListView.LayoutParams createLayoutParams(Context context) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Besides building the params, this caches the height, from the syt_gift_item_height
        // dimension, and the screen width in the fields below.
        itemHeight = (int) context.getResources().getDimension(R.dimen.syt_gift_item_height);
        layoutParams.height = itemHeight;
        itemWidth = DisplayInfo.getInstance().screenWidth;
        layoutParams.width = itemWidth;
        return layoutParams;
    }

    public GiftListItemCreator() {
        clickListener = new GiftItemClickListener(this);
    }

    private int itemHeight;
    private int spacing;
    private int itemWidth;
}
