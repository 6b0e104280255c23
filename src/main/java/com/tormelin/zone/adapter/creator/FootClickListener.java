/*
 * Handles a tap on the footer's load-more button: it shows the loading bar in place of the button
 * and asks the item's form updater for the next page, with a FootUpdateCallback tied to that item.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.zone.adapter.LoadMoreItem;

/**
 * 列表底部更多点击
 */
class FootClickListener implements View.OnClickListener {

    final FootItemCreator creator;

    FootClickListener(FootItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        LoadMoreItem holderData = (LoadMoreItem) v.getTag();
        // bindFooter sets both tags before it attaches this listener.
        FootItemCreator.FootHolder holder = (FootItemCreator.FootHolder) v.getTag(R.id.style_view_holder);
        holder.loadingBar.setVisibility(View.VISIBLE);
        holder.loadMoreButton.setVisibility(View.GONE);
        holderData.formUpdater.loadMore(holderData.pageInfo.action, holderData.pageInfo, creator.new FootUpdateCallback(holderData));
    }
}
