/*
 * Keeps per-book chapter update records in the chapter database in step with a server.
 * refreshAsync starts a RefreshThread, which gathers bookshelf ids, reads stored records through
 * queryLocalChapters, downloads current chapter data through fetchRemoteChapters and hands both
 * lists to mergeAndSync. mergeAndSync sorts both lists by book id and walks them together. It
 * writes a record through saveRecord for each server-reported book that is either unknown locally
 * or updated since its stored time. ChapterInfo carries one book's data between these steps, and
 * ChapterComparator supplies the book id order the merge depends on.
 */
package com.tormelin.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.tormelin.bookread.history.ReadOptions;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.UrlUtil;
import com.tormelin.database.ChapterDatabase;
import com.tormelin.database.ChapterRecordDao;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadMethod;
import com.tormelin.http.ByteEncoder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NumberUtil;
import com.tormelin.zone.style.UrlHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ChapterRepository
{
    /**
     * Invoked on the refresh thread, not on the caller's thread, once the merge has finished.
     */
    public static interface RefreshCallback
    {
        void onRefreshFinished();
    }
    
    /**
     * chapterNum holds the server's chapter total for remote entries, and the stored total minus
     * the stored recent count for local ones.
     */
    class ChapterInfo
    {
        public String bookId = null;

        public long updateTime = 0;

        public String lastChapterName = null;

        public boolean isFull = false;

        public String bookName = null;

        public String href = null;

        public int chapterNum = 0;

        public ChapterInfo(String bookId, long updateTime, String lastChapterName, boolean isFull, String bookName, String href)
        {
            this.bookId = bookId;
            this.updateTime = updateTime;
            this.lastChapterName = lastChapterName;
            this.isFull = isFull;
            this.bookName = bookName;
            this.href = href;
        }

        public ChapterInfo(String bookId, long updateTime, String lastChapterName, boolean isFull, String bookName, String href, int chapterNum)
        {
            this.bookId = bookId;
            this.updateTime = updateTime;
            this.lastChapterName = lastChapterName;
            this.isFull = isFull;
            this.bookName = bookName;
            this.href = href;
            this.chapterNum = chapterNum;
        }

        public ChapterInfo(String bookId, long updateTime, String lastChapterName, boolean isFull, int chapterNum)
        {
            this.bookId = bookId;
            this.updateTime = updateTime;
            this.lastChapterName = lastChapterName;
            this.isFull = isFull;
            this.chapterNum = chapterNum;
        }
    }

    /**
     * Orders by String.compareTo on bookId, which is lexicographic, so "10" sorts before "9";
     * mergeAndSync's walk relies on both lists sharing this order.
     */
    class ChapterComparator implements Comparator
    {

        public int compare(Object obj1, Object obj2)
        {
            return compareByBookId((ChapterInfo) obj1, (ChapterInfo) obj2);
        }

        public int compareByBookId(ChapterInfo cInfo1, ChapterInfo cInfo2)
        {
            return (cInfo1.bookId.compareTo(cInfo2.bookId));
        }
    }

    /**
     * 开始更新书籍章节信息
     */
    public void refreshAsync(boolean isInnerCall, ChapterRepository.RefreshCallback callback)
    {
        // Each call starts its own RefreshThread; the method returns at once and the callback
        // fires later on that thread.
        RefreshThread t = new RefreshThread(this, isInnerCall, callback);
        t.start();
    }

    /**
     * Returns null when the cursor is null, empty or fails to read, and a filled list otherwise;
     * strIds goes to queryByBookIds as given.
     */
    final ArrayList<ChapterInfo> queryLocalChapters(String strIds)
    {
        ArrayList<ChapterInfo> list = null;
        ChapterRecordDao db = null;
        Cursor cursor = null;
        try
        {
            db = ChapterDatabase.getChapterRecordDao();
            cursor = db.queryByBookIds(strIds);

            if (cursor != null)
            {
                int length = cursor.getCount();
                if (length > 0)
                {
                    list = new ArrayList<ChapterInfo>();
                    cursor.moveToFirst();
                    for (int i = 0; i < length; i++)
                    {
                        // Columns are read by position: 1 id, 2 name, 4 update time, 5 href, 7 and
                        // 8 the stored total and recent counts.
                        String bookId = cursor.getString(1);
                        long updateTime = cursor.getLong(4);
                        String bookName = cursor.getString(2);
                        String href = cursor.getString(5);
                        int oldTotalNum = cursor.getInt(7);
                        int recentNum = cursor.getInt(8);
                        // chapterNum is the stored total minus the stored recent count, e.g. 50
                        // and 3 give 47; lastChapterName and isFull are not read.
                        list.add(new ChapterInfo(bookId, updateTime, null, false, bookName, href, oldTotalNum - recentNum));

                        cursor.moveToNext();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
            list = null;
        }
        finally
        {
            // The cursor is closed through the DAO even after a failure; if obtaining the DAO
            // itself failed, nothing is closed.
            if (db != null)
                db.closeCursor(cursor);
        }

        return list;
    }

    /**
     * Returns null for empty ids, an empty URL, an empty download, a result state other than 10000
     * or an empty chapter list; otherwise one entry per non-null chapter.
     */
    final ArrayList<ChapterInfo> fetchRemoteChapters(String strIds)
    {
        if (!TextUtils.isEmpty(strIds))
        {
            String url = UrlHelper.getChapterInfoUrl();

            if (!TextUtils.isEmpty(url))
            {
                DownloadMethod.Request dr = null;
                byte[] request = null;
                try
                {
                    // If encoding fails, request stays null and the POST is sent with no body and
                    // no content type.
                    request = ByteEncoder.encode(new ByteEncoder.FormField("bookids", UrlEncoder.encode(strIds,
                            "UTF-8")));
                }
                catch (Exception e)
                {
                    Logger.error(e);
                }
                dr = DownloadManager.create(DownloadMethod.HttpMethod.post);

                if (request != null)
                {
                    dr.setBody(request);
                    dr.setContentType(ByteEncoder.getContentType());
                }

                byte[] buff = dr.download(UrlUtil.buildUrl(url), -1);
                if (buff != null && buff.length > 0)
                {
                    ProtocolData.Response_1013 res = ProtocolData.getInstance().new Response_1013(buff);
                    if (res != null && res.resultState == 10000)
                    {
                        ArrayList<ProtocolData.PandaChapterInfo> chapters = res.pandaChapterInfoList;
                        if (chapters != null && !chapters.isEmpty())
                        {
                            ArrayList<ChapterInfo> list = new ArrayList<ChapterInfo>(chapters.size());
                            ProtocolData.PandaChapterInfo chapter = null;
                            SimpleDateFormat format = null;
                            for (int i = 0; i < chapters.size(); i++)
                            {
                                chapter = chapters.get(i);

                                if (chapter == null)
                                {
                                    continue;
                                }

                                // isFull is true only when the field parses to 1.
                                boolean isFull = Integer.parseInt(chapter.isFull) == 1;
                                int totalNumber = NumberUtil.toInt(chapter.chapterNum);
                                long updateTime = 0l;
                                try
                                {
                                    String lastUpdateTime = chapter.lastUpdateTime;
                                    format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // The server time is parsed as "yyyy-MM-dd HH:mm:ss" in the
                                    // default time zone and converted to seconds; a bad or missing
                                    // value leaves 0.
                                    updateTime = format.parse(lastUpdateTime).getTime() / 1000;
                                }
                                catch (Exception ex)
                                {
                                    Logger.error(ex);
                                }
                                ChapterInfo cInfo = new ChapterInfo(chapter.bookID, updateTime, chapter.lastChapterName, isFull,
                                        totalNumber);
                                cInfo.href = chapter.href;
                                cInfo.bookName = chapter.bookName;
                                list.add(cInfo);
                            }

                            return list;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Writes records only for books in remoteInfo; local entries that the server does not list are
     * skipped and left as stored. Both lists are sorted in place, so callers see them reordered.
     */
    final void mergeAndSync(HashMap<String, ChapterInfo> map, ArrayList<ChapterInfo> remoteInfo, ArrayList<ChapterInfo> localInfo)
    {
        if (remoteInfo != null && remoteInfo.size() > 0)
        {
            // Remote entries at or after this time are flagged new when the book has no local
            // record.
            long lastCheckTime = com.tormelin.bookread.data.CheckTimeHelper.getLastCheckTime();

            if (localInfo != null && localInfo.size() > 0)
            {
                ChapterComparator comparator = new ChapterComparator();
                Collections.sort(localInfo, comparator);
                Collections.sort(remoteInfo, comparator);

                ChapterInfo cInLocal = null;
                ChapterInfo cInRemote = null;
                int len1 = remoteInfo.size();
                int len2 = localInfo.size();
                int count = 0;
                // count points at the next local record not yet matched; it moves past the ids
                // that are equal and past local ids that the server no longer lists.
                for (int i = 0; i < len1; i++)
                {
                    cInRemote = remoteInfo.get(i);
                    // After this loop the local id reached is never smaller than the remote id, so
                    // compareResult is 0 or positive. Example: remote a,b,d and local b,c,d give a
                    // against b (positive, so a new record), b matching b, and d skipping c to
                    // match d.
                    while (count < len2 && localInfo.get(count).bookId.compareTo(cInRemote.bookId) < 0)
                    {
                        count++;
                    }
                    if (count < len2)
                    {
                        cInLocal = localInfo.get(count);
                    }
                    else
                    {
                        cInLocal = null;
                    }

                    if (cInLocal != null)
                    {
                        int compareResult = cInLocal.bookId.compareTo(cInRemote.bookId);
                        if (compareResult == 0)
                        {
                            // An equal or older remote time writes nothing, but count still moves
                            // past the matched record.
                            if (cInLocal.updateTime < cInRemote.updateTime)
                            {
                                int newChapter = 0;
                                // A zero local count gives 0 new chapters; otherwise, e.g., local
                                // 47 and remote 52 give 5.
                                if (cInLocal.chapterNum != 0)
                                {
                                    newChapter = cInRemote.chapterNum - cInLocal.chapterNum;
                                }

                                // Name and href come from the local record, and the record is
                                // always flagged new here.
                                saveRecord(cInLocal.bookName, cInLocal.bookId, cInLocal.href, true, cInRemote.chapterNum, newChapter,
                                        cInRemote.updateTime, cInRemote.lastChapterName);
                            }

                            count = count + 1;
                        }

                        // Remote book with no local record: written only if the bookshelf map
                        // knows the id, with 0 recent chapters.
                        if (compareResult > 0)
                        {
                            ChapterInfo cInfo = map.get(cInRemote.bookId);
                            if (cInfo != null)
                            {
                                boolean isNew = cInRemote.updateTime >= lastCheckTime;
                                saveRecord(cInfo.bookName, cInfo.bookId, cInfo.href, isNew, cInRemote.chapterNum, 0, cInRemote.updateTime,
                                        cInRemote.lastChapterName);
                            }
                        }
                    }
                    else
                    {
                        // Local records are exhausted, so the remote book is handled as missing
                        // locally.
                        ChapterInfo cInfo = map.get(cInRemote.bookId);
                        if (cInfo != null)
                        {
                            boolean isNew = cInRemote.updateTime >= lastCheckTime;
                            saveRecord(cInfo.bookName, cInfo.bookId, cInfo.href, isNew, cInRemote.chapterNum, 0, cInRemote.updateTime,
                                    cInRemote.lastChapterName);
                        }
                    }
                }
            }
            else
            {
                // No local records: every remote entry is written, with empty name and href when
                // the map is null or lacks the id.
                ChapterInfo cInfo = null;
                for (int i = 0; i < remoteInfo.size(); i++)
                {
                    ChapterInfo ci = remoteInfo.get(i);
                    if (map != null)
                    {
                        cInfo = map.get(ci.bookId);
                    }
                    String bookName = cInfo == null ? "" : cInfo.bookName;
                    String href = cInfo == null ? "" : cInfo.href;
                    boolean isNew = ci.updateTime >= lastCheckTime;
                    saveRecord(bookName, ci.bookId, href, isNew, ci.chapterNum, 0, ci.updateTime, ci.lastChapterName);
                }
            }
        }
    }

    /**
     * Skips empty ids, builds a ReadOptions with PAGE_TYPE_LARGE and passes it to the DAO, logging
     * save failures instead of throwing; the two counts go in as oldTotalNum and recentNum.
     */
    private void saveRecord(String bookName, String bookId, String href, boolean isNew, int oldTotalNum, int recentNum, long readHistoryTime,
            String recentChapterName)
    {
        if (TextUtils.isEmpty(bookId))
        {
            return;
        }
        ReadOptions record = new ReadOptions(null, bookId, bookName, PageTypes.PAGE_TYPE_LARGE, readHistoryTime, href, isNew, oldTotalNum,
                recentNum, recentChapterName);
        ChapterRecordDao dao = ChapterDatabase.getChapterRecordDao();
        try
        {
            dao.save(record);
        }
        catch (Exception ex)
        {
            Logger.error(ex);
        }
    }

}
