/*
 * Builds a filter header of one or two tab rows for a Style50 item and loads the sub form matching
 * the chosen tabs. bindData rebuilds the tabs, restores the stored selection and attaches
 * ConditionTabListener and, with a second column, SubConditionTabListener. Those listeners and
 * bindData go through selectForm, which refreshes the adapter when a form for the selection is
 * cached in item.subForms, and otherwise requests one that SubFormPullCallback stores. Cached
 * forms are indexed by second-column position when that column is non-empty, else by first-column
 * position.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.common.view.SimpleTabGroup;
import com.tormelin.drawable.DrawableHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.ndaction.ActionParser;

import java.util.List;

public class Style50Creator extends BaseItemCreator
{
    private static final boolean DEBUG = false;

    public static final String TAG = Style50Creator.class.getName();

    /**
     * 栏目选项卡
     */
    public static class Style50Holder implements ViewHolder
    {
        public SimpleTabGroup conditionTabs;
        public SimpleTabGroup subConditionTabs;
        public View divider;
        public View root;
    }

    /**
     * Last item bound; besides skipping repeat binds, selectForm and SubFormPullCallback read its
     * adapter, host and dataLoader, so it must be set before either runs.
     */
    AdapterItem data;

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View itemView)
    {
        return findViews(context, itemView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Object data, IDrawablePullover drawablePuller, Context context)
    {
        bindData((Style50Holder)holder, data, drawablePuller, context);
    }

    public Style50Creator()
    {
        super(R.layout.item_form_style_50);
    }

    protected Style50Holder findViews(Context context, View view)
    {
        Style50Holder holder = new Style50Holder();
        holder.conditionTabs = (SimpleTabGroup)view.findViewById(R.id.conditions);
        holder.subConditionTabs = (SimpleTabGroup)view.findViewById(R.id.subConditions);
        holder.divider = view.findViewById(R.id.conditionDivider);
        holder.root = view;
        data = null;
        return holder;
    }

    private void styleTabGroup(SimpleTabGroup tabs)
    {
        // Shared look for both tab rows: text size 15, 15dp horizontal padding, centred titles and
        // the skin's title colour list.
        tabs.setTabTextSize(15);
        int hPadding = ClickUtil.dipToPx(15f);
        tabs.setTabPadding(hPadding, 0, hPadding, 0);
        tabs.setTabGravity(Gravity.CENTER);
        tabs.setTabTitleColorStateListResource(SkinManager.getInstance().getColorStateList("book_shop_title_text_selector"));
    }

    protected void bindData(Style50Holder holder, Object data, IDrawablePullover drawableDownloader,
            Context context)
    {
        if (this.data == data)
        {
            return;
        }
        this.data = (AdapterItem)data;
        // Listeners are removed first and reattached only after tabs and selections are set, so
        // changes made while rebuilding do not reach a listener holding a previous item.
        holder.conditionTabs.setOnTabChangeListener(null);
        holder.subConditionTabs.setOnTabChangeListener(null);

        // Reads only the first data entry; selectCol1 must be non-null, while selectCol2 may be
        // null or empty.
        ProtocolData.PortalItem_Style50 item = (ProtocolData.PortalItem_Style50)this.data.dataItems.get(0);
        List<ProtocolData.PortalItem_Style50_Child> col1s = item.selectCol1;
        int tabCount = col1s.size();
        AbstractTabGroup.TabItem[] tabs = new AbstractTabGroup.TabItem[tabCount];
        for (int i = 0; i < col1s.size(); i++)
        {
            tabs[i] = new AbstractTabGroup.TabItem(col1s.get(i).name);
        }
        holder.conditionTabs.setTabs(tabs);
        styleTabGroup(holder.conditionTabs);

        // A non-empty selectCol2 picks the full rather than the half background when skinning is
        // active, and shows the second tab row and the divider.
        boolean hasSecondSelection = item.selectCol2 != null && item.selectCol2.size() > 0;
        if (SkinManager.getInstance().isSkinWork())
        {
        	Drawable drawable;
        	if(hasSecondSelection)
        		drawable = SkinManager.getInstance().getDrawable("bg_style_50_item");
        	else
        		drawable = SkinManager.getInstance().getDrawable("bg_style_50_item_half");
        	if(drawable != null)
        		DrawableHelper.setBackground(holder.root, drawable);
        }
        holder.subConditionTabs.setVisibility(hasSecondSelection ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(hasSecondSelection ? View.VISIBLE : View.GONE);
        if (hasSecondSelection)
        {
            int tabCount2 = item.selectCol2.size();
            AbstractTabGroup.TabItem[] tabs2 = new AbstractTabGroup.TabItem[tabCount2];
            for (int i = 0; i < tabCount2; i++)
            {
                tabs2[i] = new AbstractTabGroup.TabItem(item.selectCol2.get(i).name);
            }
            holder.subConditionTabs.setTabs(tabs2);
            styleTabGroup(holder.subConditionTabs);
        }
        if (SkinManager.getInstance().isSkinWork())
        {
            holder.conditionTabs.setTabBackgroundDrawable(SkinManager.getInstance().getDrawable("bg_text_selector_without_bg"));
        } else
        {
            holder.conditionTabs.setTabBackgroundDrawable(SkinManager.getInstance().getDrawable("bg_text_selector"));
        }
        if (hasSecondSelection)
        {
            holder.subConditionTabs.setSelectedTabIndex(item.col2Index, false);
        }
        holder.conditionTabs.setSelectedTabIndex(item.col1Index, false);
        if (hasSecondSelection)
        {
            holder.subConditionTabs.setOnTabChangeListener(new SubConditionTabListener(this, holder, item));
        }
        holder.conditionTabs.setOnTabChangeListener(new ConditionTabListener(this, holder, item));

        // auto call
        if (item.subForms == null || item.subForms.length <= getSelectedIndex(item) || item.subForms[getSelectedIndex(item)] == null)
        {
            // Reached only when no form is cached for the current selection. Example: with three
            // second-column tabs, col2Index 1 and a form at slot 1, nothing is requested; with
            // slot 1 null, or subForms shorter than 2, the form is fetched.
            selectForm(item.col1Index, item.col2Index, item);
        }
    }

    /**
     * A cached form only updates the stored indices and refreshes the adapter. Without one, the
     * indices stay unchanged here and are written by SubFormPullCallback after a successful load;
     * an action that does not parse leaves everything as is.
     */
    final void selectForm(int col1Index, int col2Index, ProtocolData.PortalItem_Style50 style)
    {
        int selectedIndex = (style.selectCol2 != null && style.selectCol2.size() > 0)? col2Index : col1Index;
        if (style.subForms != null && style.subForms.length > selectedIndex && style.subForms[selectedIndex] != null)
        {
            style.col1Index = col1Index;
            style.col2Index = col2Index;
            this.data.adapter.refresh();
        } else
        {
            ActionParser.NdAction nextAction = ActionParser.NdAction.parse(style.action);
            if (nextAction != null)
            {
                this.data.host.showProgress();

                // Without a second column, or when col2Index is past its end, the :full
                // placeholder becomes an empty string.
                String col2Value = "";
                if (style.selectCol2 != null)
                {
                    col2Value = col2Index >= style.selectCol2.size() ? "" : style.selectCol2.get(col2Index).value;
                }
                // The action URL's :rank, :full and :cid placeholders are replaced by the chosen
                // first-column value, the second-column value and cID.
                String url = nextAction.getUrl().replace(":rank", style.selectCol1.get(col1Index).value)
                        .replace(":full", col2Value)
                        .replace(":cid", String.valueOf(style.cID));

                this.data.dataLoader.requestData(DataLoader.RequestType.ACT, 0, UrlUtil.buildUrl(url),
                        ProtocolData.Response_8001.class, null, null, new SubFormPullCallback(this, style, col1Index, col2Index), false);

            }
        }
    }

    /**
     * Number of slots for cached forms: the second column's size when it has entries, else the
     * first column's.
     */
    int getSelectionCount(ProtocolData.PortalItem_Style50 style)
    {
        if (style.selectCol2 == null || style.selectCol2.size() == 0)
        {
            return style.selectCol1.size();
        }
        return style.selectCol2.size();
    }

    /**
     * Position that indexes subForms, following the same rule as getSelectionCount.
     */
    int getSelectedIndex(ProtocolData.PortalItem_Style50 style)
    {
        if (style.selectCol2 == null || style.selectCol2.size() == 0)
        {
            return style.col1Index;
        }
        return style.col2Index;
    }
}
