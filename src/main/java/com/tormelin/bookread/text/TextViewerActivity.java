package com.tormelin.bookread.text;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.SuperViewerActivity;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.history.ReadHistory;
import com.tormelin.bookread.text.readfile.BlockSource;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.readfile.ChapterInfo;
import com.tormelin.bookread.text.readfile.IdentifiedChapter;
import com.tormelin.bookread.text.readfile.PageElement;
import com.tormelin.bookread.text.textpanel.ElementCallback;
import com.tormelin.bookread.text.textpanel.TextLayouter;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.changdulib.reader.ParagraphReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.purchase.BuyState;
import com.tormelin.purchase.ChapterBuyer;
import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.novelzone.BookInfo;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.novelzone.ChapterListLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The text reader. Opens a shelf text file ("absolutePath") or a book read online
 * ("code_visit_url": its readbyte link or the link's url, "chapterIndex": the chapter to open,
 * else the one last read, else the first), lays the chapter out into pages and shows one at a
 * time under its chapter title. A tap on the left (or top) third, a fling to the right or volume
 * up turns back, the rest forward; past a chapter's last page the next chapter follows. The page
 * shown when the reader is left is recorded in ReadHistory and reopens there. Online chapters come
 * through ChapterBuyer; one that can't be had shows the notice with its reload block. A text
 * file's title is the chapter that ChapterIdentify finds the page in. While it is open, the
 * eye-strain timer runs, the reading time adds up (and is uploaded when the reader is left) and
 * calls pause what plays (ReadPhoneReceiver).
 */
public class TextViewerActivity extends SuperViewerActivity implements ElementCallback {

    /**
     * One thread shared by every reader: chapter loads run one at a time, in the order asked.
     */
    private static final ExecutorService CHAPTER_LOADER = Executors.newSingleThreadExecutor();

    private ImageView pageView;
    private TextView titleView;
    private Bitmap pageBitmap;
    private TextLayouter layouter;
    private int pageHeight;
    private GestureDetector gestures;
    private final ReadHistory history = new ReadHistory();

    /** A local book's path, or an online book's id: what ReadHistory keeps it under. */
    private String bookKey;
    private String chapterTitle = "";
    /**
     * Never empty: onCreate adds a blank page before any layout, so touches and refreshReader
     * always find pages.get(pageIndex).
     */
    private ArrayList<TextPage> pages = new ArrayList<TextPage>();
    private int pageIndex;

    private BookInfo book;
    /** The book's name, or a text file's. */
    private String bookName;
    private ChapterItem[] chapters;
    private String[] chapterNames;
    /** The online chapter shown or being loaded, from 1. */
    private int chapterIndex;
    /** Whether chapterIndex is still loading: page turns stay in the chapter shown meanwhile. */
    private boolean loading;
    private final ChapterBuyer buyer = new ChapterBuyer(0);
    private ChapterInfo lockedChapter;
    private ReadingTimeTracker readingTime;
    private final ReadPhoneReceiver phoneReceiver = new ReadPhoneReceiver();
    /** A text file's chapters, once identified. */
    private ArrayList<IdentifiedChapter> fileChapters = new ArrayList<IdentifiedChapter>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_viewer);
        pageView = (ImageView) findViewById(R.id.reader_page);
        titleView = (TextView) findViewById(R.id.reader_title);
        int[] size = ClickUtil.getScreenSize();
        pageHeight = size[1];
        layouter = new TextLayouter(size[0]);
        pageBitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        pageView.setImageBitmap(pageBitmap);
        gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Turn mode 1 goes by x, any other mode by y; a tap in the first third turns back.
                boolean back = ReadSetting.getInstance().getTurnPageMode() == 1
                        ? e.getX() < pageBitmap.getWidth() / 3f : e.getY() < pageHeight / 3f;
                turnPage(!back);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A mostly vertical fling is left unhandled.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A fling to the left (negative velocity) turns forward.
                turnPage(velocityX < 0);
                return true;
            }
        });
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The page's blocks take the touch first; gestures hear it only when none did.
                if (!pages.get(pageIndex).onTouchEvent(event.getX(), event.getY(), event.getActionMasked())) {
                    gestures.onTouchEvent(event);
                }
                return true;
            }
        });
        BookReadReceiver.register(this);
        phoneReceiver.register(this);

        pages.add(new TextPage());
        refreshReader();
        String path = getIntent().getStringExtra("absolutePath");
        if (path != null) {
            openFile(path);
        } else {
            openBook(getIntent().getStringExtra("code_visit_url"));
        }
        GuideManager.showGuide(this, GuideManager.GuideType.text_viewer, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EyestrainManager.startTimer();
        if (readingTime != null) {
            readingTime.start();
        }
    }

    @Override
    protected void onPause() {
        EyestrainManager.cancelTimer();
        if (readingTime != null) {
            readingTime.stop();
        }
        ReadingTimeTracker.commitReadTimes(new DataLoader());
        // While a chapter loads, the pages still belong to the chapter shown before while
        // chapterIndex already names the new one, so nothing is recorded.
        if (bookKey != null && !loading) {
            ReadHistory.recordLater(pageTitle(), bookKey, (int) pages.get(pageIndex).getStartOffset(),
                    chapters != null ? String.valueOf(chapterIndex) : "0");
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BookReadReceiver.unregister(this);
        phoneReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.text_view;
    }

    /** A fling turns pages here instead of closing the screen. */
    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openFile(String path) {
        bookKey = path;
        // Drops only the last extension: "a.b.txt" gives "a.b".
        chapterTitle = new File(path).getName().replaceFirst("\\.[^.]*$", "");
        bookName = chapterTitle;
        try {
            // Index 1 of the kept progress is the offset to reopen at.
            showChapter(new ParagraphReader(new File(path)), null, history.getProgress(path, "0")[1]);
        } catch (IOException e) {
            Logger.error(e);
            ToastUtil.show(R.string.reader_open_failed);
        }
        // A text file has no book id.
        startReadingTime(null);
        new ChapterIdentify(this, path, new ChapterIdentify.Listener() {
            @Override
            public void setProgress(int progress) {
                // The title shows the progress until the chapters arrive.
                titleView.setText(getString(R.string.identify_progress, progress));
            }

            @Override
            public void onChaptersLoaded(ArrayList<IdentifiedChapter> chapters) {
                fileChapters = chapters;
                titleView.setText(pageTitle());
            }
        }).start();
    }

    /** Counts the book's reading time from now, while the reader is in front. */
    private void startReadingTime(String bookId) {
        readingTime = new ReadingTimeTracker(bookId);
        readingTime.start();
    }

    /** Asks the server for the book that the link names (action 1010, signed with the session), then opens its chapter. */
    private void openBook(String link) {
        ActionParser.NdAction action = ActionParser.NdAction.parse(link);
        // A link that does not parse as an action is used as the url itself.
        String url = UrlUtil.buildUrl(action != null ? action.getUrl() : link);
        new DataLoader().requestData(DataLoader.RequestType.ACT, 1010, url, ProtocolData.Response_1010.class, null,
                null, new PullCallback<ProtocolData.Response_1010>() {
                    @Override
                    public void onPulled(int pid, ProtocolData.Response_1010 response, DataLoader.DataLoadResult result) {
                        if (response.resultState == 10000) {
                            onBookLoaded(response);
                        } else {
                            ToastUtil.show(response.errMsg);
                        }
                    }

                    @Override
                    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
                        ToastUtil.show(R.string.reader_open_failed);
                    }
                }, true);
    }

    private void onBookLoaded(ProtocolData.Response_1010 response) {
        book = ChapterListLoader.toBookInfo(response);
        bookName = response.bookName;
        bookKey = response.bookId;
        startReadingTime(bookKey);
        chapters = ChapterListLoader.toChapters(response);
        chapterNames = new String[chapters.length];
        for (int i = 0; i < chapters.length; i++) {
            chapterNames[i] = response.chapters.get(i).name;
        }
        int index = getIntent().getIntExtra("chapterIndex", 0);
        // An index outside 1..length (0 when the extra is absent) falls back to the chapter kept
        // in history, clamped into range. For example, 0 kept gives 1, and 50 kept with 30
        // chapters gives 30.
        if (index < 1 || index > chapters.length) {
            index = Math.max(1, Math.min(chapters.length, history.getProgress(bookKey, "")[0]));
        }
        // A book with no chapters opens nothing.
        if (chapters.length > 0) {
            loadChapter(index, false);
        }
    }

    /** Fetches the chapter's file through ChapterBuyer in the background, then shows it. */
    private void loadChapter(final int index, final boolean atEnd) {
        // Set before the load starts, so a later request supersedes this one and onChapterLoaded
        // drops the stale result.
        chapterIndex = index;
        loading = true;
        final ChapterItem chapter = chapters[index - 1];
        CHAPTER_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final BuyState state = buyer.buyChapter(TextViewerActivity.this, book, chapter, chapters, false,
                        DrawablePuller.getInstance());
                // The views are changed back on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onChapterLoaded(index, state, atEnd);
                    }
                });
            }
        });
    }

    private void onChapterLoaded(int index, BuyState state, boolean atEnd) {
        // A result for an index no longer wanted, or one arriving after finishing, is dropped;
        // loading stays true for the newer request.
        if (index != chapterIndex || isFinishing()) {
            return;
        }
        loading = false;
        String title = chapterNames[index - 1];
        ChapterInfo info = new ChapterInfo(title, book.bookId, index);
        ParagraphReader reader = null;
        if (state.getState() == ChapterBuyer.DOWNLOADED) {
            try {
                reader = new ChapterReader(new File(state.getFilePath()), info);
            } catch (IOException e) {
                Logger.error(e);
            }
        } else if (state.getState() == ChapterBuyer.POPUP_SHOWN && state.getPopupWindow() != null) {
            state.getPopupWindow().showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (state.getState() == ChapterBuyer.PAY_URL) {
            ClickUtil.openUrl(this, state.getPayUrl());
        }
        // Any state without a readable file shows the unavailable notice, so the reader always has
        // a chapter to show.
        if (reader == null) {
            reader = new ChapterReader(getString(R.string.chapter_unavailable), info);
        }
        chapterTitle = title;
        // atEnd gives -1, the last page, for turning back into the previous chapter.
        showChapter(reader, title, atEnd ? -1 : history.getProgress(bookKey, String.valueOf(index))[1]);
    }

    /**
     * Lays the chapter out into pages (its title block first, when it has a title) and shows the
     * page that holds offset, or the last page for a negative offset.
     */
    private void showChapter(ParagraphReader reader, String title, long offset) {
        ArrayList<PageElement> elements = new ArrayList<PageElement>();
        if (title != null) {
            elements.add(PageElement.createPlain(new StringBuffer(title), layouter));
        }
        try {
            // index counts every element loaded, including the null ones.
            for (int index = 0; reader.getPosition() < reader.length(); index++) {
                PageElement element = PageElement.loadElement(reader, layouter, ReadSetting.getInstance(),
                        book != null ? book.bookId : null, null, index, 0);
                if (element != null) {
                    elements.add(element);
                }
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        pages = TextPage.layout(elements, layouter, pageHeight, this);
        // The search walks back from the last page to the first page that starts at or before
        // offset. For example, with pages at 0, 800 and 1600 and an offset of 1000, it lands on
        // page 1. A negative offset stays on the last page, and the walk never goes below page 0.
        pageIndex = pages.size() - 1;
        while (offset >= 0 && pageIndex > 0 && pages.get(pageIndex).getStartOffset() > offset) {
            pageIndex--;
        }
        showPage();
    }

    /** Turns to the next page (or chapter), or back to the previous one. */
    private void turnPage(boolean forward) {
        // Pages turn within the chapter first; only an online book moves to the neighbouring
        // chapter, and never while one loads.
        if (forward && pageIndex + 1 < pages.size()) {
            pageIndex++;
            showPage();
        } else if (!forward && pageIndex > 0) {
            pageIndex--;
            showPage();
        } else if (chapters != null && !loading && forward && chapterIndex < chapters.length) {
            loadChapter(chapterIndex + 1, false);
        } else if (chapters != null && !loading && !forward && chapterIndex > 1) {
            loadChapter(chapterIndex - 1, true);
        } else if (forward && !loading && bookKey != null) {
            startActivity(new Intent(this, EndRecommenActivity.class)
                    .putExtra(EndRecommenActivity.EXTRA_BOOK_ID, book != null ? book.bookId : null)
                    .putExtra(EndRecommenActivity.EXTRA_BOOK_NAME, bookName));
        }
    }

    private void showPage() {
        titleView.setText(pageTitle());
        refreshReader();
    }

    /** The identified chapter of a text file that the page shown is in, else the chapter's title. */
    private String pageTitle() {
        String title = chapterTitle;
        for (IdentifiedChapter chapter : fileChapters) {
            // fileChapters is in file order, so the last chapter starting at or before the page
            // wins. For example, with chapters at 0 and 5000, a page at 6200 gets the second one.
            if (chapter.getOffset() <= pages.get(pageIndex).getStartOffset()) {
                title = chapter.getName();
            }
        }
        return title;
    }

    /** Draws the page shown again. */
    public void refreshReader() {
        Canvas canvas = new Canvas(pageBitmap);
        // The same bitmap is drawn on each time, so it is cleared first.
        canvas.drawColor(getResources().getColor(R.color.reader_background, null));
        pages.get(pageIndex).draw(canvas, layouter.getPaint());
        pageView.invalidate();
    }

    @Override
    public void onElementChanged() {
        refreshReader();
    }

    /** Keeps the chapter that could not be read, for reloadLockedChapter. */
    public void lockChapter(ChapterInfo chapterInfo) {
        lockedChapter = chapterInfo;
    }

    /** Loads the chapter that lockChapter kept again. */
    public void reloadLockedChapter() {
        // A kept index beyond the chapter list loads nothing.
        if (lockedChapter != null && chapters != null && lockedChapter.getIndex() <= chapters.length) {
            loadChapter(lockedChapter.getIndex(), false);
        }
    }

    /** Opens the book's gift dialog, where readers give it a gift. */
    public void requestChapterPraise() {
        if (book != null) {
            new ReadRewardDialog(this, book.bookId).show();
        }
    }

    /** An online book's menu: the error report of the chapter shown. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time, so the item appears only once the online book has loaded.
        menu.clear();
        if (book != null) {
            menu.add(0, R.string.read_error_report, 0, R.string.read_error_report);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.string.read_error_report || book == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, ReadErrorReportActivity.class)
                .putExtra(ReadErrorReportActivity.EXTRA_BOOK_ID, book.bookId)
                .putExtra(ReadErrorReportActivity.EXTRA_CHAPTER_INDEX, chapterIndex)
                .putExtra(ReadErrorReportActivity.EXTRA_CHAPTER_NAME, chapterTitle));
        return true;
    }

    /** An online chapter's paragraphs, which name the chapter they belong to. */
    static class ChapterReader extends ParagraphReader implements BlockSource {
        /**
         * What getSource hands to the blocks laid out from this reader.
         */
        private final ChapterInfo source;

        ChapterReader(File file, ChapterInfo source) throws IOException {
            super(file);
            this.source = source;
        }

        ChapterReader(String text, ChapterInfo source) {
            super(text);
            this.source = source;
        }

        @Override
        public ChapterInfo getSource() {
            return source;
        }
    }
}
