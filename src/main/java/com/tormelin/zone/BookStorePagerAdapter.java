/*
 * Supplies one BookStoreLayout page per tab to a looping pager, building each page on first
 * request and caching it by its real tab index so later requests reuse it. The LoopPagerAdapter
 * base maps paging positions to tab indices using getRealCount, getTotalWidth and getCenterOffset.
 * A single header top margin is kept in headerMarginTop and pushed to every cached page by
 * setHeaderMarginTop. It is applied again whenever a page is reused or becomes primary. The URL
 * helper and both listeners are copied into a page only when it is created, so they must be set
 * before pages are instantiated.
 */
package com.tormelin.zone;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.view.LoopPagerAdapter;
import com.tormelin.common.view.PagerTabIndicator;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.style.UrlHelper;
import com.tormelin.zone.style.view.SuperStyleView;

public class BookStorePagerAdapter extends LoopPagerAdapter
{
    /**
     * Number of virtual positions given to each tab; with 3 tabs the total width is 300 and the
     * center offset is 150.
     */
    private static final int PAGE_SPAN = 100;
    
    private PagerTabIndicator.TabInfo[] tabs;

    private BookStoreLayout.OnBookStoreListener bookStoreListener;
    private SuperStyleView.StyleClickListener styleClickListener;

    private Context context;

    public int listHeadHeight = 0;

    private UrlHelper urlHelper;
    private int headerMarginTop;

    public BookStorePagerAdapter(Context context)
    {
        this.context = context;

        int navigationBarHeight = SmartBarUtils.getNavigationBarHeight(context);

        float topHeight = context.getResources().getDimension(R.dimen.syt_top_bar_height);

        // Navigation bar height plus the top bar dimension, truncated to int, plus half a dip
        // converted to pixels; e.g. 48 px and 50.0 px give 98 plus that half dip. The same value
        // seeds the header margin.
        listHeadHeight = (int) (navigationBarHeight + topHeight) + ClickUtil.dipToPx(.5f);

        headerMarginTop = listHeadHeight;
    }

    /**
     * Replacing the array leaves cached pages untouched, so an index that already has a page keeps
     * returning that page.
     */
    public void setTabs(PagerTabIndicator.TabInfo... tabs)
    {
        this.tabs = tabs;
    }

    @Override
    public int getRealCount()
    {
        // A null tab array counts as zero tabs, so the loop width and center offset are also zero.
        return tabs != null ? tabs.length : 0;
    }

    @Override
    public int getTotalWidth()
    {
        return getRealCount() * PAGE_SPAN;
    }

    @Override
    public int getCenterOffset()
    {
        return getTotalWidth() / 2;
    }

    @Override
    public PagerTabIndicator.TabInfo getTab(int index)
    {
        return tabs != null ? tabs[index] : null;
    }
    
    public void setUrlHelper(UrlHelper urlHelper)
    {
        this.urlHelper = urlHelper;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // matches it.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Only the base class runs here; the page stays in the cache and instantiateItem hands it
        // back next time.
        super.destroyItem(container, position, object);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        int tab = getRealPosition(position);

        // No tabs, or a real position outside the array, yields null instead of a page.
        if (tabs == null || tabs.length <= 0 || tab < 0 || tab >= tabs.length)
        {
            return null;
        }

        // 判断是否已经创建，若是有则直接显示
        View view = views.get(tab);

        if (view != null)
        {
            // Reapplies the current margin so a reused page matches headerMarginTop before it is
            // shown.
            if (view instanceof BookStoreLayout)
            {
                ((BookStoreLayout) view).getStyleLayout().setHeaderViewMarginTop(headerMarginTop);
            }

            return view;
        }

        // 创建新的View
        view = createLayout(tabs[tab]);

        if (view != null)
        {
            views.put(tab, view);
        }

        return view;
    }

    private BookStoreLayout createLayout(PagerTabIndicator.TabInfo topic)
    {
        if (topic == null)
        {
            return null;
        }

        BookStoreLayout layout = new BookStoreLayout(context);
        layout.setUrlHelper(urlHelper);
        layout.setOnStyleClickListener(styleClickListener);
        layout.setOnBookStoreListener(bookStoreListener);
        layout.setTabData(topic.getData());
        layout.setTabData(topic.getExtra());
        // The list header height is fixed at creation, while the margin can change later through
        // setHeaderMarginTop.
        layout.getStyleLayout().setListViewHeadViewHeight(listHeadHeight);
        layout.getStyleLayout().setHeaderViewMarginTop(headerMarginTop);

        return layout;
    }

    public void setOnBookStoreListener(BookStoreLayout.OnBookStoreListener bookStoreListener)
    {
        this.bookStoreListener = bookStoreListener;
    }

    public void setOnStyleClickListener(SuperStyleView.StyleClickListener styleClickListener)
    {
        this.styleClickListener = styleClickListener;
    }

    public void setHeaderMarginTop(int topMargin)
    {
        int size = views.size();

        for (int i = 0; i < size; i++)
        {
            View view = views.valueAt(i);
            if (view instanceof BookStoreLayout)
            {
                ((BookStoreLayout) view).getStyleLayout().setHeaderViewMarginTop(topMargin);
            }
        }

        // Stored after the loop so that pages created later also start from the new margin.
        headerMarginTop = topMargin;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);

        // Objects that are not BookStoreLayout are left untouched.
        if (object instanceof BookStoreLayout)
        {
            ((BookStoreLayout) object).getStyleLayout().setHeaderViewMarginTop(headerMarginTop);
        }
    }
    

}
