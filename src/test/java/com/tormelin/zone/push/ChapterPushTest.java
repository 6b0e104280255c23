/*
 * Tests the chapter-update check. shelf saves catalog books on the shelf, and publish adds a
 * chapter by writing its text file. A check then runs either through
 * ChapterRepository.refreshAsync or by firing the AlarmManager alarm the app scheduled. Results
 * are read from ChapterPushManager's push list, the chapter record DAO, NotificationManager and
 * the download directory. Each file publish writes is listed in published, and the @After method
 * deletes it, so a new chapter never carries over to a later test.
 */
package com.tormelin.zone.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.OpenFileActivity;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookread.data.ChapterPushItem;
import com.tormelin.bookread.history.ReadOptions;
import com.tormelin.bookread.online.OnlineBookHelper;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.changdulib.util.storage.FileHelper;
import com.tormelin.database.ChapterDatabase;
import com.tormelin.bookread.history.ReadHistory;
import com.tormelin.zone.ChapterRepository;
import com.tormelin.zone.ndaction.Links;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterPushTest {

    /**
     * Indexed by the book id minus 10000, so the ids used run from 10000 to 10003; "10002" maps to
     * index 2.
     */
    private static final String[] NAMES = {"旧书", "青石巷的灯", "云上的驿站", "北山剑录"};
    private final List<Path> published = new ArrayList<Path>();

    /** Puts the stand-in catalog's books on the shelf, as the shelf's recommendations add them. */
    private static void shelf(String... ids) {
        for (String id : ids) {
            // An id outside 10000 to 10003 throws an index exception, and a non-numeric id makes
            // parseInt throw.
            String name = NAMES[Integer.parseInt(id) - 10000];
            BookShelfUtils.saveBookFile(OnlineBookHelper.createBook(false, name, id, 5,
                    "ndaction:readbyte(" + AppConfig2.defaultServerUrl + "?ActionID=1010&bookid=" + id + ")", -1, 0, false, null));
        }
    }

    /** The server's catalog gains the book's chapter: its text comes out. */
    private void publish(String bookId, int chapter) throws Exception {
        // The path is relative to the working directory. Files.writeString creates the chapter
        // file but not the book's directory, which must already exist.
        Path text = Path.of("stubs/data/books", bookId, chapter + ".txt");
        Files.writeString(text, "风从山口吹下来，新的一章开始了。\n");
        published.add(text);
    }

    @After
    public void unpublish() throws Exception {
        for (Path text : published) {
            Files.deleteIfExists(text);
        }
    }

    /** The check alarm that the app set when it started goes off; a first check saves the book's record. */
    private static void alarm(String bookId, boolean first) throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Sends the PendingIntent of the next scheduled alarm. peek leaves the alarm scheduled, so
        // a later call fires the same alarm again.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        // A first check is done once the book has a saved record (queryByBookIds takes a list of
        // quoted ids, hence the quotes); a later check is done once the notification exists.
        Waits.until(() -> first ? ChapterDatabase.getChapterRecordDao().queryByBookIds("'" + bookId + "'").getCount() > 0
                : notification(bookId) != null);
    }

    private static Notification notification(String bookId) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids are NOTIFICATION_ID_BASE plus the numeric book id, so each book has its
        // own notification.
        return shadowOf(manager).getNotification(ChapterPushBroadcastReceiver.NOTIFICATION_ID_BASE + Integer.parseInt(bookId));
    }

    @Test
    public void aCheckSavesTheUpdatedBooksNewChapterCountAndLeavesTheOther() throws Exception {
        // Book 10001 stays unchanged throughout, and 10002 gains a chapter between the two checks.
        shelf("10000", "10001", "10002");
        // A book that the server no longer lists has its record from an earlier check.
        ChapterDatabase.getChapterRecordDao().save(new ReadOptions(null, "10000", "旧书", 5, 0, "", false, 3, 0, "第三章"));
        boolean[] done = new boolean[1];
        // The first check records each listed book's current chapter count; chapter 5 of 10002 is
        // published only after it. The second check therefore finds exactly one new chapter. A
        // one-element array carries the callback's flag, because the lambda cannot assign a local
        // variable.
        for (int check = 0; check < 2; check++) {
            done[0] = false;
            new ChapterRepository().refreshAsync(false, () -> done[0] = true);
            Waits.until(() -> done[0]);
            if (check == 0) {
                publish("10002", 5);
            }
        }
        ArrayList<ChapterPushItem> updated = ChapterPushManager.getPushList(false);
        // Only 10002 is listed: 10001 has no new chapter, and 10000, with its earlier record of 3
        // chapters, is not returned by the server.
        assertEquals(1, updated.size());
        assertEquals("10002", updated.get(0).bookId);
        assertEquals(5, updated.get(0).latestChapterNum);
        assertEquals(1, updated.get(0).newChapterCount);
        assertEquals("第五章 雪线以上", updated.get(0).chapterName);
    }

    @Test
    public void theNewChapterIsBoughtAheadAndItsNotificationOpensTheReaderThere() throws Exception {
        shelf("10002");
        // History at chapter 4 makes chapter 5 the next one to read. The first alarm saves the
        // baseline before chapter 5 exists, so the second alarm sees it as new.
        new ReadHistory().save("10002", "4", "第四章 云开", 0);
        alarm("10002", true);
        publish("10002", 5);
        alarm("10002", false);
        Notification notice = notification("10002");
        assertEquals("《云上的驿站》更新了：第五章 雪线以上", notice.tickerText);
        assertEquals("云上的驿站", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("最新章节：第五章 雪线以上", notice.extras.getString(Notification.EXTRA_TEXT));
        // The chapter file is already in the download directory before the notification is opened,
        // which shows it was fetched ahead.
        assertTrue(FileHelper.isFileExist("/download/10002/5.txt"));

        // The notification starts OpenFileActivity on the application. Built from that intent, it
        // in turn starts the reader, which Links.shown builds.
        notice.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        TextViewerActivity reader = Links.shown(Robolectric.buildActivity(OpenFileActivity.class, open).setup().get(),
                TextViewerActivity.class);
        TextView title = (TextView) reader.findViewById(R.id.reader_title);
        // The title is set asynchronously, so the screenshot waits until it shows the new chapter.
        Waits.until(() -> title.getText().toString().equals("第五章 雪线以上"));
        View root = reader.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/chapter-push-reader.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aChargedNewChapterIsNotBoughtWithNoCoinsAndItsNotificationStillShows() throws Exception {
        Links.signIn("chapterpush3");
        shelf("10003");
        new ReadHistory().save("10003", "6", "第六章 北山雪", 0);
        alarm("10003", true);
        publish("10003", 7);
        alarm("10003", false);
        Notification notice = notification("10003");
        assertEquals("《北山剑录》更新了：第七章 下山", notice.tickerText);
        // Unlike the previous test, the chapter file is not downloaded, yet the notification above
        // was still posted.
        assertFalse(FileHelper.isFileExist("/download/10003/7.txt"));

        notice.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Here the reader's intent is only read, not built; it must point at chapter 7.
        Intent reader = shadowOf(Robolectric.buildActivity(OpenFileActivity.class, open).setup().get()).getNextStartedActivity();
        assertEquals(7, reader.getIntExtra("chapterIndex", 0));
    }
}
