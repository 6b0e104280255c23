/*
 * Gives the banner pager a count of ROUNDS times the number of banners and builds each page as an
 * ImageView for the banner at position modulo that number, so positions past the last banner wrap
 * back to the first. Each page's view is also its key object, which isViewFromObject compares and
 * destroyItem removes.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.netprotocol.ProtocolData;

import changdu.android.support.v4.view.PagerAdapter;

/**
 * The banner's pages: the banners over and over, so the pager can keep moving on.
 */
class BannerAdapter extends PagerAdapter {
    /**
     * Example: 3 banners give 3000 positions, and onPulled starts the pager at 3 * 1000 / 2 =
     * 1500, which is banner 0, with 1500 steps free either way.
     */
    static final int ROUNDS = 1000;

    final BookShelfActivity activity;

    BannerAdapter(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.bannerList.size() * ROUNDS;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // bannerList is read through the activity on every call, and no copy is kept here.
        ProtocolData.Response_8002_Banner banner = activity.bannerList.get(position % activity.bannerList.size());
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        DrawablePuller.getInstance().pullForImageView(banner.imageUrl, R.drawable.shelf_banner_default, image);
        image.setOnClickListener(new BannerClickListener(activity, banner));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }
}
