package com.tormelin.zone;

import android.app.Activity;
import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.PagerTabIndicator;
import com.tormelin.zone.style.UrlHelper;
import com.tormelin.zone.style.view.StyleViewPager;

/**
 * The book store, the home screen's second tab: a page of server forms for each store tab, in a
 * looping pager under the strip of the tabs' titles.
 */
public class BookStoreActivity extends Activity {

    BookStorePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_store);
        String[] titles = getResources().getStringArray(R.array.store_tab_titles);
        PagerTabIndicator.TabInfo[] tabs = new PagerTabIndicator.TabInfo[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Each tab's query names its channel, counting from 1: the first tab gets ChannelId=1.
            tabs[i] = new PagerTabIndicator.TabInfo(titles[i], "?ActionID=8001&ChannelId=" + (i + 1), null);
        }
        adapter = new BookStorePagerAdapter(this);
        adapter.setTabs(tabs);
        adapter.setUrlHelper(new UrlHelper());
        StyleViewPager pager = (StyleViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(adapter);
        // Starting at the adapter's center offset rather than 0 leaves pages to turn to on both
        // sides of the loop.
        pager.setCurrentItem(adapter.getCenterOffset());
        ((PagerTabIndicator) findViewById(R.id.storeBar)).setViewPager(pager);
        // The guide is asked for only once the pager and its tab strip are set up.
        GuideManager.showGuide(this, GuideManager.GuideType.viewpager_lr, 500);
    }
}
