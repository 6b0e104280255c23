/*
 * Fetches the store's recommended list, drops the book being read and passes the rest, in the
 * server's order, to a ReadDataListener. Only bookName and bookId are filled in; every other field
 * is null or 0.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;

/**
 * Loads the books the store recommends (the shelf's list, action 8002) as RecommendBooks; a
 * refused or failed load asks the listener to refresh.
 */
public class RecommendBooksLoadTask implements PullCallback<ProtocolData.Response_8002> {
    private final String bookId;
    private final ReadDataListener listener;

    public RecommendBooksLoadTask(String bookId, ReadDataListener listener) {
        this.bookId = bookId;
        this.listener = listener;
    }

    public void execute(String bookId) {
        // The request carries no parameters. The book id given at construction is used only
        // afterwards, to filter the answer.
        new DataLoader().requestData(DataLoader.RequestType.ACT, 8002, new NetWriter().url(8002),
                ProtocolData.Response_8002.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.Response_8002 obj, DataLoader.DataLoadResult result) {
        if (obj.resultState != 10000) {
            listener.onRefresh();
            return;
        }
        ArrayList<RecommendBook> books = new ArrayList<RecommendBook>();
        for (ProtocolData.Response_8002_Book book : obj.books) {
            // The comparison starts from the server's id, so a null id given at construction keeps
            // every book.
            if (!book.bookId.equals(bookId)) {
                books.add(new RecommendBook(null, book.bookName, book.bookId, null, null, null, null, 0, null));
            }
        }
        // An empty list is still delivered and is not turned into a refresh.
        listener.onDataLoaded(books);
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        listener.onRefresh();
    }
}
