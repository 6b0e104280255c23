/*
 * Builds and binds the simple title bar of a zone section. createHolder finds the caption, icon
 * label, text label, countdown and sub-caption views, and colours the labels with the skin's
 * uniform_red_gray_selector list. bindTopBar reads the form at the group's selectedIndex and shows
 * each optional part only when its field is set. When both labels show, the icon label gets the
 * action binding. The data field remembers the last SectionItem bound, so binding the same object
 * again does nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.adapter.ActionBinder;
import com.tormelin.zone.adapter.FormType;
import com.tormelin.zone.adapter.SectionItem;
import com.tormelin.zone.adapter.SubGroupFormListBuilder;
import com.tormelin.zone.style.view.IconView;

public class TopBarSimpleItemCreator extends BaseItemCreator {

    /**
     * A single field for the whole creator, not one per holder, compared by identity.
     */
    private SectionItem data;

    protected TopBarSimpleHolder createHolder(Context context, View view) {
        TopBarSimpleHolder topBarHolder = new TopBarSimpleHolder();
        topBarHolder.labelIcon = (IconView) view.findViewById(R.id.top_label_right);
        topBarHolder.newLabelView = (TextView) view.findViewById(R.id.top_new_label_right);
        topBarHolder.captionView = (TextView) view.findViewById(R.id.caption);
        topBarHolder.countdownView = (CountdownView) view.findViewById(R.id.top_lefttime);

        ColorStateList list = SkinManager.getInstance().getColorStateList("uniform_red_gray_selector");
        topBarHolder.labelIcon.setLabelColor(list, list);
        topBarHolder.newLabelView.setTextColor(list);
        topBarHolder.labelIcon.setLabelTextSize(13.0F);
        topBarHolder.labelIcon.setIconShape(ClickUtil.dipToPx(13.0F), ClickUtil.dipToPx(13.0F));
        topBarHolder.labelIcon.setIconHorizontalAlign(false);
        topBarHolder.nightWelfareView = (TextView) view.findViewById(R.id.night_welfare);
        topBarHolder.rootView = view;
        // Clearing it makes the first bind into a new holder run even when the same item was bound
        // before.
        data = null;
        return topBarHolder;
    }

    protected void bindTopBar(TopBarSimpleHolder holder, Object d,
                              IDrawablePullover puller, Context attachedContext) {
        if (data != d) {
            data = (SectionItem) d;
            int itemType;
            // Only the group's first form decides the item type; a missing or empty list uses 0.
            if (data.formGroup != null && data.formGroup.getFormList() != null && data.formGroup.getFormList().size() > 0) {
                ProtocolData.PortalForm firstForm = data.formGroup.getFormList().get(0);
                itemType = SubGroupFormListBuilder
                        .getItemType(firstForm);
            } else {
                itemType = 0;
            }

            boolean needSuspendEdge = itemType == FormType.SUSPEND_EDGE_LIST
                    || itemType == FormType.SUSPEND_EDGE_GRID
                    || itemType == FormType.SUSPEND_EDGE_MIX;

            // Only the bottom padding changes: 10dp when the first form is a suspend-edge list,
            // grid or mix, otherwise 0; the other sides keep their values.
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),
                    holder.rootView.getPaddingTop(),
                    holder.rootView.getPaddingRight(),
                    needSuspendEdge ? ClickUtil.dipToPx(10.0F) : 0);

            // The texts come from the selected form, which need not be the first form used for the
            // padding.
            ProtocolData.PortalForm form = data.formGroup.getForm(data.formGroup.selectedIndex);
            holder.captionView.setText(form.caption);

            boolean showLabel = !TextUtils.isEmpty(form.tabButtonCaption);
            holder.labelIcon.setVisibility(showLabel ? View.VISIBLE : View.GONE);
            if (showLabel) {
                holder.labelIcon.setDrawablePullover(puller);
                holder.labelIcon.setIcon(form.tabButtonCaption);
            }
            // findViewById returns null when the layout lacks these views, hence the checks.
            if (holder.nightWelfareView != null) {
                if (!TextUtils.isEmpty(form.subCaption)) {
                    holder.nightWelfareView.setText(form.subCaption);
                    holder.nightWelfareView.setVisibility(View.VISIBLE);
                } else {
                    holder.nightWelfareView.setVisibility(View.GONE);
                }
            }
            if (holder.countdownView != null) {
                // leftTime only decides whether the countdown shows; its length comes from
                // endTimeStamp in seconds, so 1000 becomes 1,000,000 ms minus the current time.
                if (form.leftTime > 0L) {
                    holder.countdownView.start(form.endTimeStamp * 1000L
                            - System.currentTimeMillis());
                    holder.countdownView.setVisibility(View.VISIBLE);
                } else {
                    holder.countdownView.setVisibility(View.GONE);
                }
            }

            boolean showNewLabel = !TextUtils.isEmpty(form.newTabButtonCaption);
            holder.newLabelView.setVisibility(showNewLabel ? View.VISIBLE : View.GONE);
            if (showNewLabel) {
                holder.newLabelView.setText(form.newTabButtonCaption);
            }

            // The icon label has priority: when both captions are set, only labelIcon is bound, to
            // tabButtonAction, and newLabelView stays visible with no action bound here.
            View btn = showLabel ? holder.labelIcon : (showNewLabel ? holder.newLabelView : null);
            String actionUrl = showLabel ? form.tabButtonAction : (showNewLabel ? form.newTabButtonAction : "");
            // btn is null only when neither label shows, and this check rules that case out.
            if (showLabel || showNewLabel) {
                ActionBinder.bindAction(btn, data, actionUrl);// 跳转事件
            }
        }
    }

    public static class TopBarSimpleHolder implements ViewHolder {
        public IconView labelIcon;
        public TextView captionView;
        public View rootView;
        public TextView newLabelView;
        public CountdownView countdownView;
        public TextView nightWelfareView;// 深夜福利标题
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View view) {
        return createHolder(context, view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Object data, IDrawablePullover puller, Context attachedContext) {
        bindTopBar((TopBarSimpleHolder) holder, data, puller, attachedContext);
    }

    public TopBarSimpleItemCreator() {
        super(R.layout.style_panel_top_bar_simple);
    }
}
