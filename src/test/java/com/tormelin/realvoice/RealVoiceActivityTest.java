/*
 * Exercises RealVoiceActivity and a real VoiceManagerService together under Robolectric. Most
 * tests start from playing(), which opens book 10001 through open() and waits for chapter 1 to
 * play. Others call open() alone, or build the screen or the service by hand to check what happens
 * without a connection or without a book. Tests click and touch views, move the main looper's
 * virtual clock, and check texts, drawables, toasts, dialogs and started intents. Each test begins
 * on connected Wi-Fi with a released ActionRepeatController, and the service, when one was built,
 * is destroyed after it.
 */
package com.tormelin.realvoice;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.ui.dialog.ConfirmDialog2;
import com.tormelin.util.ActionRepeatController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.tormelin.zone.ndaction.Links.signIn;
import static com.tormelin.zone.ndaction.Links.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio-book player, opened by its link, with the real voice service bound to it. */
@RunWith(RobolectricTestRunner.class)
public class RealVoiceActivityTest {

    /**
     * The app whose shadow records started services, service bindings and popup windows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(), or by a test that builds the service itself; tearDown destroys it, and the
     * new-intent test sends it a second start.
     */
    private ServiceController<VoiceManagerService> service;
    private ActivityController<RealVoiceActivity> screen;

    @Before
    public void setUp() {
        // Releases the shared ActionRepeatController so nothing from an earlier test carries into
        // this one.
        ActionRepeatController.releaseInstance();
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    @After
    public void tearDown() {
        // Lets pending work settle first; tests that never built a service leave service null.
        Waits.settle();
        if (service != null) {
            service.destroy();
        }
    }

    private void network(int type, boolean available) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // available drives all three: the DetailedState, isAvailable and isConnected follow it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(available
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                available, available));
    }

    /**
     * Taps the book's link, hands the real service to the screen's binding, then gives the service
     * the start the screen asked for.
     */
    private RealVoiceActivity open(String bookId) {
        // The tap starts the player with an Intent that the test takes over rather than lets run.
        Intent intent = shadowOf(tap("ndaction:tovoiceplayer(id=" + bookId + "&type=1)")).getNextStartedActivity();
        service = Robolectric.buildService(VoiceManagerService.class).create();
        // Registered before the screen's setup so that its bindService connects to this very
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoiceManagerService.class),
                service.get().onBind(null));
        // setup() runs the full lifecycle, during which the screen starts the service and binds
        // it.
        screen = Robolectric.buildActivity(RealVoiceActivity.class, intent).setup();
        // Robolectric only records startService, so the recorded Intent is fed to startCommand by
        // hand with start id 1.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        return screen.get();
    }

    /**
     * Opens book 10001, whose first chapter plays once it is loaded, and waits for its cover too: a
     * screen update asks Robolectric for a frame, which moves the virtual clock on, so nothing that
     * comes in the background may land in a timed step.
     */
    private RealVoiceActivity playing() {
        RealVoiceActivity player = open("10001");
        // Waits on the service, its playing state and both images, which arrive independently.
        Waits.until(() -> player.voiceService != null && player.voiceService.isPlaying()
                && player.findViewById(R.id.book_cover).getBackground() instanceof BitmapDrawable
                && player.findViewById(R.id.main_bg).getBackground() instanceof BitmapDrawable);
        return player;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(RealVoiceActivity player, int id) {
        return text(player.getWindow().getDecorView(), id);
    }

    private static int background(View view) {
        // The resource id the drawable was created from, for comparing with R.drawable constants.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void click(RealVoiceActivity player, int id) {
        player.findViewById(id).performClick();
        // Runs what the click posted to the main thread without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the virtual clock on, running the delayed tasks that fall due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsTheBooksInfoFromTheServer() {
        RealVoiceActivity player = open("10001");
        // The texts fill in when the server's book info arrives, and are empty until then.
        Waits.until(() -> !text(player, R.id.book_name).isEmpty());
        assertEquals("青石巷的灯", text(player, R.id.book_name));
        assertEquals("作者：林晚舟", text(player, R.id.book_author));
        assertEquals("主播：沈知秋", text(player, R.id.book_anchor));
        assertEquals("价格：80", text(player, R.id.book_coin));
        assertEquals("状态：已完结", text(player, R.id.book_statu));
        assertEquals("第一章 雨夜", text(player, R.id.chapter_name));
        assertEquals(View.VISIBLE, player.findViewById(R.id.go_text).getVisibility());
    }

    @Test
    public void aFreeChapterPlaysWithMovingProgressAndTheButtonPausesIt() {
        RealVoiceActivity player = playing();
        View start = player.findViewById(R.id.start);
        SeekBar bar = player.findViewById(R.id.voice_seek);
        assertEquals(R.drawable.voice_pause, background(start));
        // _2 is the quality in use at first; the quality test shows lq giving _0.
        assertTrue(player.voiceService.getVoiceUrl().endsWith("/audio/10001/1_2.mp3"));
        // The track is 180 s, shown as 03:00.
        assertEquals("03:00", text(player, R.id.total_position));

        // 3 s of play: the frames of the cover, if it came after the chapter began, moved the clock on.
        idleFor(3000 - VoicePlayerHolder.getPlayer(app).getPosition());
        // The played part moves on; the loaded part (the whole silent file) is the second bar.
        int played = bar.getProgress();
        // Progress is in ms; the range accepts a report lagging up to a second behind the 3 s
        // point.
        assertTrue(played >= 2000 && played <= 3000);
        // 180000 ms is the full three minutes.
        assertEquals(180000, bar.getSecondaryProgress());
        // This format holds while under 10 s: 2500 ms gives 00:02.
        assertEquals("00:0" + played / 1000, text(player, R.id.current_position));

        click(player, R.id.start);
        assertFalse(player.voiceService.isPlaying());
        assertEquals(R.drawable.voice_start, background(start));
        idleFor(3000);
        // Three paused seconds leave the position unchanged.
        assertEquals(played, bar.getProgress());
    }

    /** A finger's drag of the bar to its middle, let go there. */
    private static void dragToTheMiddle(SeekBar bar) {
        // Middle of the track between the paddings: width 500 with paddings 20 and 30 gives 20 +
        // 450 / 2 = 245.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point, in the bar's own coordinates.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void draggingTheBarSeeksThePlayer() {
        RealVoiceActivity player = playing();
        SeekBar bar = player.findViewById(R.id.voice_seek);
        dragToTheMiddle(bar);

        // Half of 180 s is 90 s, shown as 01:30.
        assertEquals("01:30", text(player, R.id.current_position));
        // The player goes on from there, as its next progress report shows.
        idleFor(1000);
        // One more second of play: 91000 ms, give or take 1000.
        assertEquals(91000, bar.getProgress(), 1000);
    }

    @Test
    public void nextAndPreviousMoveBetweenChapters() {
        RealVoiceActivity player = playing();
        // The first chapter has no previous one: its button is dimmed and does nothing.
        assertEquals(125, player.findViewById(R.id.voice_pre).getBackground().getAlpha());
        click(player, R.id.voice_pre);
        assertEquals("第一章 雨夜", text(player, R.id.chapter_name));

        // Next shows the new title at once, while its audio still has to load.
        click(player, R.id.voice_next);
        assertEquals("第二章 灯下的人", text(player, R.id.chapter_name));
        Waits.until(() -> player.voiceService.isPlaying());
        assertTrue(player.voiceService.getVoiceUrl().endsWith("/audio/10001/2_2.mp3"));
        assertEquals(255, player.findViewById(R.id.voice_pre).getBackground().getAlpha());

        click(player, R.id.voice_pre);
        assertEquals("第一章 雨夜", text(player, R.id.chapter_name));
        Waits.until(() -> player.voiceService.isPlaying());
        assertTrue(player.voiceService.getVoiceUrl().endsWith("/audio/10001/1_2.mp3"));
    }

    /** Goes on to chapter 3 (20 coins) and buys it in the dialog that asks. */
    private static void buyChapterThree(RealVoiceActivity player) {
        // Chapter 2 is free; waiting for it to play means the second next reaches chapter 3 from a
        // loaded state.
        click(player, R.id.voice_next);
        Waits.until(() -> player.voiceService.isPlaying());
        click(player, R.id.voice_next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog names chapter 3's 20-coin price.
        assertEquals("收听本章需要20阅币", text(dialog.getWindow().getDecorView(), R.id.text));
        // Buying closes the dialog and sends the purchase request.
        dialog.findViewById(R.id.buy).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aChargedChapterWithNoCoinsOpensTheRecharge() {
        // A signed-in account whose balance falls short of the 20 coins.
        signIn("listener1");
        RealVoiceActivity player = playing();
        buyChapterThree(player);

        Waits.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The newest popup window the application shadow saw.
        PopupWindow recharge = shadowOf(app).getLatestPopupWindow();
        assertTrue(recharge.isShowing());
        assertEquals("余额不足，请充值后购买", text(recharge.getContentView(), R.id.tv_title));
        // Playback stopped once the buy was refused.
        assertFalse(player.voiceService.isPlaying());
        // Its ways to pay come from the pay server.
        GridView ways = recharge.getContentView().findViewById(R.id.gv_paycenter);
        Waits.until(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 4);
    }

    @Test
    public void aGuestIsToldToSignInForAChargedChapter() {
        // No session, so the buy is refused for sign-in before any recharge.
        NetWriter.setSessionID("");
        RealVoiceActivity player = playing();
        buyChapterThree(player);

        Waits.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A guest gets no popup at all.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertFalse(player.voiceService.isPlaying());
    }

    @Test
    public void theSleepTimerCountsDownTheChosenMinutesAndCanBeTurnedOff() {
        RealVoiceActivity player = playing();
        // The clock button opens the chooser of timer lengths.
        click(player, R.id.clock);
        assertEquals(View.VISIBLE, player.findViewById(R.id.clock_view).getVisibility());

        click(player, R.id.clock_10);
        // Ten minutes show as 600 seconds, one less each second.
        assertEquals("600", text(player, R.id.clock));
        idleFor(1000);
        assertEquals("599", text(player, R.id.clock));
        // Picking a length hides the chooser.
        assertEquals(View.GONE, player.findViewById(R.id.clock_view).getVisibility());

        click(player, R.id.clock);
        // clock_close turns the timer off: the label comes back and stays, and playback is
        // untouched.
        click(player, R.id.clock_close);
        assertEquals("定时", text(player, R.id.clock));
        idleFor(2000);
        assertEquals("定时", text(player, R.id.clock));
        assertTrue(player.voiceService.isPlaying());
    }

    @Test
    public void aQualityChoicePlaysTheChapterInThatQuality() {
        RealVoiceActivity player = playing();
        // right_view opens the quality chooser.
        click(player, R.id.right_view);
        assertEquals(View.VISIBLE, player.findViewById(R.id.choice_quality_view).getVisibility());

        click(player, R.id.voice_lq);
        assertEquals(View.GONE, player.findViewById(R.id.choice_quality_view).getVisibility());
        // Only the chosen quality is selected, and the right button takes its icon.
        assertTrue(player.findViewById(R.id.voice_lq).isSelected());
        assertFalse(player.findViewById(R.id.voice_sq).isSelected());
        assertEquals(R.drawable.voice_type_lq, background(player.findViewById(R.id.right_view)));
        Waits.until(() -> player.voiceService.isPlaying());
        assertTrue(player.voiceService.getVoiceUrl().endsWith("/audio/10001/1_0.mp3"));
    }

    @Test
    public void theListButtonOpensTheBooksChapterList() {
        RealVoiceActivity player = playing();
        click(player, R.id.content);
        // Started for a result, so the chapter picked there comes back to this screen under
        // REQUEST_SELECT_CHAPTER.
        ShadowActivity.IntentForResult next = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(VoiceBookCategoryActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(RealVoiceActivity.REQUEST_SELECT_CHAPTER, next.requestCode);
        assertEquals("10001", next.intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_ID));
        // The chapter index is 1-based; the 0 default would reveal a missing extra.
        assertEquals(1, next.intent.getIntExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, 0));
        assertEquals("青石巷的灯", next.intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_NAME));
        assertTrue(next.intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_COVER).endsWith("/img/cover-10001.png"));
    }

    @Test
    public void theRewardButtonOpensTheRewardScreenForTheBook() {
        RealVoiceActivity player = playing();
        click(player, R.id.reward);
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(DeatilRewardActivity.class.getName(), next.getComponent().getClassName());
        // The reward screen gets the book id as a plain string extra.
        assertEquals("10001", next.getStringExtra("bookId"));
    }

    @Test
    public void theCoverOpensTheBooksText() {
        RealVoiceActivity player = playing();
        click(player, R.id.book_cover);
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
        // The URL ends with action 1010's query for the book and a closing parenthesis.
        assertTrue(next.getStringExtra("code_visit_url").endsWith("?ActionID=1010&bookid=10001)"));
    }

    @Test
    public void leavingABookNotOnTheShelfAsksAndAddsIt() {
        RealVoiceActivity player = playing();
        click(player, R.id.common_back);
        // Back on a book not on the shelf asks first; the screen stays until the question is
        // answered.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmDialog2 && ask.isShowing());
        assertFalse(player.isFinishing());

        // Confirming finishes the screen; the shelf entry, id 10001_RL, is written in the
        // background.
        ask.findViewById(R.id.dialog_button2).performClick();
        assertTrue(player.isFinishing());
        Waits.until(() -> BookShelfUtils.findBookShelfItem("10001_RL") != null);
    }

    @Test
    public void onMobileDataTheBookAsksBeforeItPlays() {
        // Connected, but over mobile data.
        network(ConnectivityManager.TYPE_MOBILE, true);
        RealVoiceActivity player = open("10001");
        // The dialog's content is set asynchronously, so the test waits for the view.
        Waits.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.voice_no_wifi_listener), text(ask.getWindow().getDecorView(), R.id.content));
        // Nothing plays while the question is open.
        assertFalse(player.voiceService.isPlaying());

        // Continuing starts playback and closes the dialog.
        ask.findViewById(R.id.dialog_button2).performClick();
        Waits.until(() -> player.voiceService.isPlaying());
        assertFalse(ask.isShowing());
    }

    @Test
    public void withoutANetworkTheTimerSaysSo() {
        RealVoiceActivity player = playing();
        // The connection drops only after playback began.
        network(ConnectivityManager.TYPE_WIFI, false);
        click(player, R.id.clock);
        click(player, R.id.clock_10);
        assertEquals(player.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
        // The timer stays off.
        assertEquals("定时", text(player, R.id.clock));
    }

    @Test
    public void aBookThatIsNotReadAloudFailsAndHasNothingToPlay() {
        // The server fails book 10003's info, shown as the network toast.
        RealVoiceActivity player = open("10003");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(player.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
        // The author label, which a successful reply fills, stays empty.
        assertEquals("", text(player, R.id.book_author));

        // A drag of the bar has no chapter to seek in, and leaves the player without one.
        dragToTheMiddle(player.findViewById(R.id.voice_seek));
        // With no chapter to play, start says so and nothing plays.
        click(player, R.id.start);
        assertEquals("暂无章节信息", ShadowToast.getTextOfLatestToast());
        assertFalse(player.voiceService.isPlaying());
    }

    @Test
    public void aStartWithoutABookSaysSo() {
        // Started with a bare Intent carrying no book extras, the service reports bad data by
        // itself.
        service = Robolectric.buildService(VoiceManagerService.class, new Intent(app, VoiceManagerService.class))
                .create().startCommand(0, 1);
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeTheServiceConnectsPlayDoesNothingAndTheScreenCloses() {
        // Shown, and no service connected to it yet.
        Intent intent = shadowOf(tap("ndaction:tovoiceplayer(id=10001&type=1)")).getNextStartedActivity();
        // No binder is registered here and the looper hasn't run, so no service connects.
        ActivityController<RealVoiceActivity> early = Robolectric.buildActivity(RealVoiceActivity.class, intent)
                .create().start().resume();
        RealVoiceActivity player = early.get();
        player.findViewById(R.id.start).performClick();
        // The click found no service and changed nothing.
        assertNull(player.voiceService);

        // Tearing down without a connection must still end in destroy.
        early.pause().stop().destroy();
        assertTrue(player.isDestroyed());
    }

    @Test
    public void aNewIntentForAnotherBookPlaysThatBook() {
        playing();
        Intent other = shadowOf(tap("ndaction:tovoiceplayer(id=10002&type=1)")).getNextStartedActivity();
        // Drops the start recorded by the first open, so the next started service is the one the
        // new Intent causes.
        shadowOf(app).clearStartedServices();
        // Delivers the Intent through onNewIntent to the running screen.
        screen.newIntent(other);
        RealVoiceActivity player = screen.get();
        // Start id 2, the service's second start.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        Waits.until(() -> "云上的驿站".equals(text(player, R.id.book_name)));
        // The service moved to the new book.
        assertEquals("10002", player.voiceService.getBookId());
        assertEquals("作者：苏半夏", text(player, R.id.book_author));
    }
}
