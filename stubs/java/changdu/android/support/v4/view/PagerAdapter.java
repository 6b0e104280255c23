// Stand-in for the repackaged support library's PagerAdapter: getCount() is the page count,
// destroyItem(...) removes a page, notifyDataSetChanged() tells the pager that the data changed;
// setPrimaryItem is told the page that the pager shows.
package changdu.android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object obj);

    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Does nothing here; the library's default throws UnsupportedOperationException.
     */
    public void destroyItem(ViewGroup container, int position, Object obj) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.populate();
        }
    }
}
