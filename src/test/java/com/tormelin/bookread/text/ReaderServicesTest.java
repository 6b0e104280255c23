/*
 * Checks what works next to the open reader: reading time uploaded to the server, the saved
 * reading position, pausing an audio book during a phone call, and finding chapters in a plain
 * text file. It builds shelf files and opens and drives the reader through
 * TextViewerActivityTest's helpers. Time is moved with ShadowSystemClock. Services are built by
 * hand and their binders registered under their component names, so a bindService call from the
 * app gets that very instance.
 */
package com.tormelin.bookread.text;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.tormelin.Waits;
import com.tormelin.bookread.history.ReadHistory;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.zone.ndaction.Links;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import static com.tormelin.bookread.text.TextViewerActivityTest.book;
import static com.tormelin.bookread.text.TextViewerActivityTest.key;
import static com.tormelin.bookread.text.TextViewerActivityTest.openFile;
import static com.tormelin.bookread.text.TextViewerActivityTest.page;
import static com.tormelin.bookread.text.TextViewerActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What runs beside the reader while a book is open: reading time, history, calls, chapters. */
@RunWith(RobolectricTestRunner.class)
public class ReaderServicesTest {

    /**
     * Through its shadow, the test registers service binders and reads the started service intents
     * and the service connections.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The server's answer to action 50051 for the book: the seconds the signed-in user read it. */
    private static long serverSeconds(String bookId) throws Exception {
        // Builds the action 50051 request URL with the book id, reads the whole reply, and takes
        // its last 8 bytes as a little-endian long; for a 20-byte reply those are bytes 12 to 19.
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        try (InputStream in = new URL(writer.url(50051)).openStream()) {
            byte[] answer = in.readAllBytes();
            return ByteBuffer.wrap(answer, answer.length - 8, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
        }
    }

    @Test
    public void theTimeReadWhileTheReaderIsInFrontIsUploadedWhenItIsLeft() throws Exception {
        Links.signIn("readingtime");
        // The link is tapped as the app would tap it, and the reader is built from the intent that
        // tap started.
        Intent link = shadowOf(Links.tap(TextViewerActivityTest.BOOK_LINK)).getNextStartedActivity();
        ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, link).setup();
        Waits.until(() -> title(reader.get()).equals("第一章 雨夜"));
        // The shadow clock moves 90 s while the reader is resumed, and pausing is expected to send
        // that time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        reader.pause();
        // Waits until collectReadingTimes returns null, which this test takes to mean nothing is
        // left to send.
        Waits.until(() -> ReadingTimeTracker.collectReadingTimes() == null);
        assertEquals(90, serverSeconds("10001"));

        // Time away from the reader does not count.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(600));
        reader.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        reader.pause();
        Waits.until(() -> ReadingTimeTracker.collectReadingTimes() == null);
        // 600 s pass while paused and 30 s after resuming, so the server's total is 90 + 30 = 120,
        // not 720.
        assertEquals(120, serverSeconds("10001"));
    }

    @Test
    public void thePageLeftIsRecordedTwoSecondsLaterAndReopensThere() throws Exception {
        File file = book("");
        ActivityController<TextViewerActivity> reader = openFile(file);
        // Turns one page forward, so the position to save is not the start of the book.
        key(reader.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
        Bitmap left = Bitmap.createBitmap(page(reader.get()));
        long leftAt = System.currentTimeMillis();
        reader.pause();
        // Right after pause, index 1 of the progress is still 0; it turns positive only later, at
        // least 2000 ms after leaving.
        assertEquals(0, new ReadHistory().getProgress(file.getPath(), "0")[1]);
        Waits.until(() -> new ReadHistory().getProgress(file.getPath(), "0")[1] > 0);
        assertTrue(System.currentTimeMillis() - leftAt >= 2000);

        // A second reader on the same file opens on the page that was left.
        assertTrue(left.sameAs(page(openFile(file).get())));
    }

    @Test
    public void aCallPausesTheAudioBookPlayingWhileReadingAndItsEndPlaysOn() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set before the player starts.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        Intent player = shadowOf(Links.tap("ndaction:tovoiceplayer(id=10001&type=1)")).getNextStartedActivity();
        // The service is created by hand and its binder registered for its component, so the
        // player's bindService receives this binder, and the test can ask it whether audio is
        // playing.
        ServiceController<VoiceManagerService> service = Robolectric.buildService(VoiceManagerService.class).create();
        VoiceManagerService.VoiceBinder voice = (VoiceManagerService.VoiceBinder) service.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoiceManagerService.class), voice);
        Robolectric.buildActivity(RealVoiceActivity.class, player).setup();
        // Robolectric only records startService calls, so the intent the player sent is passed to
        // the service by hand.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        Waits.until(voice::isPlaying);

        openFile(book(""));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With the book open, ringing must pause the audio and the return to idle must resume it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(voice.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(voice.isPlaying());
        // Ends the service along with the test.
        service.destroy();
    }

    @Test
    public void aTextFilesChaptersAreFoundByTheirHeadingsAndNameItsPages() throws Exception {
        // Three chapters under their headings, a catalog book's text each.
        File file = new File(book("").getParent(), "灯下.txt");
        StringBuilder text = new StringBuilder();
        String[] headings = {"第一章 雨夜", "第二章 云上驿站", "第三章 旧账本"};
        for (int i = 0; i < 3; i++) {
            text.append(headings[i]).append('\n');
            // i + 1 gives the folders 10001 to 10003, in the same order as the headings.
            for (File chapter : new File("stubs/data/books/1000" + (i + 1)).listFiles()) {
                text.append(Files.readString(chapter.toPath())).append('\n');
            }
        }
        Files.writeString(file.toPath(), text);
        Intent bind = new Intent(app, IdentifyService.class).putExtra(IdentifyService.EXTRA_PATH, file.getPath());
        // The service is built with the file's path and its binder registered, so the reader binds
        // to this instance.
        IBinder binder = Robolectric.buildService(IdentifyService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IdentifyService.class), binder);

        TextViewerActivity reader = openFile(file).get();
        Waits.until(() -> title(reader).equals("第一章 雨夜"));
        // By the time chapter one shows, one connection has already been unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        for (int i = 0; i < 10 && !title(reader).equals("第二章 云上驿站"); i++) {
            key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        }
        // The expected title is this file's own second heading, so the title comes from the text's
        // headings.
        assertEquals("第二章 云上驿站", title(reader));

        // Opened again, the file has its chapters kept, with no service bound.
        TextViewerActivity again = openFile(file).get();
        Waits.until(() -> title(again).equals("第一章 雨夜"));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
