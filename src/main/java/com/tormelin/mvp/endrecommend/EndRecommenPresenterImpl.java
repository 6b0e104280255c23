/*
 * Mediates between the end-page view and EndRecommenModelImpl. loadData records the book id and
 * starts one of two background loaders, chosen by the model's hasMore flag; their callbacks fill
 * the model and drive the view. An item click opens the book's online reading link, or, when the
 * book has none, opens a built link that adds it to the shelf. The view is cast to Context and
 * Activity, so it must be an Activity.
 */
package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormelin.ActionLogger;
import com.tormelin.bookread.text.EndRecommendLoadTask;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.bookread.text.RecommendBooksLoadTask;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.OnShareListener;
import com.tormelin.util.ClickUtil;

public class EndRecommenPresenterImpl extends BasePresenter implements EndRecommenContract.EndRecommenPresenter {
    OnShareListener shareListener;

    @Override
    public BaseModel onCreateModel() {
        return createModel();
    }

    /**
     * The share listener is created once per presenter, at construction.
     */
    public EndRecommenPresenterImpl(EndRecommenContract.EndRecommenView view) {
        super(view);
        initShareListener();
    }

    public EndRecommenContract.EndRecommenModel createModel() {
        return new EndRecommenModelImpl();
    }

    @Override
    public void loadData(String bookId) {
        ((EndRecommenContract.EndRecommenModel) getModel()).setBookId(bookId);
        // When hasMore is true, the loader fetches the full response with actions, ads and unread
        // count; when false, it fetches only the book list.
        if (((EndRecommenContract.EndRecommenModel) getModel()).isHasMore()) {
            new EndRecommendLoadTask(((EndRecommenContract.EndRecommenModel) getModel()).getBookId(), new RecommendLoadCallback(this))
                    .execute(bookId);
        } else {
            new RecommendBooksLoadTask(bookId, new RecommendListCallback(this))
                    .execute(bookId);
        }
    }

    @Override
    public void addToBookShelf(RecommendBook item) {
        String bookId = item.bookId;
        String bookName = item.bookName;
        // Items that lack a name or id are ignored without any feedback.
        if (!TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(bookId)) {
            NetWriter nw = new NetWriter();
            nw.append("id", bookId);
            nw.append("dstat", false);
            String url = nw.url(8001);
            ClickUtil.openUrl((Context) getView(), url);
        }
    }

    @Override
    public boolean isEmpty() {
        return ((EndRecommenContract.EndRecommenModel) getModel()).isEmpty();
    }

    @Override
    public void showBooks() {
        ((EndRecommenContract.EndRecommenView) getView()).showBooks(((EndRecommenContract.EndRecommenModel) getModel()).getBooks());
    }

    @Override
    public void share(String content) {
        ((EndRecommenContract.EndRecommenView) getView()).showShareDialog(content);
    }

    @Override
    public void showLoading() {
        ((EndRecommenContract.EndRecommenView) getView()).showLoading();
    }

    @Override
    public void hideLoading() {
        ((EndRecommenContract.EndRecommenView) getView()).hideLoading();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        ((EndRecommenContract.EndRecommenModel) getModel()).setHasMore(hasMore);
    }

    @Override
    public void onShareClicked() {

    }

    @Override
    public void onItemClick(int position) {
        // Requires the books to be loaded already and position to be within the list; otherwise
        // get throws.
        RecommendBook item = ((EndRecommenContract.EndRecommenModel) getModel()).getBooks().get(position);
        if (null != item) {
            ActionLogger.logEvent((Context) getView(), "20023", "文本阅读_菜单_尾页推荐1（猜你喜欢）");
            // The event is logged before either route, so both routes count as a click.
            if (TextUtils.isEmpty(item.readOnlineHref)) {
                addToBookShelf(item);
            } else {
                ClickUtil.openUrlInApp((Activity) getView(), item.readOnlineHref, true);
            }
        }
    }

    private void initShareListener() {
        shareListener = new ShareResultListener(this);
    }
}
