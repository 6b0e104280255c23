/*
 * Acts as the view of an EndRecommenPresenterImpl: onCreate binds the layout and asks the
 * presenter to load, and the presenter answers through showLoading, showResponse, showBooks,
 * showAd, showUnReadCount, showEmptyState or onLoadError. Row taps go back to the presenter by
 * position. The share button's ShareButtonListener and the ad's JumpClickListener and
 * AdImageListener are built with this activity, which leaves jumpTo and several fields
 * package-private. The share chooser's result goes to the presenter's share listener in
 * onActivityResult.
 */
package com.tormelin.mvp.endrecommend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ClickUtil;

import java.util.ArrayList;

/**
 * The end of a book, which the reader opens past its last page: the book's end page (action 40026:
 * the books it recommends, an ad, the chapters to come), or for a book without a store id the
 * store's recommended books; a book tapped opens, an ad tapped opens its link, and the book can be
 * shared.
 */
public class EndRecommenActivity extends BaseMvpActivity implements EndRecommenContract.EndRecommenView {

    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_BOOK_NAME = "bookName";
    /**
     * Request code of the share chooser; onActivityResult acts only on results that carry it.
     */
    static final int REQUEST_SHARE = 1;

    ImageView adImageView;
    View contentLayout;
    View shareTipView;
    /**
     * The book name from the intent, or null when the caller passed none.
     */
    String shareParam;
    private LinearLayout bookList;
    private TextView stateText;

    @Override
    protected MvpPresenter createMvpPresenter() {
        return new EndRecommenPresenterImpl(this);
    }

    /**
     * Casts the presenter that createMvpPresenter made; after onDestroy getPresenter returns null,
     * so calls through this would fail.
     */
    private EndRecommenContract.EndRecommenPresenter presenter() {
        return (EndRecommenContract.EndRecommenPresenter) getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseMvpActivity creates the presenter before this returns, so the presenter calls below
        // have one to talk to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_recommend);
        adImageView = (ImageView) findViewById(R.id.end_ad_img);
        contentLayout = findViewById(R.id.end_content);
        bookList = (LinearLayout) findViewById(R.id.end_books);
        stateText = (TextView) findViewById(R.id.end_state);
        findViewById(R.id.end_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.end_share).setOnClickListener(new ShareButtonListener(this));
        String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        shareParam = getIntent().getStringExtra(EXTRA_BOOK_NAME);
        // hasMore is true exactly when a book id came with the intent, and it is set before
        // loadData runs with that id, which may be null.
        presenter().setHasMore(bookId != null);
        presenter().showLoading();
        presenter().loadData(bookId);
    }

    @Override
    public void showBooks(ArrayList<RecommendBook> books) {
        // Old rows are cleared first, so a second call replaces the list instead of appending to
        // it.
        bookList.removeAllViews();
        for (int i = 0; i < books.size(); i++) {
            RecommendBook book = books.get(i);
            // Each row is a freshly inflated item showing the book name and, on the second line,
            // extMsg, or the author when extMsg is null or empty.
            View row = View.inflate(this, R.layout.item_end_recommend, null);
            ((TextView) row.findViewById(R.id.end_book_name)).setText(book.bookName);
            ((TextView) row.findViewById(R.id.end_book_note)).setText(TextUtils.isEmpty(book.extMsg)
                    ? book.authorName : book.extMsg);
            DrawablePuller.getInstance().pullForImageView(book.imgUrl, R.drawable.shelf_book_cover,
                    (ImageView) row.findViewById(R.id.end_book_cover));
            // The index is copied into a final local so that each row's listener reports its own
            // position to onItemClick.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter().onItemClick(position);
                }
            });
            bookList.addView(row);
        }
    }

    /** Android's share sheet with the text; its result tells the presenter's share listener. */
    @Override
    public void showShareDialog(String content) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
        startActivityForResult(Intent.createChooser(send, getString(R.string.detail_share)), REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts as a share; any other result for the share request counts as
        // cancelled, and other request codes are left to the superclass.
        EndRecommenPresenterImpl presenter = (EndRecommenPresenterImpl) getPresenter();
        if (requestCode == REQUEST_SHARE && presenter != null && resultCode == RESULT_OK) {
            presenter.shareListener.onShareSuccess(0);
        } else if (requestCode == REQUEST_SHARE && presenter != null) {
            presenter.shareListener.onShareCancel(0);
        }
    }

    @Override
    public void showLoading() {
        findViewById(R.id.end_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.end_loading).setVisibility(View.GONE);
    }

    @Override
    public void onLoadError() {
        hideLoading();
        // The loading view is hidden first, so the error text is not shown under a spinner.
        stateText.setText(R.string.network_error);
    }

    @Override
    public void showResponse(ProtocolData.Response_40026 response) {
        hideLoading();
        // The response itself is not read here: when the presenter reports books, it is asked to
        // hand them back through showBooks.
        if (!presenter().isEmpty()) {
            presenter().showBooks();
        }
    }

    @Override
    public void showEmptyState(boolean actionsMissing) {
        // actionsMissing does not change the text; both cases show end_no_books.
        stateText.setText(R.string.end_no_books);
    }

    @Override
    public void showUnReadCount(String count) {
        // A null, empty or "0" count leaves the state text as it was; a count of "3" shows
        // end_to_come with 3 filled in.
        if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
            stateText.setText(getString(R.string.end_to_come, count));
        }
    }

    @Override
    public void showAd(ProtocolData.Response_40026_AdInfo ad) {
        View adView = findViewById(R.id.rl_end_ad_img);
        // The ad is stored as the view's tag before the listener is set, so the tapped view
        // carries the ad it shows.
        adView.setTag(ad);
        adView.setOnClickListener(new JumpClickListener(this));
        DrawablePuller.getInstance().pullDrawable(this, ad.imgUrl, 0, 0, 0,
                new AdImageListener(this, adView, (ViewGroup) findViewById(R.id.end_ad_container)));
    }

    void jumpTo(String url) {
        // Package-private, so the listener classes of this package can open an ad's link inside
        // the app.
        ClickUtil.openUrlInApp(this, url, true);
    }
}
