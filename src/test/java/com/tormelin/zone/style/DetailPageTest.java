/*
 * Drives the app's StyleActivity pages under Robolectric with native graphics on a 360x480 dp
 * screen: a book's page reached from a gift link in the store, its bottom tabs, the reader button,
 * a comment page's reply box, and top-bar buttons that sort, share and search. The open helpers
 * start the activity, poll until its style layout holds page data and then run the main looper,
 * while tap climbs to the nearest clickable view and idles afterwards. Started screens are checked
 * through the intents Robolectric records, and some states are drawn to PNG files under target/.
 * NetWriter's session id and signIn change shared state that later pages rely on.
 */
package com.tormelin.zone.style;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static com.tormelin.zone.BookStoreTest.find;
import static com.tormelin.zone.ndaction.Links.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail pages of the stand-in server's books and comments (detail_tabs.txt, comments.txt), opened as the app's links open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h480dp")
public class DetailPageTest {

    /**
     * Opens book 10002 with restype 1. It is reused by every test that opens the book directly,
     * and the share text expected below is NetWriter.initDefaultURL() followed by this string.
     */
    private static final String BOOK = "?ActionID=8001&restype=1&id=10002";

    /** The screen of the intent, once its page has come. */
    private static StyleActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, but the page data arrives
        // later, so Waits.until polls for it; the 100 ms idle then runs work posted to the main
        // looper after the data came.
        StyleActivity screen = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
        Waits.until(() -> screen.page.getStyleLayout().getPageData() != null);
        idle(100);
        return screen;
    }

    /**
     * These extras carry the page to load and its model code; these tests pass 1 for the book page
     * and 0 for the comment and channel pages.
     */
    private static StyleActivity open(String url, int modelCode) {
        return open(new Intent().putExtra("code_visit_url", url).putExtra("PARAM_MODEL_CODE", modelCode));
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by the given time, running every message that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the text's view, or the first view round it that takes taps; later taps on it wait out its repeat guard. */
    private static void tap(View in, String text) {
        View view = find(in, text);
        // Climbs from the view that shows the text to the first ancestor with a click listener; if
        // no such ancestor exists, the climb reaches the window root, which is not a View, and the
        // cast fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(1100);
    }

    private static Intent next(StyleActivity from, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call sees the next start; with nothing started it returns null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(View in, int id) {
        // The id must belong to a TextView inside the given view.
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @Test
    public void aGiftLinkOpensTheBooksPageWhoseClearBarTurnsOpaqueAsItScrolls() throws Exception {
        // Clears the static session id, which lasts across tests in the same run, so this page
        // loads with an empty session.
        NetWriter.setSessionID("");
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
        home.findViewById(R.id.tab_store).performClick();
        android.app.Activity store = home.getLocalActivityManager().getCurrentActivity();
        // Makes getParent() of the store tab's child activity return the home activity.
        shadowOf(store).setParent(home);
        ((ViewGroup) store.findViewById(R.id.storeBar)).getChildAt(2).performClick();
        // The gift link appears only after the store's list has loaded, so the test waits for it
        // before tapping.
        Waits.until(() -> find(store.getWindow().getDecorView(), "送出 鲜花 ×5") != null);
        tap(store.getWindow().getDecorView(), "送出 鲜花 ×5");
        StyleActivity book = open(shadowOf(store).getNextStartedActivity());

        View root = book.getWindow().getDecorView();
        TextView title = (TextView) book.findViewById(R.id.topBarTitle);
        assertEquals("云上的驿站", title.getText().toString());
        // Shifting the ARGB colour right by 24 leaves its alpha byte, so a colour such as
        // 0x00FFFFFF gives 0: the title starts fully transparent, and so does the bar's
        // background.
        assertEquals(0, title.getCurrentTextColor() >>> 24);
        assertEquals(0, book.findViewById(R.id.topBar).getBackground().getAlpha());
        shot(root, "detail-book-top");
        ListView list = book.page.getStyleLayout().getStyleListView();
        // Scrolls 300 px in ten 30 px steps and sends the scroll-changed callback after each step,
        // so the bar sees every offset on the way down.
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(30);
            // What the window does at its next frame after a scroll.
            ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
        }
        // Only a rise above 0 is required, not full opacity.
        assertTrue(title.getCurrentTextColor() >>> 24 > 0);
        assertTrue(book.findViewById(R.id.topBar).getBackground().getAlpha() > 0);
        assertEquals(View.GONE, book.findViewById(R.id.share_tip).getVisibility());
        shot(root, "detail-book");

        // A tap on the title must bring the list back to its first row with that row's top at 0.
        title.performClick();
        idle(100);
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getTop());
    }

    @Test
    public void bottomTabsCollectRewardOpenCommentsAndDownload() {
        // The controller is kept so that home can be stopped while the book page is in front and
        // restarted later; the shelf grid is fetched now and read again after the restart.
        ActivityController<Changdu> home = Robolectric.buildActivity(Changdu.class).setup();
        GridView shelf = (GridView) home.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.shelf_grid);
        home.pause().stop();
        StyleActivity book = open(BOOK, 1);
        View tabs = book.findViewById(R.id.buttom_menu);
        tap(tabs, "加入书架");
        // Adding to the shelf is checked both in the shelf data by book id and in the toast.
        assertNotNull(BookShelfUtils.findBookShelfItem("10002"));
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        home.restart().resume();
        // After restart and resume, the same grid's first item must be the added book.
        assertEquals("云上的驿站", ((BookShelfUtils.BookShelfItem) shelf.getAdapter().getItem(0)).displayName);

        tap(tabs, "打赏");
        assertEquals("10002", next(book, DeatilRewardActivity.class).getStringExtra(DeatilRewardActivity.EXTRA_BOOK_ID));

        // The badge on the comment tab starts at "3" and must be hidden once the comments have
        // been opened.
        View badge = book.findViewById(R.id.tab_text2).findViewById(R.id.tip);
        assertEquals("3", text(badge, R.id.tip));
        tap(tabs, "评论");
        Intent comments = shadowOf(book).getNextStartedActivity();
        assertEquals("com.tormelin.bookread.text.CommentActivity", comments.getComponent().getClassName());
        assertEquals("10002", comments.getStringExtra("bookId"));
        // Matches restype=1 in BOOK.
        assertEquals(1, comments.getIntExtra("resType", -1));
        assertEquals(View.GONE, badge.getVisibility());

        tap(tabs, "批量下载");
        assertTrue(next(book, ShowInfoBrowserActivity.class).getStringExtra("code_visit_url").contains("batch.html?bookid=10002"));

        // A single tab item of type 2 with 150 new entries: its badge on the first tab shows "99+"
        // instead of 150, and the second tab is hidden while only this item is set.
        ProtocolData.PortalItem_Style19_Child many = new ProtocolData.PortalItem_Style19_Child();
        many.type = 2;
        many.newCount = 150;
        ArrayList<ProtocolData.PortalItem_Style19_Child> items = new ArrayList<>();
        items.add(many);
        book.page.setTabItems(items);
        assertEquals("99+", text(book.findViewById(R.id.tab_text1), R.id.tip));
        assertEquals(View.GONE, book.findViewById(R.id.tab_text2).getVisibility());
    }

    @Test
    public void readOpensTheBookInTheReader() {
        StyleActivity book = open(BOOK, 1);
        book.findViewById(R.id.btn_read).performClick();
        // The reader is opened with a URL that carries the book id.
        assertTrue(next(book, TextViewerActivity.class).getStringExtra("code_visit_url").contains("bookid=10002"));
    }

    @Test
    public void theCommentBoxSendsAReplyWithSmileysAndUpvotesTheComment() throws Exception {
        signIn("detail-reader");
        StyleActivity book = open(BOOK, 1);
        // The hot-comment entry opens another StyleActivity, which is then waited on like the book
        // page.
        tap(book.getWindow().getDecorView(), "热评");
        StyleActivity comment = open(next(book, StyleActivity.class));
        View bar = comment.findViewById(R.id.comment_zan);
        View smileys = comment.findViewById(R.id.smileyView);
        EditText box = (EditText) comment.findViewById(R.id.comments);
        // The reply count comes from the second form of the page data (index 1), and the bar must
        // show that count followed by "条回复".
        int replies = replies(comment).size();
        assertEquals(replies + "条回复", text(bar, R.id.comments_count));

        comment.findViewById(R.id.editComment).performClick();
        idle(1100);
        View send = comment.findViewById(R.id.send_btn);
        assertEquals(View.VISIBLE, send.getVisibility());
        // Sending an empty box must give the toast and leave the reply count unchanged.
        send.performClick();
        idle(1100);
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertEquals(replies + "条回复", text(bar, R.id.comments_count));

        View toggle = comment.findViewById(R.id.chat_img_type_selected);
        toggle.performClick();
        idle(1100);
        assertEquals(View.VISIBLE, smileys.getVisibility());
        // With "好看" typed and the cursor at 2, the first smiley inserts "[微笑]", which is four
        // characters, so one ImageSpan must cover characters 2 to 6.
        box.setText("好看");
        box.setSelection(2);
        ((ViewGroup) smileys).getChildAt(0).performClick();
        assertEquals("好看[微笑]", box.getText().toString());
        assertEquals(1, box.getText().getSpans(2, 6, ImageSpan.class).length);
        Thread.sleep(1000);
        toggle.performClick();
        idle(1100);
        assertEquals(View.GONE, smileys.getVisibility());
        shot(comment.getWindow().getDecorView(), "detail-comment");

        // The send completes asynchronously: the count rises by one, the box is emptied, its hint
        // comes back and the send button hides. The new reply must show in the list with its
        // smiley still an ImageSpan over characters 0 to 6.
        send.performClick();
        Waits.until(() -> (replies + 1 + "条回复").equals(text(bar, R.id.comments_count)));
        assertEquals("", box.getText().toString());
        assertEquals("我有话要说", box.getHint().toString());
        assertEquals(View.GONE, send.getVisibility());
        Waits.until(() -> find(comment.page.getStyleLayout().getStyleListView(), "好看[微笑]") != null);
        assertEquals(1, ((Spanned) find(comment.page.getStyleLayout().getStyleListView(), "好看[微笑]").getText()).getSpans(0, 6, ImageSpan.class).length);

        View upvote = comment.findViewById(R.id.upvote);
        upvote.performClick();
        // The upvote button turns selected only once its request has completed, so the test polls
        // for it.
        Waits.until(upvote::isSelected);
    }

    @Test
    public void theTopBarSortsRepliesSharesTheBookAndSearches() {
        // The comment page for comment id k3, opened with model code 0.
        StyleActivity comment = open("?ActionID=8001&commentid=k3", 0);
        TextView right = (TextView) comment.findViewById(R.id.right_view);
        // The right-hand button toggles the order: "正序" at first, then "倒序" and selected after a
        // tap. The list reloads, and the test waits until the first reply's id differs from the
        // earlier one.
        assertEquals("正序", right.getText().toString());
        String oldest = firstReply(comment);
        right.performClick();
        assertEquals("倒序", right.getText().toString());
        assertTrue(right.isSelected());
        Waits.until(() -> !oldest.equals(firstReply(comment)));
        // The name expected second from the end depends on the reply data for k3 in the new order.
        assertEquals("阿禾", ((ProtocolData.PortalItem_Style9) replies(comment).get(replies(comment).size() - 2)).nickName);

        signIn("detail-sharer");
        StyleActivity book = open(BOOK, 1);
        assertEquals("加入书架", text(book.findViewById(R.id.topBar), R.id.right_view2));
        assertEquals("分享", text(book.findViewById(R.id.topBar), R.id.right_view));
        book.findViewById(R.id.right_view).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the share text: the title in 《》, a
        // space, then the default server URL followed by BOOK.
        Intent chooser = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("《云上的驿站》 " + NetWriter.initDefaultURL() + BOOK, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Channel 3's search button opens a search page whose first form holds 4 records. Its own
        // button opens a dialog with an EditText; entering "剑" and confirming must reload the page
        // down to 1 record.
        StyleActivity store = open("?ActionID=8001&ChannelId=3", 0);
        assertEquals("搜索", text(store.findViewById(R.id.topBar), R.id.right_view));
        store.findViewById(R.id.right_view).performClick();
        StyleActivity search = open(next(store, StyleActivity.class));
        assertEquals(4, search.page.getStyleLayout().getPageData().formList.get(0).recordCount);
        TextView key = (TextView) search.findViewById(R.id.right_view);
        assertEquals("搜索", key.getText().toString());
        key.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("剑");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> search.page.getStyleLayout().getPageData().formList.get(0).recordCount == 1);
    }

    private static ArrayList<ProtocolData.PortalItem_BaseStyle> replies(StyleActivity comment) {
        // Assumes the page data has at least two forms; the replies are the second form's items.
        return comment.page.getStyleLayout().getPageData().formList.get(1).dataItemList;
    }

    private static String firstReply(StyleActivity comment) {
        // The first reply's comment id shows whether the order has changed; the item must be a
        // PortalItem_Style9.
        return ((ProtocolData.PortalItem_Style9) replies(comment).get(0)).commentID;
    }

    private static void shot(View root, String name) throws Exception {
        // The root must already be laid out, since a width or height of 0 makes createBitmap
        // throw; the class's native graphics mode lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes under target/ relative to the working directory, which must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
