/*
 * Binds a title bar that shows the selected form's caption and, when the form has a switch icon,
 * an image button for it. The creator itself is the button's click listener. On a tap it takes the
 * SectionItem from the button's tag, calls switchForm on its form group, and refreshes the adapter
 * of the last bound item.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.SectionItem;

/**
 * 特殊顶部样式大标题模板
 */
public class TopBarSpecItemCreator extends BaseItemCreator implements
        View.OnClickListener {

    /**
     * Last item bound; onClick uses its adapter, while the form group comes from the tapped view's
     * tag.
     */
    private SectionItem data;

    protected TopBarSpecHolder createHolder(Context context, View view) {
        TopBarSpecHolder topBarHolder = new TopBarSpecHolder();
        topBarHolder.captionView = (TextView) view.findViewById(R.id.caption);
        topBarHolder.switchIcon = (ImageView) view.findViewById(R.id.switchImage);
        topBarHolder.rootView = view;
        data = null;
        return topBarHolder;
    }

    protected void bindTopBar(TopBarSpecHolder holder, Object d,
            IDrawablePullover puller, Context attachedContext) {
        // There is no same-item check here: the switch icon can change the current form, so every
        // bind redraws from selectedIndex.
        data = (SectionItem) d;
        ProtocolData.PortalForm form = data.formGroup.getForm(data.formGroup.selectedIndex);
        holder.captionView.setText(form.caption);
        boolean showRefresh = !TextUtils.isEmpty(form.switchIcon);
        holder.switchIcon.setVisibility(showRefresh ? View.VISIBLE : View.GONE);
        if (showRefresh) {// 换一换
            puller.pullForImageView(form.switchIcon, holder.switchIcon);
            // The listener and tag are set only while the icon shows; a hidden icon keeps what it
            // had from an earlier bind.
            holder.switchIcon.setOnClickListener(this);
            holder.switchIcon.setTag(data);
        }
    }

    public static class TopBarSpecHolder implements ViewHolder {
        public TextView captionView;
        public ImageView switchIcon;
        public View rootView;
    }

    @Override
    public void onClick(View v) {
        SectionItem item = (SectionItem) v.getTag();
        // switchForm changes the group's selected form; after refresh, bindTopBar draws from the
        // new selectedIndex.
        item.formGroup.switchForm();
        data.adapter.refresh();
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View view) {
        return createHolder(context, view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Object data, IDrawablePullover puller, Context attachedContext) {
        bindTopBar((TopBarSpecHolder) holder, data, puller, attachedContext);
    }

    public TopBarSpecItemCreator() {
        super(R.layout.style_panel_top_bar_spec);
    }

}
