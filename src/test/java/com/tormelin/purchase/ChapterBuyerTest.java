/*
 * Runs ChapterBuyer against the server's book 10001 inside a Robolectric activity. A free chapter
 * downloads, unzips and is reused, and a guest is refused a charged chapter. A reader without
 * coins gets the recharge popup, whose pay screen reports unpaid, or paid after setPaid, after
 * which the same chapter downloads. With requireLogin or payType 3 the buyer hands back a pay URL
 * instead. setUp builds the book and its five chapters again for each test, and sign-in and PaySdk
 * state are set inside the tests.
 */
package com.tormelin.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.changdulib.util.storage.FileHelper;
import com.tormelin.common.ResultMessage;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.ui.dialog.ViewDialog;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.novelzone.BookInfo;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.recharge.RechargePopup;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.changdupay.app.iCDPayChooseMoneyAlipayActivtiy;
import com.changdupay.core.PaySdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.tormelin.zone.ndaction.Links.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterBuyerTest {

    /** Book 10001 of the stand-in server's catalog: chapters 1 and 2 free, 3 for 20 coins. */
    private static final int[] PRICES = {0, 0, 20, 30, 30};

    /**
     * A new buyer per test, since JUnit makes a fresh instance of the class for every test method.
     */
    private final ChapterBuyer buyer = new ChapterBuyer(0);
    private final BookInfo book = new BookInfo();
    private final ChapterItem[] chapters = new ChapterItem[PRICES.length];
    private BaseActivity activity;

    /** A popup that can't be shown, as on a phone when the activity's window is gone. */
    @Implements(PopupWindow.class)
    public static class ShadowUnshownPopupWindow {
        /**
         * Throws what Android throws for an invalid window token, so RechargePopup.show can't put
         * the popup up and the test sees a confirm dialog instead.
         */
        @Implementation
        protected void showAtLocation(View parent, int gravity, int x, int y) {
            throw new WindowManager.BadTokenException("Unable to add window -- token null is not valid");
        }
    }

    @Before
    public void setUp() {
        // setup() runs create, start and resume, giving dialogs and popups a window to attach to.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        book.bookId = "10001";
        book.contentBaseUrl = AppConfig2.defaultServerUrl + "chapter/10001/";
        book.needPayment = true;
        // Index, ids, file name and pay parameter follow the 1-based position: i = 2 gives chapter
        // 3, price 20, charge true, 3.zip and chapterid=3, while free chapters get charge false.
        for (int i = 0; i < PRICES.length; i++) {
            ChapterItem chapter = new ChapterItem();
            chapter.bookId = "10001";
            chapter.index = i + 1;
            chapter.chapterId = chapter.itemId = String.valueOf(i + 1);
            chapter.price = PRICES[i];
            chapter.charge = PRICES[i] > 0;
            chapter.payParam = "chapterid=" + (i + 1);
            chapter.remoteName = (i + 1) + ".zip";
            chapter.downloadDir = "10001";
            chapter.fileName = String.valueOf(i + 1);
            chapter.fileSuffix = ".zip";
            chapters[i] = chapter;
        }
    }

    private BuyState buy(int index, boolean requireLogin) {
        // The index goes through unchanged; with these prices, 3 is the 20-coin chapter, as the
        // popup's price label shows.
        return buyer.buyChapterById(activity, book, chapters, index, requireLogin, null);
    }

    private static String catalogText(int index) throws Exception {
        // The chapter text that the downloaded file must equal, read from the book data on disk.
        return Files.readString(Path.of("stubs/data/books/10001/" + index + ".txt"), StandardCharsets.UTF_8);
    }

    private static String read(String path) throws Exception {
        return Files.readString(Path.of(path), StandardCharsets.UTF_8);
    }

    /** A new account (0 coins) tries chapter 3; the recharge popup comes back, with its channels. */
    private BuyState refusedForLowBalance(String account) throws InterruptedException {
        // The popup takes one show a second (real time).
        Thread.sleep(1000);
        signIn(account);
        BuyState state = buy(3, false);
        assertEquals(ChapterBuyer.POPUP_SHOWN, state.getState());
        GridView grid = state.getPopupWindow().getContentView().findViewById(R.id.gv_paycenter);
        // The pay channels fill the grid asynchronously; four is the count expected once they
        // arrive.
        Waits.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        return state;
    }

    /** Shows the popup as the reader does, taps 支付宝 and opens the pay screen it starts. */
    private Activity payThroughThePopup(BuyState state) {
        PopupWindow popup = state.getPopupWindow();
        // Anchored at the bottom of the decor view, as in the reader, so the grid sits in a shown
        // window before the click.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        GridView grid = popup.getContentView().findViewById(R.id.gv_paycenter);
        // Clicking position 1 queues the pay screen's Intent, which Robolectric records rather
        // than starts.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(iCDPayChooseMoneyAlipayActivtiy.class.getName(), next.getComponent().getClassName());
        // Building the activity from that Intent runs its flow, which reports a result code to the
        // PaySdk listener.
        return Robolectric.buildActivity(iCDPayChooseMoneyAlipayActivtiy.class, next).setup().get();
    }

    @Test
    public void aFreeChapterDownloadsAndUnzipsAndIsThenKept() throws Exception {
        // buyChapter takes the chapter item itself; chapter 1 is free, so no sign-in is needed.
        BuyState state = buyer.buyChapter(activity, book, chapters[0], chapters, false, null);
        assertEquals(ChapterBuyer.DOWNLOADED, state.getState());
        assertEquals(catalogText(1), read(state.getFilePath()));

        // The second call yields the same path as the first.
        BuyState again = buyer.buyChapter(activity, book, chapters[0], chapters, false, null);
        assertEquals(ChapterBuyer.DOWNLOADED, again.getState());
        assertEquals(state.getFilePath(), again.getFilePath());
    }

    @Test
    public void aGuestCannotBuyAChargedChapter() {
        // An empty session ID makes the request a guest's.
        NetWriter.setSessionID("");
        assertEquals(ChapterBuyer.UNAVAILABLE, buy(3, false).getState());
        // No chapter text was written into the book's download folder.
        assertFalse(FileHelper.isFileExist("/download/10001/3.txt"));
    }

    @Test
    public void noCoinsShowsTheRechargePopupWhosePayScreenAnswersUnpaid() throws Exception {
        BuyState state = refusedForLowBalance("chapterbuyer3");
        View content = state.getPopupWindow().getContentView();
        assertEquals("余额不足，请充值后购买", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        // The price and balance labels end with a space after the number.
        assertEquals("20 ", ((TextView) content.findViewById(R.id.tv_chapter_prise)).getText().toString());
        assertEquals("0 ", ((TextView) content.findViewById(R.id.tv_user_money)).getText().toString());

        List<Integer> results = new ArrayList<>();
        // Registers a listener that records every result code before the pay screen opens.
        PaySdk.INSTANCE.a(1, (code, text) -> results.add(code));
        payThroughThePopup(state);
        // With no setPaid call the pay screen answers RESULT_UNPAID, and at once: the list is
        // checked without waiting.
        assertEquals(List.of(PaySdk.RESULT_UNPAID), results);
        // Half a second after the launch the popup closes (BuyDialogCallback.onFinish).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(state.getPopupWindow().isShowing());
        // Nothing was bought: the server still refuses.
        assertEquals(ChapterBuyer.POPUP_SHOWN, buy(3, false).getState());
        assertFalse(FileHelper.isFileExist("/download/10001/3.txt"));
    }

    @Test
    public void aConfirmOrAPayType3BookGetsThePayUrl() {
        UserSession user = new UserSession();
        user.setUserId("reader");
        SessionManager.getInstance().login(user);
        // A signed-in reader with requireLogin true gets PAY_URL: the server's pay page plus the
        // book id and the chapter's payParam.
        BuyState state = buy(3, true);
        assertEquals(ChapterBuyer.PAY_URL, state.getState());
        assertEquals(AppConfig2.defaultServerUrl + "page/pay.html?bookid=10001&chapterid=3", state.getPayUrl());

        // payType 3 leads to the pay URL even with requireLogin false; the URL now carries chapter
        // 4's payParam.
        book.payType = 3;
        assertEquals(AppConfig2.defaultServerUrl + "page/pay.html?bookid=10001&chapterid=4", buy(4, false).getPayUrl());
    }

    @Test
    @Config(shadows = ShadowUnshownPopupWindow.class)
    public void whenThePopupCantShowItsConfirmDialogOpensTheRechargePage() throws Exception {
        // Under this test's shadow, showAtLocation throws, so the popup never shows.
        BuyState state = refusedForLowBalance("chapterbuyer5");
        // Spaces this show a second after the one in refusedForLowBalance.
        Thread.sleep(1000);
        // The refusal is handed to show() by hand, with its codes and the low-balance title.
        ResultMessage message = new ResultMessage(-12, "10011", "余额不足，请充值后购买");
        RechargePopup.getInstance().show(activity, null, message, new BuyDialogCallback(buyer, state, activity), true);

        ViewDialog dialog = (ViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The second button closes the dialog and opens the in-app browser on the session's pay
        // URL.
        dialog.findViewById(R.id.dialog_button2).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SessionManager.getSession().getPayUrl(), next.getStringExtra("code_visit_url"));
    }

    @Test
    public void afterAPaidRechargeTheChapterBuysAndDownloads() throws Exception {
        BuyState refused = refusedForLowBalance("chapterbuyer6");
        List<Integer> results = new ArrayList<>();
        PaySdk.INSTANCE.a(1, (code, text) -> results.add(code));
        // setPaid(50) makes the pay screen report a completed payment instead of unpaid.
        PaySdk.INSTANCE.setPaid(50);
        payThroughThePopup(refused);
        // The paid result comes back asynchronously, unlike the unpaid one, so the test waits for
        // it.
        Waits.until(() -> !results.isEmpty());
        assertEquals(List.of(PaySdk.RESULT_PAID), results);

        // After the recharge the server lets chapter 3 through and its text downloads.
        BuyState state = buy(3, false);
        assertEquals(ChapterBuyer.DOWNLOADED, state.getState());
        assertEquals(catalogText(3), read(state.getFilePath()));
    }
}
