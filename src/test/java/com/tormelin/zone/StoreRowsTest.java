/*
 * Robolectric tests that open the home screen's store tab on a 2000dp-tall screen and check the
 * rows of the tab's page. Each test first calls open, which sets the shared store and page fields
 * that every other helper reads. Rows are found by their text with shown, and taps go to the
 * nearest ancestor that takes taps. Each tap that starts a screen is checked with opened, which
 * takes that start off the store's queue. Loads that finish asynchronously are awaited with
 * Waits.until, and idle moves the main looper's clock on so that posted work and timed rows run.
 */
package com.tormelin.zone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.view.StyleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.tormelin.zone.BookStoreTest.find;
import static com.tormelin.zone.ndaction.Links.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's rows of every style, on the tabs 男生 and 女生 of the store (store.txt), tall enough to show whole. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StoreRowsTest {

    /**
     * The store activity hosted inside the home screen, set by open; opened reads the screens it
     * starts.
     */
    private BookStoreActivity store;
    /**
     * The StyleLayout of the store adapter's current view; every row lookup searches its list.
     */
    private StyleLayout page;

    /** The home screen's store tab turned to tab (1 男生, 2 女生), its page shown. */
    private void open(int tab) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
        home.findViewById(R.id.tab_store).performClick();
        // The store runs as a child activity of the home screen, so after the tab click it is the
        // local activity manager's current activity.
        store = (BookStoreActivity) home.getLocalActivityManager().getCurrentActivity();
        // Makes the shadow report the home screen as the store's parent, as it is when embedded.
        shadowOf(store).setParent(home);
        ((ViewGroup) store.findViewById(R.id.storeBar)).getChildAt(tab).performClick();
        page = ((BookStoreLayout) store.adapter.getCurrentView()).getStyleLayout();
        // Page data arrives asynchronously; the 100 ms idle then runs the work posted to lay out
        // its rows.
        Waits.until(() -> page.getPageData() != null);
        idle(100);
    }

    /**
     * Advances the paused main looper's clock by millis and runs each task that falls due within
     * it; the gift test's 3500 ms steps each expect the timed rows to move on once.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Searches the whole style list for a TextView with exactly this text, giving null when none
     * is shown.
     */
    private TextView shown(String text) {
        return find(page.getStyleListView(), text);
    }

    /** Taps the text's view, or the first view round it that takes taps. */
    private void tap(String text) {
        // The text must be shown and one of its ancestors must take taps; otherwise the climb
        // cannot stop at a view.
        View view = shown(text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The screen the store started next: of the class, its url holding url. */
    private Intent opened(Class<?> cls, String url) {
        // getNextStartedActivity removes the intent it returns, so each opened call consumes one
        // start and taps must be checked in the order they were made.
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The actual url is the assertion message, so a failure shows it; an empty url always
        // matches, which lets a caller check the class only.
        assertTrue(next.getStringExtra("code_visit_url"), next.getStringExtra("code_visit_url").contains(url));
        return next;
    }

    /**
     * Climbs until the parent is the list itself, returning the list's direct child that holds the
     * text; next and results count from this row.
     */
    private View rowOf(String text) {
        View view = shown(text);
        while (view.getParent() != page.getStyleListView()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void coverTileAndCardRowsShowTheirItemsAndOpenTheirLinks() {
        open(1);
        assertEquals(View.VISIBLE, shown("免费5书币/千字").getVisibility());
        // Two levels up from the title is the item's own layout, which holds its message view.
        View third = (View) shown("北山剑录").getParent().getParent();
        assertEquals(View.GONE, third.findViewById(R.id.message).getVisibility());
        tap("云上的驿站");
        opened(TextViewerActivity.class, "bookid=10002");
        // The total count is a sibling of the caption inside the caption's parent.
        assertEquals("1.2万本", ((TextView) ((View) shown("古风").getParent()).findViewById(R.id.id_total)).getText().toString());
        tap("游记");
        opened(ShowInfoBrowserActivity.class, "lazybook.html");
        tap("每日一封，云开即达");
        opened(ShowInfoBrowserActivity.class, "lazybook.html");
        tap("领取今日书币");
        opened(ShowInfoBrowserActivity.class, "games.html");
        assertEquals(View.VISIBLE, shown("刚刚").getVisibility());
        tap("最新：第五章 山门");
        opened(TextViewerActivity.class, "chapterIndex=5");
        // A following form with no books yet shows its bar and an empty row.
        assertEquals("", ((TextView) next(rowOf("书友追更")).findViewById(R.id.see_content)).getText().toString());
    }

    @Test
    public void readerRowsShowAvatarsMarksAndOpenTheirLinks() {
        open(1);
        // The reader avatars and VIP marks are siblings of the 全部 label in one layout.
        View heroes = (View) shown("全部").getParent();
        assertEquals(View.VISIBLE, heroes.findViewById(R.id.vip1).getVisibility());
        assertEquals(View.GONE, heroes.findViewById(R.id.vip2).getVisibility());
        assertEquals(View.GONE, heroes.findViewById(R.id.rl_hero5).getVisibility());
        tap("全部");
        opened(ShowInfoBrowserActivity.class, "games.html");

        assertEquals(View.VISIBLE, ((View) shown("林晚舟").getParent().getParent()).findViewById(R.id.vip).getVisibility());
        tap("关注");
        opened(ShowInfoBrowserActivity.class, "lazybook.html");

        assertEquals("本周打赏 1200 书币", shown("本周打赏 1200 书币").getText().toString());
        tap("苏半夏");
        opened(ShowInfoBrowserActivity.class, "games.html");

        // findViewById returns the first iv_img2 found in the list's depth-first order.
        page.getStyleListView().findViewById(R.id.iv_img2).performClick();
        opened(ShowInfoBrowserActivity.class, "lazybook.html");
    }

    @Test
    public void giftStripAndPagerMoveOnByThemselves() {
        open(2);
        // Each timed row sits directly after its caption's row: the strip follows 礼物榜 and the
        // pager follows 书友赠礼.
        ViewGroup strip = (ViewGroup) next(rowOf("礼物榜"));
        View pager = next(rowOf("书友赠礼"));
        // The giver expected at the strip's start on each 3500 ms step; the fourth name repeats
        // the first, so the strip wraps after three entries.
        String[] givers = {"阿禾", "小满", "沈青", "阿禾"};
        for (int i = 0; i < givers.length; i++) {
            View inSight = null;
            for (int c = 0; c < strip.getChildCount(); c++) {
                // Keeps the child whose left edge equals the scroll offset, that is, the one at
                // the strip's start; if several match, the last one wins.
                inSight = strip.getChildAt(c).getLeft() == strip.getScrollX() ? strip.getChildAt(c) : inSight;
            }
            assertEquals(givers[i], ((TextView) inSight.findViewById(R.id.user_name)).getText().toString());
            // Form 1's index follows the strip: i % 3 gives 0, 1, 2, 0 over the four steps.
            assertEquals(i % 3, page.getPageData().formList.get(1).index);
            // The pager alternates between two entries: even steps show the first and odd steps
            // the second.
            assertEquals(i % 2 == 0 ? "阿禾 送出 灯笼" : "小满 送出 鲜花",
                    ((TextView) pager.findViewById(R.id.content)).getText().toString());
            idle(3500);
        }
    }

    /** The row of the form that the filter under the caption loaded (after the filter and two dividers), or null. */
    private View results(String caption) {
        // Counts four rows on from the caption's row: the filter is at +1, the two dividers at +2
        // and +3, and the results at +4. getChildAt returns null when that index is past the end.
        ViewGroup list = page.getStyleListView();
        return list.getChildAt(list.indexOfChild(rowOf(caption)) + 4);
    }

    /** The list's row after row. */
    private View next(View row) {
        ViewGroup list = page.getStyleListView();
        return list.getChildAt(list.indexOfChild(row) + 1);
    }

    @Test
    public void giftLinksOpenTheReaderOrTheDetailPageOfTheirId() {
        open(2);
        // A giver in the strip opens the reader on book 10001.
        tap("阿禾");
        opened(TextViewerActivity.class, "bookid=10001");
        tap("送出 鲜花 ×5");
        // Passing an empty url checks only the class; the full url is then compared exactly and
        // carries restype=-1.
        assertEquals("?ActionID=8001&restype=-1&id=10002", opened(StyleActivity.class, "").getStringExtra("code_visit_url"));
        tap("阿禾 送出 灯笼");
        opened(TextViewerActivity.class, "bookid=10001");
        // Moves the pager on to its second entry so that 小满 送出 鲜花 is on screen to tap.
        idle(3500);
        tap("小满 送出 鲜花");
        Intent detail = opened(StyleActivity.class, "");
        assertEquals("?ActionID=8001&restype=1&id=10002", detail.getStringExtra("code_visit_url"));
        assertEquals(1, detail.getIntExtra("PARAM_MODEL_CODE", 0));
    }

    @Test
    public void tabRowsLoadThePickedTabsFormOnceAndTellServerErrors() {
        open(2);
        // Waits for the first tab's books under the 排行 filter before any tab is picked.
        Waits.until(() -> find(results("排行"), "北山剑录") != null);
        View progress = page.findViewById(R.id.style_progress);
        tap("女生");
        // A tab that has not been loaded yet shows the progress view right after the tap.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Waits.until(() -> progress.getVisibility() == View.GONE);
        idle(100);
        assertEquals("云上的驿站", find(results("排行"), "云上的驿站").getText().toString());
        tap("男生");
        // Going back to a tab that was already loaded shows no progress, because its form is
        // loaded only once.
        assertEquals(View.GONE, progress.getVisibility());
        idle(100);
        assertTrue(find(results("排行"), "青石巷的灯") != null);

        // Picking 月榜 reloads the results, and the first tab's book is then expected to be gone.
        tap("月榜");
        Waits.until(() -> progress.getVisibility() == View.GONE);
        idle(100);
        assertNull(find(results("排行"), "北山剑录"));
        tap("女生");
        // This pick is answered with a server error; its message appears as a toast and the
        // progress view is hidden again.
        Waits.until(() -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progress.getVisibility());

        // A second filter, 字数, loads its own results, and picking 短篇 reloads only those.
        Waits.until(() -> find(results("字数"), "北山剑录") != null);
        tap("短篇");
        Waits.until(() -> find(results("字数"), "云上的驿站") != null);
    }

    @Test
    public void conditionGridFoldsAndItsPicksReloadTheFormUnderIt() {
        open(2);
        Waits.until(() -> find(results("找书"), "北山剑录") != null);
        // findViewById returns the first condition grid on the page, which is the grid under 找书.
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.condition3);
        // The folded grid shows 5 items, and its last one (index 4) unfolds it to 10, with 收起 last
        // at index 9.
        assertEquals(5, grid.getCount());
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        idle(100);
        assertEquals(10, grid.getCount());
        assertEquals("收起", ((TextView) grid.getChildAt(9).findViewById(R.id.text)).getText().toString());
        // Index 6 is only reachable once the grid is unfolded; picking it reloads the results and
        // marks it selected.
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        Waits.until(() -> page.findViewById(R.id.style_progress).getVisibility() == View.GONE);
        idle(100);
        assertNull(find(results("找书"), "青石巷的灯"));
        assertTrue(grid.getChildAt(6).findViewById(R.id.text).isSelected());

        tap("最新");
        // 最新 is answered with an error toast, and the earlier results stay in place.
        Waits.until(() -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find(results("找书"), "北山剑录") != null);

        // A filter with no second row has no conditions; its first tab's books load all the same.
        Waits.until(() -> find(results("书库"), "云上的驿站") != null);
        // The 书库 filter's condition grid holds no items at all.
        assertEquals(0, ((AdapterView<?>) next(rowOf("书库")).findViewById(R.id.condition3)).getCount());
    }

    @Test
    public void commentButtonsSendTheirActionAndCountIt() throws InterruptedException {
        // An empty session id makes the store treat the user as a guest, so a reply opens the
        // login screen and the count stays at 回复 1.
        NetWriter.setSessionID("");
        open(2);
        reply("灯还亮着");
        Waits.until(() -> shadowOf(store).peekNextStartedActivity() != null);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown("回复 1") != null);

        // Registers an account, which signs the session in, so the next reply is accepted.
        signIn("reader-rows");
        reply("灯还亮着");
        Waits.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // Opens the commented item's own detail page, for comment id k1, to see that the reply was
        // stored with the commenter's name.
        StyleActivity comment = Robolectric.buildActivity(StyleActivity.class,
                new Intent().putExtra("code_visit_url", "?ActionID=8001&commentid=k1")).setup().get();
        Waits.until(() -> find(comment.getWindow().getDecorView(), "回复夜读人: 灯还亮着") != null);

        // A like moves 赞 8 to 赞 9 and selects it; a second tap is expected to leave the count at
        // 9.
        tap("赞 8");
        Waits.until(() -> shown("赞 9") != null);
        assertTrue(shown("赞 9").isSelected());
        tap("赞 9");
        // Nothing changes on screen, so a fixed real-time pause followed by a looper step stands
        // in for a wait before the count is read.
        Thread.sleep(500);
        idle(100);
        assertTrue(shown("赞 9") != null);
    }

    /** 回复 on the first comment, with text in its reply box. */
    private void reply(String text) {
        // The reply box's view is an EditText; its positive button sends the text.
        tap("回复 1");
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(box).getView()).setText(text);
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void searchPagesColourTheKeyInTheirFirstPageAndTheBooksTheyLoadMore() {
        open(2);
        // A separate StyleLayout inside the store loads the search page, so its data and list are
        // apart from the store's own page.
        StyleLayout search = new StyleLayout(store);
        store.setContentView(search);
        search.reload("?ActionID=8001&ChannelId=4&keyword=%E4%BA%91", false);
        // Waits until form 0 holds two items: the first page's item plus the one added by 加载更多,
        // against a recordCount of 2.
        Waits.until(() -> search.getPageData() != null && search.getPageData().formList.get(0).dataItemList.size() == 2);
        assertEquals(2, search.getPageData().formList.get(0).recordCount);
        // The first page's row, then the one that 加载更多 added.
        for (int i = 0; i < 2; i++) {
            PortalClientItem_style4 row = (PortalClientItem_style4) search.getPageData().formList.get(0).dataItemList.get(i);
            assertEquals("云上的驿站", row.title);
            // The key covers only the first character here: there is one colour span over [0,1)
            // and none over [1,5) of the five-character title.
            assertEquals(1, ((Spanned) row.title_).getSpans(0, 1, ForegroundColorSpan.class).length);
            assertEquals(0, ((Spanned) row.title_).getSpans(1, 5, ForegroundColorSpan.class).length);
        }

        idle(100);
        TextView title = null;
        // Searches every list child for the title; if there are several, the last match wins.
        for (int i = 0; i < search.getStyleListView().getChildCount(); i++) {
            TextView found = find(search.getStyleListView().getChildAt(i), "云上的驿站");
            title = found != null ? found : title;
        }
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, 1, ForegroundColorSpan.class).length);
        ((View) title.getParent().getParent()).performClick();
        opened(TextViewerActivity.class, "bookid=10002");
    }
}
