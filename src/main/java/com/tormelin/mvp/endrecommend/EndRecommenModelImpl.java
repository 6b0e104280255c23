/*
 * Holds the end-page recommendation data for one book. A server response is unpacked into a list
 * of recommendation items, three action strings and an ad list, and the getters answer from those
 * fields. getShareContent reads the book id, so it must be set first; the method then builds and
 * caches the share image, text, label and link. hasMore only stores a flag, which the presenter
 * reads to pick which loader to run.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.database.ChapterDatabase;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class EndRecommenModelImpl implements EndRecommenContract.EndRecommenModel {

    /**
     * 精选推荐列表
     */
    private ArrayList<RecommendBook> books = null;
    private String imageUrl = null;
    /**
     * Starts non-null, so at first only a null summary or imageUrl triggers the share computation.
     */
    private String shareLabel = "分享";
    private String summary = null;
    private ProtocolData.Response_40026 response;
    ArrayList<ProtocolData.Response_40026_AdInfo> ads;
    private String shareContent;
    private String shareUrl;
    private boolean hasMore;
    private String commentAction = null;
    private String rewardAction = null;
    private String giftAction = null;
    private String bookId;


    @Override
    public boolean isEmpty() {
        // A null list counts as empty; setResponse leaves one when the response carries no books.
        return null == books || books.isEmpty();
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public ProtocolData.Response_40026 getResponse() {
        return response;
    }

    @Override
    public void setResponse(ProtocolData.Response_40026 response) {
        this.response = response;
        // A null response replaces only the stored response; books, actions and ads keep their
        // earlier values.
        if (null != response) {
            ArrayList<RecommendBook> books = null;
            if (null != response.books) {
                books = new ArrayList<>();
                for (ProtocolData.Response_40026_BookInfo book : response.books) {
                    RecommendBook rad;
                    // String concatenation turns the book id into text, whatever its declared
                    // type.
                    String bookId = "" + book.bookId;
                    String bookName = book.bookName;
                    String restypecaption = book.restypecaption;
                    String imgUrl = book.imgUrl;
                    String readOnlineHref = book.readOnlineHref;
                    String authorName = book.authorName;
                    String introduce = book.introduce;
                    int sameAuthor = book.sameAuthor;
                    String extMsg = book.extMsg;
                    rad = new RecommendBook(authorName, bookName, bookId, restypecaption, imgUrl, readOnlineHref, introduce, sameAuthor, extMsg);
                    books.add(rad);
                }
            }

            this.books = books;

            this.commentAction = response.commentAction;
            this.rewardAction = response.rewardAction;
            this.giftAction = response.giftAction;
            ads = response.ads;
        }
    }

    @Override
    public ArrayList<RecommendBook> getBooks() {
        return books;
    }

    @Override
    public void setBooks(ArrayList<RecommendBook> books) {
        this.books = books;
    }

    @Override
    public String getUnReadNum() {
        return null != response ? (response.unReadNum + "") : "";
    }

    @Override
    public ArrayList<ProtocolData.Response_40026_AdInfo> getAds() {
        return ads;
    }

    @Override
    public void setAds(ArrayList<ProtocolData.Response_40026_AdInfo> ads) {
        this.ads = ads;
    }

    @Override
    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean isActionsMissing() {
        // True if any one of the three actions is absent.
        return commentAction == null
                || giftAction == null
                || rewardAction == null;
    }

    @Override
    public String[] getShareContent() {
        // 分享内容
        if (null == summary || null == imageUrl || null == shareLabel) {
            ArrayList<BookShelfUtils.BookShelfItem> list = ChapterDatabase.getInstance().queryBookShelfItems(bookId);
            if (null != list && list.size() > 0) {
                BookShelfUtils.BookShelfItem data = list.get(0);
                summary = data.introduction;
                imageUrl = data.imageUrl;
                shareLabel = data.displayName;
            }

            String shareParamters = String.format(ApplicationInit.appContext.getString(R.string.share_url_parameter), ApplicationInit.deviceId, bookId);
            shareUrl = AppConfig2.SHARE_BASE_URL + shareParamters;
            String title = ApplicationInit.appContext.getResources().getString(R.string.changdu_share);
            String end = ApplicationInit.appContext.getResources().getString(R.string.app_name);
            // 分享文案总长度限制在130字以内
            int left = title.length() + end.length();
            // Title and app name count against the 130 limit. For example, a 10-character title
            // and a 4-character name give left = 14, so the summary is cut to 116 characters, and
            // an ellipsis marks the cut.
            if (null != summary && summary.length() > 130 - left) {
                summary = summary.substring(0, 130 - left);
                shareContent = title + summary +"···"+"@"+end;
            } else {
                // A missing summary gives only the title, a full stop and the app name.
                shareContent = title + (null != summary ? summary : "") + "。@" + end;
            }
        }

        // The array order is fixed: image, text, label, link.
        return new String[]{imageUrl, shareContent, shareLabel, shareUrl};
    }
}
