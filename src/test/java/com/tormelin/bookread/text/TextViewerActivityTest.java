/*
 * Tests the text reader on its own and supplies helpers the other reader tests import: building a
 * shelf .txt from the catalog's chapter folders, opening it or a readbyte link, reading the title
 * and the page bitmap, and sending keys and touches. Page checks work on the pixels of the
 * reader_page bitmap: shows() looks for a colour within a small tolerance, and reloadBorder()
 * looks for a long run of non-background pixels. The tests cover turning pages both ways,
 * following chapters and reloading one that could not be read, drawing favourites, laying out a
 * wrapped chapter title, and the reader's broadcasts.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookread.text.readfile.ChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterTitleBlock;
import com.tormelin.bookread.text.readfile.PageElement;
import com.tormelin.bookread.text.textpanel.TextLayouter;
import com.tormelin.changdulib.util.storage.FileHelper;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ndaction.Links;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewerActivityTest {

    /**
     * The readbyte link for book 10001 on the configured server, tapped by openLink and by the
     * other reader tests.
     */
    static final String BOOK_LINK = "ndaction:readbyte(" + AppConfig2.defaultServerUrl + "?ActionID=1010&bookid=10001)";
    /**
     * reloadBorder compares pixels to this page colour with ==, so only this exact value breaks a
     * run.
     */
    private static final int BACKGROUND = 0xFFF4ECD8;

    /** A shelf .txt: a picture line and a note line, then every chapter of the stand-in catalog. */
    static File book(String head) throws Exception {
        StringBuilder text = new StringBuilder(head);
        // The chapters of the three book folders are appended after head in that order, each
        // followed by a line break.
        for (String id : new String[]{"10001", "10002", "10003"}) {
            for (File chapter : new File("stubs/data/books/" + id).listFiles()) {
                text.append(Files.readString(chapter.toPath())).append('\n');
            }
        }
        // The path never changes, so each call overwrites the file from the last call.
        File file = new File(ClickUtil.getExternalStoragePath() + "/books/灯.txt");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** The reader as the shelf opens a .txt. */
    static ActivityController<TextViewerActivity> openFile(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class)
                .putExtra("absolutePath", file.getPath());
        // Returns the controller so tests can pause and resume the reader.
        return Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
    }

    /** The reader as a tapped readbyte link opens it, at its first chapter. */
    static TextViewerActivity openLink() {
        // Links.shown builds the reader from the intent the tapped link started.
        TextViewerActivity reader = Links.shown(Links.tap(BOOK_LINK), TextViewerActivity.class);
        Waits.until(() -> title(reader).equals("第一章 雨夜"));
        return reader;
    }

    static String title(TextViewerActivity reader) {
        return ((TextView) reader.findViewById(R.id.reader_title)).getText().toString();
    }

    static Bitmap page(TextViewerActivity reader) {
        return ((BitmapDrawable) ((ImageView) reader.findViewById(R.id.reader_page)).getDrawable()).getBitmap();
    }

    private static int[] pixels(TextViewerActivity reader) {
        Bitmap page = page(reader);
        // The array is row-major: the pixel at (x, y) sits at index y * width + x.
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        return pixels;
    }

    private static boolean shows(TextViewerActivity reader, int color) {
        for (int pixel : pixels(reader)) {
            boolean near = true;
            // Compares the three low bytes (blue, green and red), each within 3, and ignores
            // alpha; for example 0xFFF47C70 matches 0xFFF57B72, with differences of 2, 1 and 1.
            for (int shift = 0; shift < 24; shift += 8) {
                near &= Math.abs((pixel >> shift & 0xff) - (color >> shift & 0xff)) <= 3;
            }
            if (near) {
                return true;
            }
        }
        return false;
    }

    /** The top row of the reload block's border (a line 200dp long), or -1. */
    private static int reloadBorder(TextViewerActivity reader) {
        int[] pixels = pixels(reader);
        int width = page(reader).getWidth();
        for (int i = 0, run = 0; i < pixels.length; i++) {
            // The run restarts at every background pixel and at the first pixel of each row, so
            // only a stretch within one row counts.
            run = pixels[i] == BACKGROUND || i % width == 0 ? 0 : run + 1;
            // Returns the row of the first pixel where more than 200 dp of non-background pixels
            // follow each other; on a page 1080 px wide, i = 540700 gives row 500.
            if (run > ClickUtil.dipToPx(200)) {
                return i / width;
            }
        }
        return -1;
    }

    static void key(TextViewerActivity reader, int keyCode) {
        // Only ACTION_DOWN is sent; no key-up follows.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        Waits.until(() -> true);
    }

    /** A finger on the page from (x, y) to (toX, y) within 20 ms: a tap, or a fling. */
    static void touch(TextViewerActivity reader, float x, float y, float toX) {
        View view = reader.findViewById(R.id.reader_page);
        long now = SystemClock.uptimeMillis();
        // Down, then a move to the halfway point at +10 ms, then up at +20 ms; with x equal to toX
        // this is a tap, and across the page width it is a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (x + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
        Waits.until(() -> true);
    }

    /** The whole screen, as target/reader-<name>.png. */
    private static void screenshot(TextViewerActivity reader, String name) throws Exception {
        // Drawing the decor view captures the reader's whole window, not only the page.
        View root = reader.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/reader-" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aShelfTxtShowsItsPictureAndNoteAndTurnsBothWays() throws Exception {
        // The head puts an image line and a note line before the chapters.
        File file = book("<img src=\"" + AppConfig2.defaultServerUrl + "img/cover-10001.png\">林晚舟：写给守灯的人。\n<note>\n");
        TextViewerActivity reader = openFile(file).get();
        // The title is the file name without its extension.
        assertEquals("灯", title(reader));
        // One colour must be on the page as soon as it opens, while the other is waited for and
        // may be drawn later.
        assertTrue(shows(reader, 0xFFE8743B));
        Waits.until(() -> shows(reader, 0xFFC05A3C));
        screenshot(reader, "txt");

        float width = page(reader).getWidth();
        Bitmap first = Bitmap.createBitmap(page(reader));
        // A tap near the right edge turns forward and the right-to-left swipe turns forward again;
        // the assertion below needs all three pages to differ.
        touch(reader, width - 10, 200, width - 10);
        Bitmap second = Bitmap.createBitmap(page(reader));
        touch(reader, width - 10, 200, 10);
        assertFalse(second.sameAs(first) || page(reader).sameAs(second) || page(reader).sameAs(first));
        // Volume up goes back to the second page, a tap near the left edge back to the first, and
        // volume down forward to the second again.
        key(reader, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(page(reader).sameAs(second));
        touch(reader, 10, 200, 10);
        assertTrue(page(reader).sameAs(first));
        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(page(reader).sameAs(second));
    }

    @Test
    public void aLinkOpensTheFirstChapterTheNextFollowsAndAChapterThatCantBeReadReloads() throws Exception {
        TextViewerActivity reader = openLink();
        for (String next : new String[]{"第二章 灯下的人", "第三章 旧账本"}) {
            // Presses volume down up to 10 times per chapter, with 200 ms of real time between
            // presses, until the title becomes the expected next chapter.
            for (int i = 0; i < 10 && !title(reader).equals(next); i++) {
                key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
                Thread.sleep(200);
                Waits.until(() -> true);
            }
            assertEquals(next, title(reader));
        }
        // A guest can't have chapter 3 (20 coins): its notice and the reload block show.
        Waits.until(() -> reloadBorder(reader) > 0);
        screenshot(reader, "unavailable");

        // The same reader is then signed in with 50 coins, enough for the 20-coin chapter, before
        // the reload block is tapped.
        Links.signIn("textviewer2");
        HttpURLConnection recharge = (HttpURLConnection) new URL(AppConfig2.defaultServerUrl + "pay/recharge").openConnection();
        recharge.setDoOutput(true);
        recharge.getOutputStream().write("account=textviewer2&coins=50".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, recharge.getResponseCode());
        // Taps the page centre 20 dp below the border's top row, which lies inside the reload
        // block.
        touch(reader, page(reader).getWidth() / 2f, reloadBorder(reader) + ClickUtil.dipToPx(20), page(reader).getWidth() / 2f);
        // Reloading counts as done once the chapter file is saved under the book's download folder
        // and the block is gone from the page.
        Waits.until(() -> FileHelper.isFileExist("/download/10001/3.txt") && reloadBorder(reader) < 0);
        assertEquals("第三章 旧账本", title(reader));
    }

    @Test
    public void theBooksFavoritesDrawTheirColourAndNoteMarkOverTheText() throws Exception {
        File file = book("");
        String text = Files.readString(file.toPath());
        FavoriteItem favorite = new FavoriteItem();
        // The favourite covers 5 characters, starting at the first match of the searched word in
        // the file's text.
        favorite.startOffset = text.indexOf("阿禾");
        favorite.endOffset = favorite.startOffset + 5;
        favorite.colorIndex = 0;
        favorite.noteId = 7;
        ArrayList<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
        favorites.add(favorite);
        // The list is set before the reader opens, so the first page is drawn with it.
        ApplicationInit.setFavoriteList(favorites);

        TextViewerActivity reader = openFile(file).get();
        // The first colour (246, 45, 43) at alpha 150 over the page, and the gray note mark.
        assertTrue(shows(reader, 0xFFF57B72));
        assertTrue(shows(reader, 0xFF9E9E9E));
        screenshot(reader, "favorite");
    }

    @Test
    public void aChapterTitleThatWrapsEndsBelowItsLastLine() {
        TextLayouter layouter = new TextLayouter(ClickUtil.getScreenSize()[0]);
        float oneLine = ((ChapterTitleBlock) PageElement.createPlain(new StringBuffer("第一章 雨夜"), layouter)).layout(0, 0, 100000);
        float wrapped = ((ChapterTitleBlock) PageElement.createPlain(
                new StringBuffer("第一章 雨是傍晚时分落下来的，先是细细的一层，后来越下越密"), layouter)).layout(0, 0, 100000);
        // Both titles are laid out from the same origin with the same limit, so the gap between
        // the returned values comes from the wrapping, and it must be at least one title line at
        // titleFontSize in pixels.
        assertTrue(wrapped >= oneLine + ClickUtil.spToPx(ChapterTitleBlock.titleFontSize));
    }

    @Test
    public void theReaderBroadcastsReachTheOpenReader() {
        TextViewerActivity reader = openLink();
        // Its receiver is not exported: another app's broadcast can't reach it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(wrapper ->
                wrapper.broadcastReceiver instanceof BookReadReceiver && (wrapper.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        // The locked-chapter broadcast names chapter 2 of 10001, and the reload broadcast after it
        // makes the open reader show that chapter.
        BookReadReceiver.sendLockChapter(new ChapterInfo("第二章 灯下的人", "10001", 2));
        BookReadReceiver.sendLockChapterReload();
        Waits.until(() -> title(reader).equals("第二章 灯下的人"));

        BookReadReceiver.sendChapterReward();
        Waits.until(() -> true);
        ReadRewardDialog gifts = (ReadRewardDialog) ShadowDialog.getLatestDialog();
        // The reward broadcast opens a ReadRewardDialog in the reader for the book it has open.
        assertTrue(gifts.isShowing() && "10001".equals(gifts.bookId));

        String other = "ndaction:readbyte(" + AppConfig2.defaultServerUrl + "?ActionID=1010&bookid=10002)";
        // A jump broadcast makes the reader start a new TextViewerActivity with the given link as
        // its code_visit_url.
        BookReadReceiver.sendJump(other);
        Waits.until(() -> true);
        Intent jump = shadowOf(reader).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals(other, jump.getStringExtra("code_visit_url"));
    }
}
