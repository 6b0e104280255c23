/*
 * Robolectric tests of the store tab on the home screen, run on a 2000dp-tall screen so the pages'
 * rows lay out together. open turns the home screen to the store and keeps the store activity in
 * the store field. shown then waits for the current tab's page data and lets the looper lay it
 * out. Other helpers find rows and text views in a page's list, simulate finger drags, and count
 * load-more footers. The tests cover turning tabs, the top bar hiding and showing on scroll,
 * section bars' labels and switches, paging through a form until all its records have loaded, and
 * pull-to-refresh.
 */
package com.tormelin.zone;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ListItem;
import com.tormelin.zone.style.view.StyleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store, the home screen's second tab, against the stand-in server's pages (store.txt). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookStoreTest {

    /**
     * Set by open and read by shown and the tests.
     */
    private BookStoreActivity store;

    /** The home screen turned to its store tab, the first tab's page shown. */
    private StyleLayout open() {
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
        // The store tab hosts BookStoreActivity through the home screen's LocalActivityManager, so
        // the store is fetched from there instead of being built.
        home.findViewById(R.id.tab_store).performClick();
        store = (BookStoreActivity) home.getLocalActivityManager().getCurrentActivity();
        // Robolectric does not link the hosted activity to its parent, so the link is set by hand.
        shadowOf(store).setParent(home);
        return shown();
    }

    /** The page of the tab the store shows, once it has come and been laid out. */
    private StyleLayout shown() {
        StyleLayout page = ((BookStoreLayout) store.adapter.getCurrentView()).getStyleLayout();
        // The tab's page data loads asynchronously; the extra 200 ms of looper time lets the list
        // lay out its rows.
        Waits.until(() -> page.getPageData() != null);
        idle(200);
        return page;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger moved from one point to another over view, in steps, and lifted. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Five moves 30 ms apart, then the lift at 200 ms. From x 40 to 300, for example, the
        // moves land at 92, 144, 196, 248 and 300.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The list row whose text view shows text, or null. */
    private static View row(StyleLayout page, String text) {
        ViewGroup list = page.getStyleListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first, returning the first match. A view is checked before its children, and a Button
     * counts, since it is a TextView.
     */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** How many load-more footers the page's list holds. */
    private static int footers(StyleLayout page) {
        int count = 0;
        for (int i = 0; i < page.getStyleListView().getAdapter().getCount(); i++) {
            Object item = page.getStyleListView().getAdapter().getItem(i);
            // Adapter items of type 9998 are the load-more footers; a form loses its footer once
            // all its records are in.
            count += item instanceof ListItem && ((ListItem) item).type == 9998 ? 1 : 0;
        }
        return count;
    }

    private static ProtocolData.PortalForm form(StyleLayout page, int index) {
        return page.getPageData().formList.get(index);
    }

    @Test
    public void tabsTurnByTitleAndSwipeRoundAndKeepTheirPages() {
        StyleLayout first = open();
        ViewGroup titles = (ViewGroup) store.findViewById(R.id.storeBar);
        // The first tab starts selected, and its page holds the section headed 主编力荐.
        assertEquals("精选", ((TextView) titles.getChildAt(0)).getText());
        assertTrue(titles.getChildAt(0).isSelected());
        assertNotNull(row(first, "主编力荐"));

        titles.getChildAt(1).performClick();
        StyleLayout second = shown();
        assertNotNull(row(second, "男生热读"));
        assertTrue(titles.getChildAt(1).isSelected());

        titles.getChildAt(0).performClick();
        ProtocolData.Response_8001 firstData = first.getPageData();
        // Going back to the first tab reuses its layout and its page data; it does not load again.
        assertSame(first, shown());
        assertSame(firstData, first.getPageData());

        View main = store.findViewById(R.id.viewPager);
        // A rightward drag from x 40 to 300 turns back one tab. From the first tab it wraps round
        // to the third, and a second drag goes on to the second tab.
        drag(main, 40, 300, 300, 300);
        assertNotNull(row(shown(), "女生热读"));
        assertTrue(titles.getChildAt(2).isSelected());
        drag(main, 40, 300, 300, 300);
        assertNotNull(row(shown(), "男生热读"));
    }

    @Test
    public void topBarHidesOnScrollDownAndShowsOnScrollUp() {
        StyleLayout page = open();
        // Drags are dispatched to the bar's parent, the view that handles the page's scroll.
        View main = (View) store.findViewById(R.id.storeBar).getParent();
        View bar = store.findViewById(R.id.storeBar);
        int height = bar.getHeight();
        // Dragging up by 300 scrolls the page down. The bar then slides out by its own height, as
        // a negative top margin, and the second of idle lets the slide finish.
        drag(main, 160, 400, 160, 100);
        idle(1000);
        assertEquals(-height, ((RelativeLayout.LayoutParams) bar.getLayoutParams()).topMargin);

        drag(main, 160, 100, 160, 400);
        idle(1000);
        assertEquals(0, ((RelativeLayout.LayoutParams) bar.getLayoutParams()).topMargin);
        // After the drag back down, the page itself returns to the top.
        Waits.until(() -> page.getScrollY() == 0);
    }

    @Test
    public void sectionBarsShowTheFormsCaptionsAndRunTheirLabels() {
        StyleLayout page = open();
        View free = row(page, "限时免费");
        assertEquals("读完即止", text(free, R.id.night_welfare));
        // The section's countdown reads as hours, minutes and seconds, with the hours at 01 or 02.
        assertTrue(text(free, R.id.top_lefttime).matches("0[12]:[0-5]\\d:[0-5]\\d"));
        assertEquals("全部", text(free, R.id.top_new_label_right));
        // This section shows the newer right-hand label, so the older one is hidden.
        assertEquals(View.GONE, free.findViewById(R.id.top_label_right).getVisibility());

        row(page, "主编力荐").findViewById(R.id.top_label_right).performClick();
        Intent visit = shadowOf(store).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), visit.getComponent().getClassName());
        // The other section's right label opens its page in the in-app browser.
        assertTrue(visit.getStringExtra("code_visit_url").contains("/page/games.html"));

        // A section's switch button replaces it with another, and switching that one brings the
        // first back.
        row(page, "猜你喜欢").findViewById(R.id.switchImage).performClick();
        idle(200);
        assertNull(row(page, "猜你喜欢"));
        row(page, "大家都在看").findViewById(R.id.switchImage).performClick();
        idle(200);
        assertNotNull(row(page, "猜你喜欢"));
    }

    @Test
    public void theFooterLoadsTheNextPageUntilTheFormHasAllItsRecords() throws Exception {
        StyleLayout page = open();
        // The first form starts with two records, one page.
        assertEquals(2, form(page, 0).dataItemList.size());
        // The last form's footer loads as it shows, page after page.
        Waits.until(() -> form(page, 4).dataItemList.size() == 6);
        idle(200);
        assertEquals(1, footers(page));

        // With the network down the tapped footer's page fails, and its button comes back to try again.
        ProxySelector direct = ProxySelector.getDefault();
        int closed;
        // Binding port 0 takes a free port, and the socket closes when the block ends, so nothing
        // listens on that port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Connections that use the default ProxySelector are sent to the closed port and fail.
        // finally restores the direct route, even if the wait times out.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", closed)));
        try {
            find(page.getStyleListView(), "加载更多").performClick();
            Waits.until(() -> find(page.getStyleListView(), "加载更多").getVisibility() == View.VISIBLE);
        } finally {
            ProxySelector.setDefault(direct);
        }
        // The failed page added nothing to the first form.
        assertEquals(2, form(page, 0).dataItemList.size());

        TextView more = find(page.getStyleListView(), "加载更多");
        more.performClick();
        // The button hides while its page loads.
        assertEquals(View.GONE, more.getVisibility());
        Waits.until(() -> form(page, 0).dataItemList.size() == 4);
        idle(200);
        // Two records per page, so four records mean that page 2 has loaded.
        assertEquals(2, form(page, 0).pageIndex);
        find(page.getStyleListView(), "加载更多").performClick();
        Waits.until(() -> form(page, 0).dataItemList.size() == 5);
        idle(200);
        // The fifth record is the form's last: its footer is gone, and the final record's id is
        // 10001.
        assertEquals(0, footers(page));
        assertEquals("10001", ((ProtocolData.PortalItem_Style4) form(page, 0).dataItemList.get(4)).iD);
    }

    @Test
    public void pullingThePageDownReloadsIt() {
        StyleLayout page = open();
        find(page.getStyleListView(), "加载更多").performClick();
        Waits.until(() -> form(page, 0).dataItemList.size() == 4);
        ProtocolData.Response_8001 before = page.getPageData();
        TextView bar = (TextView) page.findViewById(R.id.style_refresh_bar);

        // A pull of only 40 px falls short of a refresh. The page snaps back and keeps the same
        // data.
        drag(page, 160, 60, 160, 100);
        idle(100);
        assertEquals(0, page.getScrollY());
        assertSame(before, page.getPageData());

        // A 240 px pull starts the refresh: the bar shows the refreshing text while the page is
        // still pulled down.
        drag(page, 160, 60, 160, 300);
        assertEquals("正在刷新…", bar.getText().toString());
        assertTrue(page.getScrollY() < 0);
        Waits.until(() -> page.getPageData() != before);
        assertEquals(0, page.getScrollY());
        // The reloaded data holds only the first form's first page, two records again, not the
        // four loaded before.
        assertEquals(2, form(page, 0).dataItemList.size());
        assertNotEquals(null, row(page, "主编力荐"));
    }
}
