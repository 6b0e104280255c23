/*
 * Builds and binds a filter panel: one or two rows of tabs plus a grid of condition cells, whose
 * combination selects the content the panel loads. bindData fills the tabs and grid from the row's
 * first PortalItem_Style57 and attaches the tab and grid listeners, and each of those listeners
 * calls back into requestCondition with three indices. requestCondition clamps the indices,
 * substitutes the chosen values into the action URL and starts a request. Style57PullCallback then
 * writes the indices and the returned form back into the style and refreshes the adapter.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.AbstractTabGroup.TabItem;
import com.tormelin.common.view.SimpleTabGroup;
import com.tormelin.drawable.DrawableHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style50_Child;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style57;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style57_Child;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.ListBaseAdapter;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class Style57Creator extends BaseItemCreator {
    /**
     * The last bound row. requestCondition and the pull callback also reach the host, the data
     * loader and the adapter through it.
     */
    AdapterItem section;
    private int columnCount = 5;
    /**
     * fillerItem is a blank filler cell and expandItem the fold/unfold toggle; listeners recognise
     * both by identity, not by content.
     */
    ProtocolData.PortalItem_Style50_Child fillerItem = ProtocolData.getInstance().new PortalItem_Style50_Child();
    ProtocolData.PortalItem_Style50_Child expandItem = ProtocolData.getInstance().new PortalItem_Style50_Child();
    /**
     * A reused buffer for the folded grid, cleared and refilled on each bindConditions call that
     * folds.
     */
    List<ProtocolData.PortalItem_Style50_Child> visibleItems = new ArrayList<>();

    public Style57Creator() {
        super(R.layout.item_form_style_57);
        // Four columns below KitKat, five otherwise. The count drives the grid's column number,
        // the folding threshold and cell alignment.
        columnCount = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 4 : 5;
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View view) {
        return inflateViews(context, view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, Object data, IDrawablePullover pullover, Context context) {
        bindData((Style57ViewHolder) viewHolder, data, pullover, context);
    }

    protected Style57ViewHolder inflateViews(Context context, View view) {
        Style57ViewHolder viewHolder = new Style57ViewHolder();
        viewHolder.col1Tabs = (SimpleTabGroup) view.findViewById(R.id.conditions);
        viewHolder.col2Tabs = (SimpleTabGroup) view.findViewById(R.id.subConditions);
        viewHolder.divider = view.findViewById(R.id.conditionDivider);
        viewHolder.conditionGrid = (ExpandableHeightGridView) view.findViewById(R.id.condition3);
        viewHolder.conditionGrid.setNumColumns(columnCount);
        viewHolder.conditionGrid.setExpanded(true);
        viewHolder.conditionGrid.setTouchable(true);
        viewHolder.conditionAdapter = new Style57ConditionAdapter(context);
        viewHolder.conditionGrid.setAdapter(viewHolder.conditionAdapter);
        viewHolder.contentView = view.findViewById(R.id.contentView);

        // Cleared so that the first bindData on this new holder is never skipped as a repeat.
        section = null;
        return viewHolder;
    }

    /**
     * Applies the shared tab look: text size 15, 15dp left and right padding, centered text and
     * the skin's title color selector.
     */
    private void styleTabGroup(SimpleTabGroup tabGroup) {
        tabGroup.setTabTextSize(15);// 15号字
        int padding = ClickUtil.dipToPx(15);
        tabGroup.setTabPadding(padding, 0, padding, 0);
        tabGroup.setTabGravity(Gravity.CENTER);

        tabGroup.setTabTitleColorStateListResource(SkinManager.getInstance().getColorStateList(
                "book_shop_title_text_selector"));
    }

    protected void bindData(Style57ViewHolder viewHolder, Object data, IDrawablePullover pullover,
            Context context) {
        // This is an identity check: the same row object skips all rebinding.
        if (section == data) {
            return;
        }

        section = (AdapterItem) data;

        // Listeners are removed before tabs and selections are set, so the programmatic changes
        // below cannot trigger requestCondition. They are attached again at the end of the method.
        viewHolder.col1Tabs.setOnTabChangeListener(null);
        viewHolder.col2Tabs.setOnTabChangeListener(null);

        // Only the first data item is used, so the row must hold at least one.
        PortalItem_Style57 item = (PortalItem_Style57) section.dataItems.get(0);
        int size = item.selectCol1.size();
        TabItem[] tabs = new TabItem[size];
        for (int i = 0; i < size; i++) {
            tabs[i] = new TabItem(item.selectCol1.get(i).name);
        }
        viewHolder.col1Tabs.setTabs(tabs);
        styleTabGroup(viewHolder.col1Tabs);

        // A missing or empty selectCol2 hides the second tab row and its divider and leaves the
        // condition grid empty.
        boolean hasCol2 = item.selectCol2 != null && item.selectCol2.size() > 0;
        // While a skin is active, the content background uses the full variant when a second row
        // exists and the half variant otherwise. A null drawable leaves the background unchanged.
        if (SkinManager.getInstance().isSkinWork()) {
            Drawable drawable = SkinManager.getInstance().getDrawable(
                    hasCol2 ? "bg_style_50_item" : "bg_style_50_item_half");
            if (drawable != null) {
                DrawableHelper.setBackground(viewHolder.contentView, drawable);
            }
        }
        viewHolder.col2Tabs.setVisibility(hasCol2 ? View.VISIBLE : View.GONE);
        viewHolder.divider.setVisibility(hasCol2 ? View.VISIBLE : View.GONE);

        if (hasCol2) {
            size = item.selectCol2.size();
            tabs = new TabItem[size];
            for (int i = 0; i < size; i++) {
                tabs[i] = new TabItem(item.selectCol2.get(i).name);
            }
            viewHolder.col2Tabs.setTabs(tabs);
            styleTabGroup(viewHolder.col2Tabs);
        }
        if (SkinManager.getInstance().isSkinWork()) {
            viewHolder.col1Tabs.setTabBackgroundDrawable(SkinManager.getInstance().getDrawable(
                    "bg_text_selector_without_bg"));
        } else {
            viewHolder.col1Tabs.setTabBackgroundDrawable(SkinManager.getInstance().getDrawable(
                    "bg_text_selector"));
        }

        // Selections come from the indices stored in the style, which the pull callback updates
        // after each successful load.
        if (hasCol2) {
            viewHolder.col2Tabs.setSelectedTabIndex(item.col2Index, false);
        }
        viewHolder.col1Tabs.setSelectedTabIndex(item.col1Index, false);

        bindConditions(viewHolder, item);

        if (hasCol2) {
            viewHolder.col2Tabs.setOnTabChangeListener(new SubTabChangeListener(this, viewHolder, item));
        }
        viewHolder.col1Tabs.setOnTabChangeListener(new MainTabChangeListener(this, viewHolder, item));

        viewHolder.conditionGrid.setOnItemClickListener(new ConditionItemClickListener(item, this, viewHolder));

        // A style with no loaded subForm starts a load right away using its stored indices. Once
        // the callback stores a form, later binds skip this step.
        if (item.subForm == null) {
            requestCondition(item.col1Index, item.col2Index, item.col3Index, item);
        }
    }

    /**
     * Folds the condition list when it has more entries than columns. Collapsed it shows
     * columnCount - 1 entries plus the toggle; expanded it shows all entries, padded so the toggle
     * lands in the last column. Without a second column there are no conditions and the grid is
     * empty.
     */
    void bindConditions(Style57ViewHolder viewHolder, PortalItem_Style57 item) {
        // Precondition: when selectCol2 has entries, col2Index must be a valid index into it.
        PortalItem_Style57_Child parent = item.selectCol2 == null || item.selectCol2.isEmpty() ? null : item.selectCol2.get(item.col2Index);
        List<PortalItem_Style50_Child> subItems = parent == null ? new ArrayList<PortalItem_Style50_Child>() : parent.child;

        // Folding applies only when there are more children than columns, e.g. 6 children with 5
        // columns. Exactly 5 children fit one row and are shown unfolded.
        boolean needFold = subItems.size() > columnCount;
        if (!needFold) {
            viewHolder.conditionAdapter.setItems(subItems);
        } else {
            visibleItems.clear();
            // The collapsed view shows the first columnCount - 1 children. Real children always
            // stay at the front, so a cell's position equals its child index.
            List<PortalItem_Style50_Child> visibles = item.expand ? subItems
                    : subItems.subList(0, columnCount - 1);
            visibleItems.addAll(visibles);
            // The toggle's label and its value string both follow item.expand, and the adapter
            // reads the value back to choose the arrow icon.
            this.expandItem.name = item.expand ? "收起" : "展开";
            this.expandItem.value = String.valueOf(item.expand);

            // pad with blank cells so the toggle item ends up in the last column
            int filler = columnCount - 1 - visibleItems.size() % columnCount;
            for (int i = 0; i < filler; i++) {
                visibleItems.add(fillerItem);
            }
            visibleItems.add(expandItem);
            viewHolder.conditionAdapter.setItems(visibleItems);
        }
        // Highlights the cell whose grid position equals col3Index.
        viewHolder.conditionAdapter.setSelectedColumn(item.col3Index);
    }

    /**
     * Loads content for the given tab and condition indices. The indices reach style only through
     * the callback on success, so a failed load leaves the stored selection unchanged.
     */
    void requestCondition(int col1Index, int col2Index, int col3Index,
            final PortalItem_Style57 style) {
        ActionParser.NdAction action = ActionParser.NdAction.parse(style.action);
        // When the action fails to parse, nothing is requested and no progress indicator is shown.
        if (action == null)
            return;
        // Out-of-range indices fall back to 0; for example, col1Index 3 with two first-row entries
        // becomes 0. col3Index is checked against the children of the already clamped second-row
        // entry.
        if (col1Index >= style.selectCol1.size()) {
            col1Index = 0;
        }
        if (style.selectCol2 == null || col2Index >= style.selectCol2.size()) {
            col2Index = 0;
        }
        if (style.selectCol2 != null && !style.selectCol2.isEmpty() && col3Index >= style.selectCol2.get(col2Index).child.size()) {
            col3Index = 0;
        }
        // Style57PullCallback hides this progress indicator on both success and error.
        section.host.showProgress();

        String rank = style.selectCol1 == null ? "" : style.selectCol1.size() <= col1Index ? "" : style.selectCol1
                .get(col1Index).value;

        PortalItem_Style57_Child col2 = style.selectCol2 == null ? null : style.selectCol2.size() <= col2Index ? null : style.selectCol2
                .get(col2Index);
        String cid = "";
        int channel = 0;

        // Without a second row, cid stays empty and channel stays 0.
        if (col2 != null) {
            channel = col2.channel;
            cid = col2.child.get(col3Index).value;
        }
        // Fills the :rank, :cid and :channel placeholders of the action URL with the selected
        // values, e.g. ":channel" becomes "0" when there is no second row.
        String url = action.getUrl().replace(":rank", rank).replace(":cid", cid)
                .replace(":channel", String.valueOf(channel));
        // The callback receives the clamped indices so that it stores exactly what was requested.
        section.dataLoader.requestData(DataLoader.RequestType.ACT, 0, UrlUtil.buildUrl(url), Response_8001.class,
                null, null, new Style57PullCallback(this, style, col1Index, col2Index, col3Index), false);

    }

    public static class Style57ViewHolder implements ViewHolder {
        public SimpleTabGroup col1Tabs;
        public SimpleTabGroup col2Tabs;
        public View divider;
        public ExpandableHeightGridView conditionGrid;
        public Style57ConditionAdapter conditionAdapter;
        public View contentView;
    }

    /**
     * Grid adapter for condition cells. selectedIndex holds a grid position, set through
     * setSelectedColumn.
     */
    private class Style57ConditionAdapter extends
            ListBaseAdapter<PortalItem_Style50_Child> {

        private int selectedIndex = 0;

        public Style57ConditionAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ConditionViewHolder viewHolder = null;
            // A recycled cell carries its holder in the view tag. A new cell inflates the layout
            // and stores a new holder there.
            if (convertView != null) {
                viewHolder = (ConditionViewHolder) convertView.getTag();
            } else {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_form_style_57_condition_item, null);
                viewHolder = new ConditionViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            final PortalItem_Style50_Child t = (PortalItem_Style50_Child) getItem(position);
            viewHolder.bind(t, position, selectedIndex);
            return convertView;
        }

        public void setSelectedColumn(int columnIndex) {
            this.selectedIndex = columnIndex;
            // Redraws every cell so that the highlight moves to the new position.
            notifyDataSetChanged();
        }

        private class ConditionViewHolder implements ViewHolder {
            TextView text;

            public ConditionViewHolder(View itemView) {
                text = (TextView) itemView.findViewById(R.id.text);
                text.setTextColor(SkinManager.getInstance().getColorStateList(
                        "book_shop_title_text_selector"));
            }

            public void bind(PortalItem_Style50_Child t, int position, int selectedIndex) {
                // The toggle is never highlighted, even when its position equals selectedIndex.
                text.setSelected(t != expandItem && selectedIndex == position);
                text.setText(t.name == null ? "" : t.name);
                // Alignment follows the cell's column. With 5 columns, position 7 is column 2 and
                // centered, and position 9 is column 4 and right-aligned.
                int column = position % columnCount;
                text.setGravity(column == 0 ? Gravity.LEFT
                        : (column == columnCount - 1 ? Gravity.RIGHT : Gravity.CENTER));
                boolean expand = false;
                // Only the toggle parses its value, which bindConditions writes as the text form
                // of item.expand.
                if (t == expandItem) {
                    try {
                        expand = Boolean.valueOf(t.value);
                    } catch (Throwable ex) {
                    }
                }
                int drawableId = 0;
                if (t == expandItem) {
                    drawableId = expand ? R.drawable.style57_condition_expand
                            : R.drawable.style57_condition_collapse;
                }
                // Passing 0 for a normal cell clears any arrow left over from a recycled toggle
                // view.
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId,
                        0);
            }
        }
    }

}
