package com.tormelin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.download.DownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one local database. Its tables keep the column order in which the code reads them by
 * index.
 */
public class ChapterDatabase extends SQLiteOpenHelper {

    private static final String NAME = "chapter.db";
    /**
     * Raising this runs onUpgrade, which changes nothing, so tables already on a device keep their
     * columns.
     */
    private static final int VERSION = 1;

    private static ChapterDatabase instance;

    private final Context context;

    private ChapterDatabase(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /** The database of the running application. */
    public static synchronized ChapterDatabase getInstance() {
        // A new helper is made when the application context is another one, and the old helper is
        // closed first. Synchronized so two threads get one helper.
        if (instance == null || instance.context != ApplicationInit.appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new ChapterDatabase(ApplicationInit.appContext);
        }
        return instance;
    }

    /**
     * Runs only when the file is new. IF NOT EXISTS makes each statement harmless over a table
     * already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order as UserSessionDao reads it.
        db.execSQL("CREATE TABLE IF NOT EXISTS userSessionInfo (userId TEXT, password TEXT, autoLogin INTEGER,"
                + " remember INTEGER, login INTEGER, flag INTEGER, lastLoginTime TEXT, nickName TEXT, sex INTEGER,"
                + " money INTEGER, giftMoney INTEGER, payUrl TEXT, userHeadImg TEXT, uid INTEGER, viplv INTEGER,"
                + " acc INTEGER, eMail TEXT, explv INTEGER, phone TEXT, moneyMethod INTEGER, isVip INTEGER)");
        // The shelf's entries (BookShelfUtils).
        db.execSQL("CREATE TABLE IF NOT EXISTS bookshelf (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE,"
                + " addTime INTEGER)");
        // The download queue (DownloadManagerService).
        db.execSQL("CREATE TABLE IF NOT EXISTS download (id TEXT PRIMARY KEY, type INTEGER, url TEXT, name TEXT,"
                + " savePath TEXT, state INTEGER)");
        // Each shelf book's chapters as the last check found them (ChapterRecordDao), and the last
        // chapter that its push has loaded ahead (ChapterPushManager).
        db.execSQL("CREATE TABLE IF NOT EXISTS chapterRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, bookId TEXT UNIQUE,"
                + " bookName TEXT, pageType INTEGER, updateTime INTEGER, href TEXT, isNew INTEGER, chapterNum INTEGER,"
                + " newChapters INTEGER, lastChapterName TEXT, cachedChapter INTEGER DEFAULT -1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ChapterRecordDao getChapterRecordDao() {
        // A new dao on each call, over the shared open database.
        return new ChapterRecordDao(getInstance().getDatabase());
    }

    public static ReadHistory getReadHistory() {
        return new ReadHistory();
    }

    /** The shelf's entry of online book bookId, in a list that is empty when the book isn't there. */
    public ArrayList<BookShelfUtils.BookShelfItem> queryBookShelfItems(String bookId) {
        ArrayList<BookShelfUtils.BookShelfItem> items = new ArrayList<BookShelfUtils.BookShelfItem>();
        // At most one entry: the list holds one item or none.
        BookShelfUtils.BookShelfItem item = BookShelfUtils.findBookShelfItem(bookId);
        if (item != null) {
            items.add(item);
        }
        return items;
    }

    /** The open database; it opens again after close(). */
    public SQLiteDatabase getDatabase() {
        // The first open creates the tables through onCreate.
        return getWritableDatabase();
    }

    /** Adds the download, or replaces the one with its id. */
    public void saveDownload(DownloadData data) {
        // Replaces the whole row keyed on id, so the stored state becomes data's state.
        getDatabase().execSQL("INSERT OR REPLACE INTO download (id, type, url, name, savePath, state)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{data.getId(), data.getType(), data.getUrl(),
                data.getName(), data.getSavePath(), data.getState()});
    }

    public void setDownloadState(String id, int state) {
        // An id with no row changes nothing and raises no error.
        getDatabase().execSQL("UPDATE download SET state = ? WHERE id = ?", new Object[]{state, id});
    }

    public void deleteDownload(String id) {
        getDatabase().execSQL("DELETE FROM download WHERE id = ?", new Object[]{id});
    }

    /** Every download still in the queue, finished ones having left it. */
    public List<DownloadData> getDownloadList() {
        List<DownloadData> list = new ArrayList<DownloadData>();
        // Indexes 0 to 5 follow this select list, not the table's column order.
        Cursor cursor = getDatabase().rawQuery("SELECT id, type, url, name, savePath, state FROM download", null);
        try {
            while (cursor.moveToNext()) {
                DownloadData data = new DownloadData();
                data.setId(cursor.getString(0));
                data.setType(cursor.getInt(1));
                data.setUrl(cursor.getString(2));
                data.setName(cursor.getString(3));
                data.setSavePath(cursor.getString(4));
                data.setState(cursor.getInt(5));
                list.add(data);
            }
        } finally {
            // Closed even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    public boolean hasDownloadTask() {
        // Reads every row just to answer.
        return !getDownloadList().isEmpty();
    }
}
