/*
 * Builds and binds the load-more footer row of a zone list. When the bound item has autoLoad set,
 * binding starts the next-page request at once; otherwise a button is shown, and a tap on it
 * starts the same request through FootClickListener. Each request carries a FootUpdateCallback. On
 * success it appends the new page to the item's form, records the page index and size, and
 * refreshes the adapter. On error it clears autoLoad and currentData, so the next bind shows the
 * button. The currentData field is shared by binding and callbacks, and it stops a repeated bind
 * from loading twice.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormBinder;
import com.tormelin.zone.adapter.LoadMoreItem;
import com.tormelin.zone.style.FormUpdater;
import com.tormelin.zone.style.PageInfo;
import com.tormelin.zone.style.view.FormView;

import java.lang.ref.WeakReference;

/**
 * zone特有的列表更多item
 */
public class FootItemCreator extends BaseItemCreator {

    /**
     * One listener instance serves every footer holder, because it reads its data from the tapped
     * view's tags.
     */
    private View.OnClickListener loadMoreListener;
    /**
     * Last item bound, compared by identity in bindFooter and reset to null by
     * FootUpdateCallback.onError.
     */
    private LoadMoreItem currentData;

    public FootItemCreator() {
        super(R.layout.style_footer);
        loadMoreListener = new FootClickListener(this);
    }

    protected FootHolder createHolder(Context context, View view) {
        FootHolder holder = new FootHolder();
        holder.loadMoreButton = (TextView) view.findViewById(R.id.btn_load_more);
        holder.loadingBar = view.findViewById(R.id.bar_load_more);
        return holder;
    }

    /**
     * Binding the same item again returns early, so a repeated bind of one footer never starts a
     * second loadMore request; only a new LoadMoreItem reaches the code below.
     */
    protected void bindFooter(FootHolder holder, final Object data, IDrawablePullover pullover, Context context) {
        if (currentData == data)
            return;
        currentData = (LoadMoreItem) data;
        // The bar and the button are always switched together, so exactly one of them is visible.
        holder.loadingBar.setVisibility(currentData.autoLoad ? View.VISIBLE : View.GONE);
        holder.loadMoreButton.setVisibility(currentData.autoLoad ? View.GONE : View.VISIBLE);
        // Both the item and its holder go on the button as tags, so FootClickListener needs none
        // of this creator's fields.
        holder.loadMoreButton.setTag(currentData);
        holder.loadMoreButton.setTag(R.id.style_view_holder, holder);
        holder.loadMoreButton.setOnClickListener(loadMoreListener);
        if (currentData.autoLoad) {
            currentData.formUpdater.loadMore(currentData.pageInfo.action, currentData.pageInfo, new FootUpdateCallback(currentData));
        }
    }

    class FootUpdateCallback implements FormUpdater.FormUpdateListener {
        /**
         * A weak reference, so a pending request does not keep the footer item alive; if the item
         * has been collected, the result is dropped.
         */
        private WeakReference<LoadMoreItem> holderRef;

        public FootUpdateCallback(LoadMoreItem holder) {
            this.holderRef = new WeakReference<LoadMoreItem>(holder);
        }

        @Override
        public void onError(PageInfo pageInfo) {
            LoadMoreItem holderData = holderRef.get();
            if (holderData != null) {
                // The footer is bound again as its button, so a tap can ask for the page once more.
                holderData.autoLoad = false;
                currentData = null;
                holderData.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onUpdate(PageInfo pageInfo, ProtocolData.PortalForm newData) {
            if (holderRef.get() != null) {
                LoadMoreItem holderData = holderRef.get();
                if (holderData != null) {
                    // New rows go after the existing ones; the page index and size then come from
                    // the PageInfo the updater reported, not from newData.
                    FormBinder.mergeForm(holderData.form, newData, FormView.FormPosition.END, false);
                    // 混排样式的条目需带上搜索关键字
                    holderData.host.markSearchKey(newData);
                    holderData.form.pageIndex = pageInfo.pageIndex;
                    holderData.form.pageSize = pageInfo.pageSize;
                    holderData.adapter.refresh();
                } else {
                    Log.e("FootItemCreator", "onUpdate null");
                }
            }
        }
    }

    /**
     * Views looked up from style_footer by createHolder.
     */
    public class FootHolder implements ViewHolder {

        public TextView loadMoreButton;
        public View loadingBar;
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, View view) {
        return createHolder(context, view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Object data, IDrawablePullover puller, Context attachedContext) {
        bindFooter((FootHolder) holder, data, puller, attachedContext);
    }
}
