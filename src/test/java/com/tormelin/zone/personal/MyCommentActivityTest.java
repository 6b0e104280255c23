/*
 * Tests MyCommentActivity against the app's server. Helpers post and read comments directly with
 * DataLoader.requestSync and NetWriter-built URLs, build the activity with Robolectric, and drag
 * its RefreshGroup with synthetic touch events. Loads are asynchronous, so every check waits with
 * Waits.until. The signed-in session and the server's stored comments are shared across tests, and
 * each test signs in under a different account name. Screenshots are written under target/ using
 * native graphics and a fixed 360x640dp screen.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.StyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import static com.tormelin.zone.BookStoreTest.find;
import static com.tormelin.zone.ndaction.Links.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My comments, opened from the shelf's menu: the user's comments, the replies to them, and a reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MyCommentActivityTest {

    /** The user comments on book 10001 as the comment screen does (action 30001); the comment's id. */
    private static String comment(String content) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", "10001");
        writer.append("Score", 4f);
        writer.append("Content", content);
        // The 7001 response of the post is not read, so a post that did not take shows up only
        // later, as a wrong or missing list entry.
        new DataLoader().requestSync(DataLoader.RequestType.ACT, 30001, writer.url(30001), ProtocolData.Response_7001.class);
        List<ProtocolData.Response_30020_Item> mine = new DataLoader().requestSync(DataLoader.RequestType.ACT, 30019,
                new NetWriter().url(30019), ProtocolData.Response_30019.class).myComments;
        // The newest comment is taken to be the last entry of the 30019 list; an empty list would
        // throw here.
        String url = mine.get(mine.size() - 1).commentUrl;
        // The +10 skips the ten characters of "commentid=", and the URL's final character is
        // dropped. For example, a URL ending in "commentid=42)" yields "42".
        return url.substring(url.indexOf("commentid=") + 10, url.length() - 1);
    }

    private static MyCommentActivity open() {
        // setup() runs create, start and resume, so the first load is already under way when open
        // returns.
        return Robolectric.buildActivity(MyCommentActivity.class).setup().get();
    }

    /** Pulls the list down far enough to refresh it. */
    private static void pull(View group) {
        // All four events share the down time t and are spaced 50 ms apart. y goes 100, 200, 400
        // and lifts at 400: a 300-pixel downward drag at x 100.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {100, 200, 400, 400};
        for (int i = 0; i < actions.length; i++) {
            group.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static void shot(View root, String name) throws IOException {
        // Advances the main looper 300 ms of Robolectric time, so work posted within that span
        // runs before the draw. The bitmap takes the root's laid-out size, which the class's
        // screen qualifier fixes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and each run overwrites the same file.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static <T extends Activity> Intent next(Activity from, Class<T> cls) {
        // The started intent is consumed and its target class asserted, so a second call checks
        // the following launch.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theShelfMenuOpensItAndAGuestIsSentToTheLogin() throws Exception {
        // A new process: nobody signed in.
        java.lang.reflect.Field manager = SessionManager.class.getDeclaredField("instance");
        // Nulls SessionManager's static instance field by reflection, dropping any session that an
        // earlier test in the same JVM left behind.
        manager.setAccessible(true);
        manager.set(null, null);
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
        // Changdu hosts the shelf as a child activity of its LocalActivityManager, so the menu
        // views are looked up and clicked on that child.
        BookShelfActivity shelf = (BookShelfActivity) home.getLocalActivityManager().getCurrentActivity();
        shelf.findViewById(R.id.shelf_menu_button).performClick();
        shelf.findViewById(R.id.shelf_menu_comment).performClick();
        // The screen is built from the intent the shelf started. As a guest it starts the login
        // screen and finishes itself.
        MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class, next(shelf, MyCommentActivity.class))
                .setup().get();
        next(screen, UserLoginActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myCommentsShowTheNetworkErrorThenEmptyThenTheCommentEachPullReloading() throws Exception {
        signIn("mycomments-list");
        // Kept so that the finally block below can put the default selector back.
        ProxySelector direct = ProxySelector.getDefault();
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        // Every request routed to that proxy is refused, so the first load fails with the network
        // error.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        final Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", closed));
        // The replacement selector applies to every URI in the JVM, and connectFailed ignores
        // failures, so no request falls back to a direct connection.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(nowhere);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        MyCommentActivity screen = open();
        RefreshGroup group = (RefreshGroup) screen.findViewById(R.id.rg_first);
        try {
            Waits.until(() -> find(group, "网络连接失败，请稍后再试") != null);
        } finally {
            // Restoring in finally keeps a timed-out wait from leaving later tests without network
            // access.
            ProxySelector.setDefault(direct);
        }
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find(group, "网络连接失败，请稍后再试").getVisibility());

        // The proxy is gone now, so this pull reaches the server; the new account has no comments
        // yet and the empty text shows.
        pull(group);
        Waits.until(() -> !group.isRefreshing());
        assertEquals(View.VISIBLE, find(group, "你还没有发表过评论").getVisibility());

        comment("灯下读完[微笑]");
        pull(group);
        // Both conditions are waited for, because the refresh can end before the list has its one
        // row.
        Waits.until(() -> !group.isRefreshing() && ((ListView) screen.findViewById(R.id.lv_first)).getChildCount() == 1);
        View row = ((ListView) screen.findViewById(R.id.lv_first)).getChildAt(0);
        // The book name comes from book 10001, and the stars and "4分" from the score of 4 that
        // comment() posts.
        assertEquals("《青石巷的灯》", text(row, R.id.book_name));
        assertEquals("★★★★☆ 4分", text(row, R.id.score));
        assertEquals("灯下读完[微笑]", text(row, R.id.comment_user_comment));
        shot(screen.getWindow().getDecorView(), "my-comments");
    }

    @Test
    public void repliesToMeShowEmptyThenAPullShowsTheReplyWhichOpensTheCommentAndTheBookAndReplies() throws Exception {
        signIn("mycomments-a");
        String id = comment("巷子里的灯真暖");
        MyCommentActivity screen = open();
        ((ViewGroup) screen.findViewById(R.id.tabGroup)).getChildAt(1).performClick();
        // The second child of tabGroup switches to the replies tab, whose views are rg_forth and
        // lv_forth.
        RefreshGroup group = (RefreshGroup) screen.findViewById(R.id.rg_forth);
        Waits.until(() -> find(group, "还没有人回复你的评论") != null);

        // User b replies to a's comment through action 30003, using the id that comment()
        // returned.
        signIn("mycomments-b");
        NetWriter writer = new NetWriter();
        writer.append("commentid", id);
        writer.append("content", "同感！");
        new DataLoader().requestSync(DataLoader.RequestType.ACT, 30003, writer.url(30003), ProtocolData.Response_7001.class);
        // Logs a back in by calling the login action 1002 directly and saving its response with
        // the password. The screen, still open, then reloads as a without passing through the
        // login screen.
        UserLoginActivity.saveLogin(new DataLoader().requestSync(DataLoader.RequestType.ACT, 1002,
                UserLoginActivity.loginUrl("mycomments-a", "secret1"), ProtocolData.GetUserInfoResponse.class), "secret1");

        pull(group);
        ListView replies = (ListView) screen.findViewById(R.id.lv_forth);
        Waits.until(() -> !group.isRefreshing() && replies.getChildCount() == 1);
        View row = replies.getChildAt(0);
        // A row's text can fill in after the row is added, so a second wait follows the row count.
        Waits.until(() -> text(row, R.id.user_comment).length() > 0);
        assertEquals("mycomments-b", text(row, R.id.user_name));
        assertEquals("回复我：同感！", text(row, R.id.user_comment));
        assertEquals("4分", text(row, R.id.score));
        assertEquals("巷子里的灯真暖", text(row, R.id.comment_user_comment));
        shot(screen.getWindow().getDecorView(), "my-comments-replies");

        row.findViewById(R.id.book_read).performClick();
        // The book button starts StyleActivity on a URL carrying the commented book's id, 10001.
        assertTrue(next(screen, StyleActivity.class).getStringExtra("code_visit_url").contains("&id=10001"));
        row.findViewById(R.id.user_comment_button).performClick();
        // The reply box's custom view holds the EditText as its first child; the positive button
        // sends the reply and a toast confirms it.
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) box.findViewById(android.R.id.custom)).getChildAt(0)).setText("谢谢");
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));

        row.performClick();
        // Tapping the row opens the comment's page in StyleActivity, built from the started
        // intent, where a's reply shows as a reply to b.
        StyleActivity page = Robolectric.buildActivity(StyleActivity.class, next(screen, StyleActivity.class)).setup().get();
        Waits.until(() -> find(page.getWindow().getDecorView(), "回复mycomments-b: 谢谢") != null);
    }

    @Test
    public void aResultFromACommentScreenReloadsMyComments() {
        signIn("mycomments-result");
        MyCommentActivity screen = open();
        // Waiting for the first 30019 response keeps the initial load from picking up the comment
        // posted next. Only the reload triggered below can show it.
        Waits.until(() -> screen.myCommentResponse_30019 != null);
        comment("剑出山门");
        // Calls onActivityResult directly with INTENT_CODE_REWARD, RESULT_OK and null data, as a
        // returning comment screen would; that alone reloads the first list.
        screen.onActivityResult(MyCommentActivity.INTENT_CODE_REWARD, Activity.RESULT_OK, null);
        ListView list = (ListView) screen.findViewById(R.id.lv_first);
        Waits.until(() -> list.getChildCount() == 1);
        assertEquals("剑出山门", text(list.getChildAt(0), R.id.comment_user_comment));
    }
}
