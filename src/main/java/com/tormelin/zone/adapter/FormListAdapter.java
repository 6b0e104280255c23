/*
 * Maps each row type to the creator that draws it and rebuilds the list's rows from the page's
 * form groups. setFormGroups or refresh runs the builder, then gives every row this adapter and,
 * where the row needs them, the host page's loader, form updater and load-at-end setting before
 * the rows are shown. getItemViewType and getView both look up the row's type in the same map, so
 * a row is always drawn by the creator whose view type it reports. One image loader serves every
 * creator and can be swapped with setPullover.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.creator.BaseItemCreator;
import com.tormelin.zone.adapter.creator.BaseTagCreator;
import com.tormelin.zone.adapter.creator.CommentItemCreator;
import com.tormelin.zone.adapter.creator.FootItemCreator;
import com.tormelin.zone.adapter.creator.GiftListItemCreator;
import com.tormelin.zone.adapter.creator.GiftScrollItemCreator;
import com.tormelin.zone.adapter.creator.HeadAdCreator;
import com.tormelin.zone.adapter.creator.HeroAreaCreator;
import com.tormelin.zone.adapter.creator.Style41Creator;
import com.tormelin.zone.adapter.creator.Style46Creator;
import com.tormelin.zone.adapter.creator.Style47Creator;
import com.tormelin.zone.adapter.creator.Style48Creator;
import com.tormelin.zone.adapter.creator.Style49Creator;
import com.tormelin.zone.adapter.creator.Style50Creator;
import com.tormelin.zone.adapter.creator.Style55Creator;
import com.tormelin.zone.adapter.creator.Style56Creator;
import com.tormelin.zone.adapter.creator.Style57Creator;
import com.tormelin.zone.adapter.creator.TopBarSimpleItemCreator;
import com.tormelin.zone.adapter.creator.TopBarSpecItemCreator;
import com.tormelin.zone.adapter.creator.ViewHolder;
import com.tormelin.zone.adapter.creator.WinMixItemCreator;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.StyleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a page's forms: the builder turns the form groups into rows, and each row type is
 * drawn by the creator registered for it. A type with no creator shows as an empty row.
 */
public class FormListAdapter extends ListBaseAdapter<ListItem> {

    /**
     * Row type to creator. Several types may share one creator, and a type registered twice keeps
     * the later one.
     */
    private final SparseArray<BaseTagCreator> creators = new SparseArray<BaseTagCreator>();
    /** The creators in the order registered; a row's view type is its creator's place here. */
    private final List<BaseTagCreator> kinds = new ArrayList<BaseTagCreator>();
    /**
     * Split groups into rows here; refresh hands it the current groups each time.
     */
    private final BaseFormListBuilder builder = new SubGroupFormListBuilder();
    /**
     * Image loader passed to every creator on each bind; setPullover replaces it for later binds.
     */
    private IDrawablePullover pullover = DrawablePuller.getInstance();
    private final StyleLayout host;
    /**
     * Starts empty, so a refresh before setFormGroups shows no rows.
     */
    private ArrayList<StyleHelper.FormGroup> groups = new ArrayList<StyleHelper.FormGroup>();

    public FormListAdapter(Context context, StyleLayout host) {
        super(context);
        this.host = host;
        // The registration order fixes each creator's view type: this one is 0 and
        // TopBarSpecItemCreator is 1 for both of its types. The two PlainItemCreator instances are
        // separate objects, so the divider and the gap get different view types and never reuse
        // each other's layout.
        register(new TopBarSimpleItemCreator(), 9999);
        register(new TopBarSpecItemCreator(), 99991, 99992);
        register(new FootItemCreator(), 9998);
        register(new PlainItemCreator(R.layout.style_divider), 9997);
        register(new PlainItemCreator(R.layout.style_gap), 1003);
        register(new WinMixItemCreator(), FormType.TYPE_WIN_MIX);
        register(new CommentItemCreator(), FormType.COMMENT_SIMPLE, FormType.STORE_COMMENT);
        register(new HeroAreaCreator(), FormType.fromStyle(10));
        register(new HeadAdCreator(), FormType.fromStyle(18));
        register(new GiftScrollItemCreator(), FormType.fromStyle(20));
        register(new Style41Creator(), FormType.THREE_COLUMN);
        register(new GiftListItemCreator(), FormType.fromStyle(43));
        register(new Style46Creator(), FormType.fromStyle(46));
        register(new Style47Creator(), FormType.fromStyle(47));
        register(new Style48Creator(), FormType.fromStyle(48));
        register(new Style49Creator(), FormType.fromStyle(49));
        register(new Style50Creator(), FormType.STORE_TAB_COMBINATION);
        register(new Style55Creator(), FormType.fromStyle(55));
        register(new Style56Creator(), FormType.fromStyle(56));
        register(new Style57Creator(), FormType.NEW_BOOK_DETAIL_NOVEL_COMPLETE);
    }

    private void register(BaseTagCreator creator, int... types) {
        // Each call adds its creator once, however many types it covers, so kinds holds one entry
        // per distinct creator (20 here).
        kinds.add(creator);
        for (int type : types) {
            creators.put(type, creator);
        }
    }

    public void setFormGroups(ArrayList<StyleHelper.FormGroup> groups) {
        this.groups = groups;
        refresh();
    }

    /** Builds the rows again from the groups as they are now (a switched form, merged records). */
    public void refresh() {
        List<ListItem> items = builder.buildItems(groups);
        for (ListItem item : items) {
            // Rows need the adapter so they can ask for a rebuild themselves.
            item.adapter = this;
            if (item instanceof AdapterItem) {
                ((AdapterItem) item).host = host;
                ((AdapterItem) item).dataLoader = host.getDataLoader();
            }
            // LoadMoreItem is also an AdapterItem, so it gets the host and loader above as well as
            // these.
            if (item instanceof LoadMoreItem) {
                ((LoadMoreItem) item).formUpdater = host.getFormUpdater();
                ((LoadMoreItem) item).autoLoad &= host.isLoadAtEnd();
            }
        }
        // Replaces the old rows wholesale and notifies the list, which redraws.
        setItems(items);
    }

    public void setPullover(IDrawablePullover pullover) {
        this.pullover = pullover;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per registered creator plus one more for rows whose type has no creator;
        // with 20 creators this is 21.
        return kinds.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        BaseTagCreator creator = creators.get(((ListItem) getItem(position)).type);
        // A type with no creator gets the last view type, kinds.size() (20 here). The list then
        // recycles only blank views into that slot.
        return creator == null ? kinds.size() : kinds.indexOf(creator);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = (ListItem) getItem(position);
        BaseTagCreator creator = creators.get(item.type);
        if (creator == null) {
            // The list only passes back a view of this row's own view type, which for unmapped
            // types is a blank view made here, so it can be returned as it is.
            return convertView != null ? convertView : new View(context);
        }
        // The creator reuses convertView or makes its own; it always came from a row of the same
        // creator.
        return creator.getView(context, pullover, item, convertView, parent);
    }

    /** A row that is its layout alone (a divider, a gap). */
    static class PlainItemCreator extends BaseItemCreator {
        PlainItemCreator(int layoutId) {
            super(layoutId);
        }

        @Override
        protected ViewHolder onCreateViewHolder(Context context, View view) {
            // A holder all the same, so the row is used again rather than inflated on each bind.
            return new ViewHolder() {
            };
        }

        /**
         * The layout has nothing from the row to show, so binding does nothing.
         */
        @Override
        protected void onBindViewHolder(ViewHolder holder, Object data, IDrawablePullover puller, Context context) {
        }
    }
}
