/*
 * Background worker for ChapterRepository.refreshAsync. It reads every bookshelf row and collects
 * each book id twice: in a plain comma list for the server and in a quoted comma list for the
 * local query. It also maps each id to its href and the book name parsed from it. It then asks the
 * repository for stored records, fetches server data, merges the two and finally calls the
 * callback on this thread.
 */
package com.tormelin.zone;

import android.database.Cursor;

import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.ChapterDatabase;
import com.tormelin.database.ReadHistory;
import com.tormelin.util.ClickUtil;

import java.util.ArrayList;
import java.util.HashMap;

class RefreshThread extends Thread
{
    /**
     * Set from refreshAsync's isInnerCall; when true, extra ids from BookShelfUtils are added to
     * the server request.
     */
    final boolean includeLocal;
    final ChapterRepository.RefreshCallback callback;
    final ChapterRepository owner;

    RefreshThread(ChapterRepository owner, boolean includeLocal, ChapterRepository.RefreshCallback callback)
    {
        this.owner = owner;
        this.includeLocal = includeLocal; 
        this.callback = callback;
    }
    
    @Override
    public void run()
    {
        StringBuffer sb = null;
        HashMap<String, ChapterRepository.ChapterInfo> localInfoHashMap = null;
        Cursor c = null;
        ReadHistory db = ChapterDatabase.getReadHistory();
        StringBuffer strInBookShelf = null;
        try
        {
            c = db.queryBookshelf(null);

            if (c != null)
            {
                int len = c.getCount();
                if (len > 0)
                {
                    localInfoHashMap = new HashMap<String, ChapterRepository.ChapterInfo>();
                    strInBookShelf = new StringBuffer();
                    sb = new StringBuffer();
                    c.moveToFirst();
                    // Column 11 holds the book id and column 14 the href. The first row is written
                    // before the loop so later rows can take a comma prefix; e.g. ids 7 and 9 give
                    // "7,9" and "'7','9'".
                    String id = c.getString(11);
                    strInBookShelf.append(id);
                    sb.append("'");
                    sb.append(id);
                    sb.append("'");

                    String href = c.getString(14);
                    String bookName = ClickUtil.parseBookName(href);
                    localInfoHashMap.put(id, owner.new ChapterInfo(id, 0, null, false, bookName, href));

                    c.moveToNext();
                    for (int i = 1; i < len; i++)
                    {
                        id = c.getString(11);
                        strInBookShelf.append(',');
                        strInBookShelf.append(id);
                        sb.append(",");
                        sb.append("'");
                        sb.append(id);
                        sb.append("'");

                        href = c.getString(14);
                        bookName = ClickUtil.parseBookName(href);
                        // A repeated id replaces its earlier map entry but appears twice in both
                        // id strings.
                        localInfoHashMap.put(id, owner.new ChapterInfo(id, 0, null, false, bookName, href));

                        c.moveToNext();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Logger.error(ex);
        }
        finally
        {
            try
            {
                // Both id strings and the map stay null when the cursor is empty or a read fails,
                // and the steps below still run with those nulls.
                if (c != null && !c.isClosed())
                {
                    c.close();
                }
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }

        String bookIds = null;
        if (strInBookShelf != null)
        {
            bookIds = strInBookShelf.toString();
        }

        String strIds = null;
        if (sb != null)
        {
            strIds = sb.toString();
        }

        // 从读取数据库中获取本地已保存的章节信息
        ArrayList<ChapterRepository.ChapterInfo> localInfo = owner.queryLocalChapters(strIds);

        if (includeLocal)
        {
            if (bookIds == null)
            {
                bookIds = BookShelfUtils.getExtraBookIds(strIds);
            }
            else
            {
                // Extra ids are appended exactly as returned, with no separator added here.
                bookIds += BookShelfUtils.getExtraBookIds(strIds);
            }
        }

            ArrayList<ChapterRepository.ChapterInfo> remoteInfo = owner.fetchRemoteChapters(bookIds);

            owner.mergeAndSync(localInfoHashMap, remoteInfo, localInfo);

            // The callback runs after the merge even when nothing was found or written.
            if (callback != null)
            {
                callback.onRefreshFinished();
            }
        
    }
}
