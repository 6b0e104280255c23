/*
 * Declares the end-of-book screen's three roles as nested interfaces. The view draws what it is
 * given. The presenter takes the screen's events and does the loading. The model holds the book
 * id, the end-page response, the recommended books, the ads and the flags.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.mvp.BaseModel;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/** The end-of-book screen: its view, presenter and model. */
public interface EndRecommenContract {

    interface EndRecommenView {
        void showBooks(ArrayList<RecommendBook> books);

        void showShareDialog(String content);

        void showLoading();

        void hideLoading();

        void onLoadError();

        /** The end page came (null: only the recommended books did). */
        void showResponse(ProtocolData.Response_40026 response);

        /** Nothing to recommend; actionsMissing: the page had no actions either. */
        void showEmptyState(boolean actionsMissing);

        void showUnReadCount(String count);

        void showAd(ProtocolData.Response_40026_AdInfo ad);
    }

    interface EndRecommenPresenter {
        /**
         * bookId may be null, because the activity passes the intent extra through unchanged.
         */
        void loadData(String bookId);

        void addToBookShelf(RecommendBook item);

        boolean isEmpty();

        void showBooks();

        void share(String content);

        void showLoading();

        void hideLoading();

        /**
         * The activity calls this before loadData, passing whether a book id was given.
         */
        void setHasMore(boolean hasMore);

        void onShareClicked();

        /**
         * position is the row's index in the list last passed to showBooks.
         */
        void onItemClick(int position);
    }

    interface EndRecommenModel extends BaseModel {
        boolean isEmpty();

        String getBookId();

        void setBookId(String bookId);

        ProtocolData.Response_40026 getResponse();

        void setResponse(ProtocolData.Response_40026 response);

        ArrayList<RecommendBook> getBooks();

        void setBooks(ArrayList<RecommendBook> books);

        /**
         * Returned as a String to match showUnReadCount, although Response_40026 carries the count
         * as an int.
         */
        String getUnReadNum();

        ArrayList<ProtocolData.Response_40026_AdInfo> getAds();

        void setAds(ArrayList<ProtocolData.Response_40026_AdInfo> ads);

        boolean isHasMore();

        void setHasMore(boolean hasMore);

        boolean isActionsMissing();

        /** The share's image url, text, label and link. */
        String[] getShareContent();
    }
}
