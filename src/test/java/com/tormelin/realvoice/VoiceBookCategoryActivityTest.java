/*
 * Tests the chapter list that the player opens: rows from the server's chapter pages, the page
 * footer and wheel, row taps that return a chapter, and the state icon that queues, resumes and
 * deletes audio downloads. setUp hands a real DownloadManagerService's binder to bindService and
 * keeps it for direct calls. build() launches the screen through startForResult from a plain
 * activity and reuses the recorded Intent, so the extras are the ones the player would send. Rows
 * are read by adapter position, and the shared player is released after every test.
 */
package com.tormelin.realvoice;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.database.ChapterDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.wheel.widget.PickerView;
import com.tormelin.zone.ndaction.Links;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceBookCategoryActivityTest {

    /**
     * The download service's binder, cast to its interface for queueing downloads straight into
     * it.
     */
    private IDownloadService service;
    private VoiceBookCategoryActivity screen;
    private ListView list;

    @After
    public void releaseThePlayer() {
        Waits.settle();
        // VoicePlayerHolder keeps one player for the app, and one test plays through it, so it is
        // released between tests.
        VoicePlayerHolder.release();
    }

    /** Hands the download service over to bindService and puts the phone on Wi-Fi. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A created service's binder; registering it makes the screen's bindService connect here.
        IBinder binder = Robolectric.buildService(DownloadManagerService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), binder);
        service = (IDownloadService) binder;
        network(ConnectivityManager.TYPE_WIFI);
    }

    private static void network(int type) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Connected and available in every case; only the type differs.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The list's screen as the player's list button starts it, the player being on chapter current. */
    private static ActivityController<VoiceBookCategoryActivity> build(String bookId, int current) {
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceBookCategoryActivity.startForResult(player, bookId, current, "青石巷的灯",
                AppConfig2.defaultServerUrl + "img/cover-10001.png");
        // The Intent exactly as startForResult built it.
        Intent intent = shadowOf(player).getNextStartedActivityForResult().intent;
        // Not created yet, so callers pick the lifecycle steps.
        return Robolectric.buildActivity(VoiceBookCategoryActivity.class, intent);
    }

    /** Opens the list as the player's list button does, the player being on chapter current. */
    private void open(String bookId, int current, int rows) {
        screen = build(bookId, current).setup().get();
        list = screen.findViewById(R.id.chapterList);
        // rows 0 skips the wait, for lists that stay empty.
        if (rows > 0) {
            Waits.until(() -> list.getChildCount() == rows);
        }
    }

    private View row(int position) {
        // A ListView holds only its visible rows, so the adapter position is offset by the first
        // visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int stateLevel(int position) {
        // The state icon's level, as these tests use it: 1 before download, 4 paused, 5
        // downloaded.
        return ((ImageView) row(position).findViewById(R.id.states)).getDrawable().getLevel();
    }

    private String pageLabel() {
        // Child 1 of the footer is the page label, between the arrows at 0 and 2.
        return ((TextView) ((PageNavigateView) screen.findViewById(R.id.layout_floor)).getChildAt(1)).getText()
                .toString();
    }

    /** A finger's tap on the view at (x, y) of its own. */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ProtocolData.Response_1009_PandaChapterInfoForBinary selected() {
        // The chapter in the result Intent, or null when none was set.
        return (ProtocolData.Response_1009_PandaChapterInfoForBinary) shadowOf(screen).getResultIntent()
                .getSerializableExtra(VoiceBookCategoryActivity.EXTRA_SELECT_CHAPTER);
    }

    private static void tap(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    @Test
    public void showsThePagesChaptersWithSizesPricesStatesAndTheCurrentOne() {
        // Current chapter 2 is row 1, since rows start at 0.
        open("10001", 2, 5);

        assertEquals("第一章 雨夜", text(0, R.id.chapter));
        assertEquals("第五章 天亮以前", text(4, R.id.chapter));
        // Free chapters: the size at the saved quality (2: 180 s at 128 kbit/s) and the not-downloaded mark.
        assertEquals("2.7M", text(0, R.id.size));
        assertEquals(View.GONE, row(0).findViewById(R.id.price).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.states).getVisibility());
        assertEquals(1, stateLevel(0));
        // A charged chapter not bought shows its price and nothing to download.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.price).getVisibility());
        assertEquals("20", text(2, R.id.price));
        assertEquals(View.GONE, row(2).findViewById(R.id.states).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.downloading).getVisibility());
        // Only the player's chapter carries the playing mark and the selected background.
        for (int i = 0; i < 5; i++) {
            // Row 1 holds chapter 2.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(i).findViewById(R.id.playing).getVisibility());
            assertEquals(i == 1, row(i).findViewById(R.id.bg).isSelected());
        }
        // One page only: no page footer.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_floor).getVisibility());
    }

    /**
     * The list of book 10001 in pages of 2, and its footer. The stand-in's books fit one page of
     * the 100 that the screen asks; this asks page 1 in pages of 2 as the footer's jump does.
     */
    private PageNavigateView openInPagesOfTwo() {
        open("10001", 1, 5);
        // Page 1 at 2 per page: five chapters make three pages, the last holding one.
        screen.chapterController.loadPage(1, 2);
        Waits.until(() -> list.getChildCount() == 2);
        return screen.findViewById(R.id.layout_floor);
    }

    @Test
    public void theFooterMovesBetweenPagesItsEndArrowsDisabled() {
        PageNavigateView footer = openInPagesOfTwo();
        View prev = footer.getChildAt(0);
        View next = footer.getChildAt(2);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The label shows page / pages and the chapter count.
        assertEquals("1/3页（共5章）", pageLabel());
        assertFalse(prev.isEnabled());
        // A disabled arrow is drawn in grey 0xFFBBBBBB.
        assertEquals(0xFFBBBBBB, ((TextView) prev).getCurrentTextColor());

        tap(next);
        // Page 2 begins at chapter 3.
        Waits.until(() -> "第三章 旧账本".equals(text(0, R.id.chapter)));
        assertEquals("2/3页（共5章）", pageLabel());
        assertTrue(prev.isEnabled() && next.isEnabled());
        tap(next);
        // Page 3 holds chapter 5 alone, and next is off.
        Waits.until(() -> list.getChildCount() == 1);
        assertEquals("第五章 天亮以前", text(0, R.id.chapter));
        assertFalse(next.isEnabled());

        // A jump marks the list at once for its scroll, before the server answers; the disabled
        // arrow makes none.
        tap(next);
        assertFalse(screen.created);
        // prev still works and goes back to page 2.
        tap(prev);
        Waits.until(() -> list.getChildCount() == 2 && "第三章 旧账本".equals(text(0, R.id.chapter)));
    }

    @Test
    public void thePageWheelPicksAPage() {
        tap(openInPagesOfTwo().getChildAt(1));
        // Tapping the page label brings up the wheel.
        assertTrue(screen.isChapterHintShown());
        // The wheel slides up into place over 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // scrollY 0 means the wheel has arrived.
        assertEquals(0, screen.findViewById(R.id.change_chapter_hint).getScrollY());
        PickerView picker = screen.findViewById(R.id.picker);
        // The wheel's rows: 第1页, 第2页, 最新 (the last page), page 1 in the middle; tap the row two below.
        float rowHeight = picker.getResources().getDimension(R.dimen.picker_text_size) * 2;
        touch(picker, picker.getWidth() / 2f, picker.getHeight() / 2f + 2 * rowHeight);
        Waits.until(() -> list.getChildCount() == 1);
        assertEquals("第五章 天亮以前", text(0, R.id.chapter));
        // 最新 leads to page 3.
        assertEquals("3/3页（共5章）", pageLabel());
    }

    @Test
    public void tappingARowReturnsThatChapterToThePlayerEvenACharged() {
        Links.signIn("voicereader");
        open("10001", 2, 5);

        // Position 3 is chapter 4.
        shadowOf(list).performItemClick(3);

        // 第四章 costs 30 coins the user hasn't: it goes back unlicensed and without urls, and the
        // player asks 20019 to buy it.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ProtocolData.Response_1009_PandaChapterInfoForBinary chapter = selected();
        assertEquals("4", chapter.index);
        assertEquals("第四章 河埠头", chapter.name);
        // voices index 2 is the saved quality, whose url comes back empty.
        assertEquals("1", chapter.license);
        assertEquals("", chapter.voices.get(2).voice_url);
    }

    @Test
    public void theCurrentChapterWhilePlayingReturnsNoChapter() {
        PlayerCore core = VoicePlayerHolder.getPlayer(RuntimeEnvironment.getApplication());
        // Plays chapter 2 straight through the shared player before the list opens.
        core.play(AppConfig2.defaultServerUrl + "audio/10001/2_2.mp3", 2);
        core.seekAndPlay(0);
        Waits.until(core::isPlaying);
        open("10001", 2, 5);

        // Row 1, chapter 2, is what is already playing.
        shadowOf(list).performItemClick(1);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result is OK with no chapter extra.
        assertNull(selected());
    }

    @Test
    public void theStateIconDownloadsTheChaptersAudioIntoTheCache() {
        open("10001", 2, 5);
        // Each row's item wraps the server's chapter; voices index 2 is the saved quality.
        String url = ((ChapterItem) list.getItemAtPosition(0)).data.voices.get(2).voice_url;
        // The same resolver gives the path the download will write to.
        File file = new File(new DefaultCachePathResolver(screen).resolveCachePath(url));
        assertFalse(file.exists());

        // Tapping the icon queues the chapter's audio with the download service.
        row(0).findViewById(R.id.states).performClick();

        Waits.until(() -> stateLevel(0) == 5);
        // Still 2.7M; the file is 180000 / 36 = 5000 frames of 128000 × 0.036 / 8 = 576 bytes.
        assertEquals("2.7M", text(0, R.id.size));
        // 180 s of 128 kbit/s frames, 36 ms each.
        assertEquals(5000 * 576, file.length());

        // A second tap deletes the downloaded audio.
        row(0).findViewById(R.id.states).performClick();
        // Back to level 1, with the file gone.
        Waits.until(() -> stateLevel(0) == 1);
        assertFalse(file.exists());
    }

    @Test
    public void aDownloadTheServerHasNotStaysQueuedAsPaused() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "lost.mp3");
        DownloadData data = new DownloadData();
        data.setType(19);
        data.setId("lost");
        // A url for audio that the server doesn't have.
        data.setUrl(AppConfig2.defaultServerUrl + "audio/99999/1_2.mp3");
        data.setSavePath(file.getPath());

        // Queued directly through the service interface, with no screen open.
        service.addDownload(data);

        // 404: the queue keeps it, paused (state 1), and no file is left.
        Waits.until(() -> ChapterDatabase.getInstance().getDownloadList().get(0).getState() == 1);
        assertFalse(file.exists());
    }

    @Test
    public void aPausedDownloadShowsPausedAndItsIconResumesIt() {
        String url = AppConfig2.defaultServerUrl + "audio/10001/1_2.mp3";
        DownloadData data = new DownloadData();
        data.setType(19);
        // The id is the url's hashCode as text; the screen finds this saved entry for chapter 1 by
        // it, as the paused row shows.
        data.setId(String.valueOf(url.hashCode()));
        data.setUrl(url);
        data.setSavePath(new DefaultCachePathResolver(RuntimeEnvironment.getApplication()).resolveCachePath(url));
        // State 1 is paused.
        data.setState(1);
        ChapterDatabase.getInstance().saveDownload(data);
        open("10001", 2, 5);
        Waits.until(() -> stateLevel(0) == 4);
        assertEquals("暂停", text(0, R.id.size));

        // Tapping a paused entry resumes it to the end.
        row(0).findViewById(R.id.states).performClick();

        Waits.until(() -> stateLevel(0) == 5);
        assertTrue(new File(data.getSavePath()).exists());
    }

    @Test
    public void tappingOutsideThePanelClosesTheScreen() {
        open("10001", 2, 5);
        View root = screen.findViewById(R.id.root);

        // The panel below its rows keeps it open.
        touch(root, root.getWidth() / 2f, root.getHeight() - 10);
        // Ten pixels above the root's bottom edge falls on the panel, so the screen stays.
        assertFalse(screen.isFinishing());
        // Ten pixels below the top is outside the panel, and the screen finishes.
        touch(root, root.getWidth() / 2f, 10);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onAMobileNetworkARowAsksFirstAndContinuingReturnsIt() {
        network(ConnectivityManager.TYPE_MOBILE);
        open("10001", 2, 5);

        // On mobile data a row asks first instead of returning.
        shadowOf(list).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(screen.isFinishing());
        assertEquals("当前不是WiFi网络，继续收听将消耗流量",
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        // Continuing returns chapter 1 and finishes.
        dialog.findViewById(R.id.dialog_button2).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("1", selected().index);
    }

    @Test
    public void aChapterPastTheFirstHundredAsksItsPage() {
        // rows 0: no rows are expected, so open doesn't wait for any.
        open("10001", 101, 0);
        Waits.until(() -> ((VoiceChapterController) screen.chapterController).response != null);
        // Page 2 of 100 chapters, which this book of five leaves empty.
        assertEquals(2, ((VoiceChapterController) screen.chapterController).response.pageinfo.pageIndex);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void leavingBeforeTheDownloadServiceConnectsClosesTheScreen() {
        // Shown, its binding not yet delivered: the looper has not run.
        ActivityController<VoiceBookCategoryActivity> early = build("10001", 1).create().start().resume();
        // Torn down before the looper ran, so the binding and the page reply both arrive after
        // destroy.
        early.pause().stop().destroy();
        // The page it asked for comes after it has closed, and is dropped.
        Waits.settle();
        assertTrue(early.get().isDestroyed());
    }

    @Test
    public void aBookWithoutVoicesLeavesTheListEmpty() {
        // The reply itself is awaited, since no rows ever come.
        open("10003", 1, 0);
        Waits.until(() -> ((VoiceChapterController) screen.chapterController).response != null);

        assertEquals(0, list.getChildCount());
        // With no pages there is no footer.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_floor).getVisibility());
    }
}
