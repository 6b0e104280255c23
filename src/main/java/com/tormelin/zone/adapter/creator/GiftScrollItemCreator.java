/*
 * Shows a gift form as a row-high pager whose pages are built on demand from the form's items.
 * getView makes or reuses the pager, and only when the row differs from the one it last showed
 * does it install a new page adapter and restart the timed turn. The turn is a posted task,
 * cancelled when the pager leaves the window or is rebound.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.HtmlUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.style.view.StyleAvatarView2;

import java.util.List;

import changdu.android.support.v4.view.PagerAdapter;
import changdu.android.support.v4.view.ViewPager;

/**
 * GIFT_PAGER rows: the gifts that readers gave, a page each (the giver's avatar and the gift), in a
 * pager that turns to the next page by itself, round the pages; a tap runs the page's link.
 */
public class GiftScrollItemCreator extends BaseTagCreator<AdapterItem> {
    /**
     * One listener shared by every page of every pager this creator makes. Each page carries its
     * own item as a tag under R.id.style_form_data.
     */
    private final View.OnClickListener clickListener = new GiftScrollClickListener(this);

    /** The pager: page nextIndex shows after stayDuration (ms), then the one after it. */
    static class GiftViewPager extends ViewPager {
        /**
         * The page the first timed turn goes to; getView resets it to 1 whenever the pager gets
         * new data.
         */
        int nextIndex;
        /**
         * Delay, in ms, before the first timed turn after new data is bound.
         */
        final int stayDuration = 3000;
        final int scrollDuration = 500;
        /**
         * Posted in getView and removed on rebinding and on detach, so no more than one turn is
         * pending per pager.
         */
        final Runnable scrollTask = new PagerAutoScroller(this);
        /**
         * The row last bound. Rebinding the same row keeps the current page and the running timer
         * instead of starting over.
         */
        private AdapterItem shown;

        GiftViewPager(Context context) {
            super(context);
        }

        /** Turns to page item; speed is how much slower than a swipe the turn runs (the pager turns at once). */
        void setCurrentItem(int item, int speed) {
            setCurrentItem(item);
        }

        GiftPagerAdapter getPagerAdapter() {
            return (GiftPagerAdapter) getAdapter();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            removeCallbacks(scrollTask);
        }
    }

    class GiftPagerAdapter extends PagerAdapter {
        final List<ProtocolData.PortalItem_BaseStyle> pages;
        final IDrawablePullover pullover;

        GiftPagerAdapter(List<ProtocolData.PortalItem_BaseStyle> pages, IDrawablePullover pullover) {
            this.pages = pages;
            this.pullover = pullover;
        }

        /**
         * The number of gifts; getCount returns the same number.
         */
        int getRealCount() {
            return pages.size();
        }

        @Override
        public int getCount() {
            return getRealCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so a page matches only
            // itself.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every item of the form is cast to the style-20 item; an item of another class fails
            // here.
            ProtocolData.PortalItem_Style20 item = (ProtocolData.PortalItem_Style20) pages.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.style_gift_page, container, false);
            StyleAvatarView2 avatar = (StyleAvatarView2) page.findViewById(R.id.avatar);
            // Until the avatar loads, or if it fails, the default avatar is shown as the view's
            // background.
            pullover.pullForViewBg(item.img, R.drawable.default_avatar, 0, 0, 0, avatar.getAvatarView());
            ((TextView) page.findViewById(R.id.content)).setText(HtmlUtils.fromHtml(item.content));
            page.setTag(R.id.style_form_data, item);
            page.setOnClickListener(clickListener);
            // The adapter adds the page to the container itself, as PagerAdapter requires of
            // instantiateItem.
            container.addView(page);
            return page;
        }
    }

    @Override
    public View getView(Context context, IDrawablePullover pullover, AdapterItem data, View convertView,
                        ViewGroup parent) {
        GiftViewPager pager;
        if (convertView instanceof GiftViewPager) {
            pager = (GiftViewPager) convertView;
        } else {
            pager = new GiftViewPager(context);
            // AbsListView params because the pager is a list row: full width, with height from the
            // gift-row dimension.
            pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.syt_gift_item_height)));
        }
        if (pager.shown != data) {
            pager.shown = data;
            pager.setAdapter(new GiftPagerAdapter(data.dataItems, pullover));
            pager.nextIndex = 1;
            // Clears any turn still pending from the previous row before one may be posted for
            // this row.
            pager.removeCallbacks(pager.scrollTask);
            // With zero or one gift there is nothing to turn to, so no timer is started.
            if (data.dataItems.size() > 1) {
                pager.postDelayed(pager.scrollTask, pager.stayDuration);
            }
        }
        return pager;
    }
}
