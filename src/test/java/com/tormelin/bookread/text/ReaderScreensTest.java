/*
 * Opens the reader's side screens the way a user reaches them: through a book's detail page
 * (StyleActivity) and its bottom tabs, through the reader's menu, or by paging past a book's last
 * page. Every step that starts an activity is followed with next(), which takes the intent the app
 * started and builds the target from it, so the app's own extras reach the new screen. Server
 * answers arrive later, so each assertion first waits with Waits.until on a view or a toast. Along
 * the way, shot() draws screens into PNG files under target/. Most tests sign in an account of
 * their own first.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.animate.AnimateView;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.ui.dialog.ConfirmDialog2;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static com.tormelin.zone.BookStoreTest.find;
import static com.tormelin.zone.ndaction.Links.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader's screens, opened as the app opens them: book comments, chapter gifts, the end of a book, the error report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ReaderScreensTest {

    /** A book's detail page, once its bottom tab with the text shows. */
    private static StyleActivity detailPage(String bookId, String tab) {
        // ActionID 8001 with the book id opens the detail page; once find sees the tab's text
        // under buttom_menu, a test can tap that tab right away.
        StyleActivity page = Robolectric.buildActivity(StyleActivity.class, new Intent()
                .putExtra("code_visit_url", "?ActionID=8001&restype=1&id=" + bookId).putExtra("PARAM_MODEL_CODE", 1)).setup().get();
        Waits.until(() -> find(page.findViewById(R.id.buttom_menu), tab) != null);
        return page;
    }

    /** Taps the text's view, or the first view round it that takes taps. */
    private static void tap(View in, String text) {
        // Climbs from the view showing the text to the nearest parent with a click listener, so a
        // row or button can be tapped by the words inside it.
        View view = find(in, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Waits.until(() -> true);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; the end-page test depends on this for its three taps in a row.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the started intent gives the new screen exactly the extras the app put in.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static void shot(View root, String name) throws Exception {
        // idleFor moves the main looper's clock 100 ms and runs whatever falls due, so pending
        // layout and animation frames are drawn before the capture; repeated calls step an
        // animation forward by 100 ms each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theCommentTabWritesARatedCommentWithSmileysThatThePageThenLists() throws Exception {
        signIn("screens-comment");
        StyleActivity page = detailPage("10003", "评论");
        tap(page.findViewById(R.id.buttom_menu), "评论");
        CommentActivity comment = next(page, CommentActivity.class);
        View root = comment.getWindow().getDecorView();
        TextView submit = (TextView) comment.findViewById(R.id.right_view);
        // Submit starts disabled while nothing is written.
        assertTrue(!submit.isEnabled());

        comment.contentEdit.setText("  ");
        // Content of only two spaces is refused: the tap shows the toast asking for content and
        // posts nothing.
        submit.performClick();
        Waits.until(() -> true);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
        // A rating of 4 is expected to show its matching label under the stars.
        assertEquals("推荐", text(root, R.id.tv_rating_str));
        comment.contentEdit.setText("剑谱写得真好");
        // The text has six characters, so selection 6 puts the cursor after the last one; the
        // smiley picked next lands at the end, which is why the page later lists the text followed
        // by the smiley's bracketed code.
        comment.contentEdit.setSelection(6);
        comment.selectedTypeImage.performClick();
        // With the smiley panel opened by the tap above, its fifth child (index 4) is picked and
        // the panel stays showing.
        comment.smileyView.getChildAt(4).performClick();
        assertTrue(comment.smileyView.isShowing());
        shot(root, "reader-comment");

        // Back goes straight to onKeyDown; with a draft written, it raises a ConfirmDialog2
        // instead of closing the screen.
        comment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmDialog2 && ask.isShowing());
        // After this button the test carries on and submits from the same screen.
        ask.findViewById(R.id.dialog_button1).performClick();

        Thread.sleep(1000);
        submit.performClick();
        Waits.until(() -> "评论发表成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen is expected to be finishing only after the success toast plus 200 ms of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(comment.isFinishing());
        StyleActivity again = detailPage("10003", "评论");
        // A fresh detail page must list the new comment with the smiley's code after the text,
        // which shows the post reached the server.
        Waits.until(() -> find(again.getWindow().getDecorView(), "剑谱写得真好[点赞]") != null);
    }

    @Test
    public void theGiftTabGivesAFreeGiftWithItsAnimationThenAskedForCoinsShowsTheRecharge() throws Exception {
        signIn("screens-gift");
        StyleActivity page = detailPage("10001", "礼物");
        tap(page.findViewById(R.id.buttom_menu), "礼物");
        // The gift tab shows a ReadRewardDialog over the page rather than starting an activity, so
        // the dialog is taken from ShadowDialog.
        ReadRewardDialog dialog = (ReadRewardDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        Waits.until(() -> root.findViewById(R.id.gv_gifts) != null);
        assertEquals("0", text(root, R.id.read_reward_balance));
        assertEquals(View.VISIBLE, root.findViewById(R.id.gifts_indic).getVisibility());
        GridView gifts = (GridView) root.findViewById(R.id.gv_gifts);
        // The grid can exist before its six cells do, so the cells are waited for separately.
        Waits.until(() -> gifts.getChildCount() == 6);
        // The first gift starts with 3 free ones left.
        assertEquals("3", text(gifts.getChildAt(0), R.id.present_left));

        // performItemClick takes the cell, its position and its id; here the id equals the
        // position.
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        assertEquals("送出鲜花（免费）？", text(root, R.id.reward_txt));
        shot(root, "reader-gift");
        tap(root, "赠送");
        // Each drawing 100 ms on: the gift flies to the middle, then its image's frames play.
        AnimateView animation = (AnimateView) root.findViewById(R.id.animate);
        // Stops once the animation has finished and has a click listener set, or after 10 shots,
        // about one second of looper time.
        for (int i = 0; i < 10 && !(animation.isFinished() && animation.hasOnClickListeners()); i++) {
            shot(root, "reader-gift-fly");
        }
        assertTrue(animation.isFinished() && animation.getVisibility() == View.VISIBLE);
        assertEquals("礼物已送出", ShadowToast.getTextOfLatestToast());
        // One free gift was used, so 3 left becomes 2.
        assertEquals("2", text(gifts.getChildAt(0), R.id.present_left));
        animation.performClick();
        // A tap on the finished animation hides it.
        assertEquals(View.GONE, animation.getVisibility());

        // "Don't ask again" was kept: the coffee (20 coins) goes at once, and 0 coins bring the recharge panel.
        Thread.sleep(1000);
        // The second gift goes out with no confirmation, and with a zero balance the recharge
        // panel shows instead while the animation stays hidden.
        gifts.performItemClick(gifts.getChildAt(1), 1, 1);
        Waits.until(() -> root.findViewById(R.id.recharge).getVisibility() == View.VISIBLE);
        assertEquals("余额不足，请充值后再送", text(root, R.id.recharge_txt));
        assertEquals(View.GONE, root.findViewById(R.id.animate).getVisibility());
    }

    @Test
    public void pastTheLastPageTheEndListsTheBooksShowsTheAdAndRecordsAShare() throws Exception {
        signIn("screens-end");
        // The account gets 100 coins from the server's recharge endpoint before the reader opens.
        HttpURLConnection recharge = (HttpURLConnection) new URL(AppConfig2.defaultServerUrl + "pay/recharge").openConnection();
        recharge.setDoOutput(true);
        recharge.getOutputStream().write("account=screens-end&coins=100".getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the posted form and waits for the reply; anything but 200 stops
        // the test here.
        assertEquals(200, recharge.getResponseCode());
        // chapterIndex 4 opens the chapter whose title is waited for next.
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, new Intent().putExtra("code_visit_url",
                "ndaction:readbyte(" + AppConfig2.defaultServerUrl + "?ActionID=1010&bookid=10002)").putExtra("chapterIndex", 4)).setup().get();
        Waits.until(() -> TextViewerActivityTest.title(reader).equals("第四章 云开"));
        Intent end = null;
        // Pages forward with volume down, up to 30 presses, until paging past the last page starts
        // another activity; each check also takes that intent off the shadow's list.
        for (int i = 0; i < 30 && end == null; i++) {
            TextViewerActivityTest.key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
            end = shadowOf(reader).getNextStartedActivity();
        }
        assertEquals("10002", end.getStringExtra(EndRecommenActivity.EXTRA_BOOK_ID));
        EndRecommenActivity screen = Robolectric.buildActivity(EndRecommenActivity.class, end).setup().get();
        View root = screen.getWindow().getDecorView();
        // The end screen counts as ready once the listed book and the ad image both show.
        Waits.until(() -> find(root, "北山剑录") != null && root.findViewById(R.id.rl_end_ad_img).getVisibility() == View.VISIBLE);
        assertEquals("本书已读完，还有1章即将更新", text(root, R.id.end_state));
        shot(root, "reader-end");

        // Each tap starts one activity, checked in order: the first book opens the reader for
        // 10001, the listed book opens the detail page (ActionID 8001) for 10003, and the ad opens
        // the reader for 10003.
        tap(root, "青石巷的灯");
        assertTrue(next(screen, TextViewerActivity.class).getIntent().getStringExtra("code_visit_url").contains("bookid=10001"));
        tap(root, "北山剑录");
        String store = next(screen, StyleActivity.class).getIntent().getStringExtra("code_visit_url");
        assertTrue(store, store.contains("ActionID=8001") && store.contains("id=10003"));
        root.findViewById(R.id.rl_end_ad_img).performClick();
        assertTrue(next(screen, TextViewerActivity.class).getIntent().getStringExtra("code_visit_url").contains("bookid=10003"));

        screen.findViewById(R.id.end_share).performClick();
        // Sharing is started for a result, and the intent that carries the text rides inside
        // EXTRA_INTENT; getParcelableExtra with a class argument needs API 33 or later.
        Intent share = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("我在Tormelin读完了《云上的驿站》，推荐给你！",
                share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
        // Sending RESULT_OK back as the share's result makes the screen report the share, counted
        // once.
        shadowOf(screen).receiveResult(share, Activity.RESULT_OK, null);
        Waits.until(() -> "分享成功，《云上的驿站》已被分享1次".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEndPageTheServerRefusesShowsTheErrorAndOneClosedBeforeItsAnswerIsLeftAlone() throws Exception {
        // The test expects the server to refuse book 19999.
        Intent end = new Intent().putExtra(EndRecommenActivity.EXTRA_BOOK_ID, "19999");
        // Closed before the main looper runs again: the refusal comes in after the screen is gone.
        Robolectric.buildActivity(EndRecommenActivity.class, end).create().start().resume().pause().stop().destroy();
        Looper main = Looper.getMainLooper();
        // Polls up to 500 times at 20 ms each, about 10 s, while the main looper has nothing
        // queued; the loop ends as soon as the answer is posted to it.
        for (int i = 0; i < 500 && shadowOf(main).isIdle(); i++) { // until the answer waits on the looper
            Thread.sleep(20);
        }
        // Runs the posted answer against the destroyed screen; the test passes only if handling it
        // throws nothing.
        shadowOf(main).idle();

        // A second screen for the same id, left open, must show the network_error string in
        // end_state.
        EndRecommenActivity screen = Robolectric.buildActivity(EndRecommenActivity.class, end).setup().get();
        Waits.until(() -> screen.getString(R.string.network_error).equals(text(screen.getWindow().getDecorView(), R.id.end_state)));
    }

    @Test
    public void theReadersMenuReportsAnErrorInTheChapterShown() {
        TextViewerActivity reader = TextViewerActivityTest.openLink();
        shadowOf(reader).clickMenuItem(R.string.read_error_report);
        ReadErrorReportActivity report = next(reader, ReadErrorReportActivity.class);
        // The report screen names the chapter the reader was showing, which is the first one after
        // openLink.
        assertEquals("第一章 雨夜", text(report.getWindow().getDecorView(), R.id.report_chapter));
        ((TextView) report.findViewById(R.id.report_content)).setText("第三段有错字");
        report.findViewById(R.id.report_send).performClick();
        // Sending finishes the report screen, and only then is the thanks toast checked.
        Waits.until(report::isFinishing);
        assertEquals("感谢反馈，小安会尽快改进~", ShadowToast.getTextOfLatestToast());
    }
}
