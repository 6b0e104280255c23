package com.tormelin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;

/**
 * The app's one local database. Its tables keep the column order in which the code reads them by
 * index.
 */
public class ChapterDatabase extends SQLiteOpenHelper {

    private static final String NAME = "chapter.db";
    private static final int VERSION = 1;

    private static ChapterDatabase instance;

    private final Context context;

    private ChapterDatabase(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /** The database of the running application. */
    public static synchronized ChapterDatabase getInstance() {
        if (instance == null || instance.context != ApplicationInit.appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new ChapterDatabase(ApplicationInit.appContext);
        }
        return instance;
    }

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
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The open database; it opens again after close(). */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }
}
