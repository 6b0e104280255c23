package com.tormelin.zone.style.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.view.PullGesture;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.zone.adapter.FormListAdapter;
import com.tormelin.zone.adapter.creator.widget.MockTabBaseFormView;
import com.tormelin.zone.style.FormUpdater;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.UrlHelper;

/**
 * One store page: loads the page's forms (action 8001) and shows them as the rows of a
 * StyleListView. Pulled down at the list's top it reloads the page: the layout scrolls up to
 * show the refresh bar above the list, which sits headerViewMarginTop below the layout's top.
 */
public class StyleLayout extends FrameLayout implements PullCallback<ProtocolData.Response_8001>,
        PullGesture.Host {
    private static final int ACTION_PAGE = 8001;

    private final StyleListView listView;
    private final View listHeader;
    private final TextView refreshBar;
    private final TextView stateView;
    private final View progressView;
    private final FormListAdapter adapter;
    /**
     * Can be replaced by setDataPullover. Every request after that goes through the new loader.
     */
    private DataLoader dataLoader = new DataLoader();
    private final PullGesture pull;
    private UrlHelper urlHelper = new UrlHelper();
    private SuperStyleView.StyleClickListener styleClickListener;
    private String url;
    private ProtocolData.Response_8001 pageData;
    private String searchKey;
    private boolean loading;
    private StyleLayoutListener styleLayoutListener;
    private int modelCode;
    private boolean pullAtStart = true;
    private boolean loadAtEnd = true;
    /**
     * Kept until a page comes successfully, then applied once and cleared.
     */
    private HistoryState pendingState;
    private boolean destroyed;

    /** Told each time the page's forms came and are shown. */
    public interface StyleLayoutListener {
        void onPageLoaded(ProtocolData.Response_8001 page);
    }

    /** Where a page was: its url and the list's first row shown, with that row's top. */
    public static class HistoryState {
        final String url;
        final int position;
        final int top;

        HistoryState(String url, int position, int top) {
            this.url = url;
            this.position = position;
            this.top = top;
        }
    }

    public StyleLayout(Context context) {
        this(context, null);
    }

    public StyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.style_layout, this);
        listView = (StyleListView) findViewById(R.id.style_list);
        refreshBar = (TextView) findViewById(R.id.style_refresh_bar);
        stateView = (TextView) findViewById(R.id.style_state);
        progressView = findViewById(R.id.style_progress);
        // An empty first row whose height is set by setListViewHeadViewHeight. It cannot be
        // selected. List positions count it, so the first form is at position 1.
        listHeader = new View(context);
        listView.addHeaderView(listHeader, null, false);
        adapter = new FormListAdapter(context, this);
        listView.setAdapter(adapter);
        pull = new PullGesture(this, refreshBar, this);
    }

    /** Loads the page at url; unless force is set, a page already shown from that url stays. */
    public void reload(String url, boolean force) {
        // url must not be null. Without force, a page already shown for the same url is not asked
        // for again.
        if (!force && url.equals(this.url) && pageData != null) {
            return;
        }
        // The url is kept without ModelCode, so the compare above and the history state use the
        // bare url.
        this.url = url;
        searchKey = Uri.parse(url).getQueryParameter("keyword");
        loading = true;
        if (modelCode > 0) {
            // Adds the model code with '&', so the url must already have a query. For example,
            // modelCode 1 adds "&ModelCode=1".
            url += "&ModelCode=" + modelCode;
        }
        // When a page is shown, it stays visible until the new one comes. Only an empty layout
        // shows the loading text.
        if (pageData == null) {
            stateView.setText(R.string.style_loading);
            stateView.setVisibility(View.VISIBLE);
        }
        dataLoader.requestData(DataLoader.RequestType.ACT, ACTION_PAGE, urlHelper.buildPageUrl(url),
                ProtocolData.Response_8001.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.Response_8001 page, DataLoader.DataLoadResult result) {
        // Answers that arrive after destroy touch no views.
        if (destroyed) {
            return;
        }
        // Any resultState other than 10000 is shown as an error, with the page's errMsg.
        if (page.resultState != 10000) {
            showError(page.errMsg);
            return;
        }
        endLoading();
        pageData = page;
        // The search key is marked before the adapter gets the groups, so the rows are built from
        // the marked texts.
        for (ProtocolData.PortalForm form : page.formList) {
            markSearchKey(form);
        }
        stateView.setVisibility(View.GONE);
        adapter.setFormGroups(StyleHelper.createFormGroups(page.formList));
        // Restored only after the adapter holds the new rows; before that, the position would
        // point at the old page.
        if (pendingState != null) {
            listView.setSelectionFromTop(pendingState.position, pendingState.top);
            pendingState = null;
        }
        if (styleLayoutListener != null) {
            styleLayoutListener.onPageLoaded(page);
        }
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        if (destroyed) {
            return;
        }
        showError(getResources().getString(R.string.style_load_failed));
    }

    /** Tells why the page did not come, in place of the page when there is none yet. */
    private void showError(String message) {
        // Errors end loading too, so a pull can try again.
        endLoading();
        if (pageData == null) {
            stateView.setText(message);
            stateView.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.show(message);
        }
    }

    private void endLoading() {
        loading = false;
        // Takes back the scroll a pull made, which hides the refresh bar again.
        scrollTo(0, 0);
    }

    /** The list shows its first row from the top, so a pull down means a refresh. */
    private boolean isListAtTop() {
        View first = listView.getChildAt(0);
        // An empty list counts as at the top. The first row's top is compared with the padding, so
        // a row partly scrolled away does not count.
        return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
    }

    @Override
    public boolean canPull() {
        // There is no pull while a load runs or before any url was loaded.
        return pullAtStart && !loading && url != null && isListAtTop();
    }

    @Override
    public void onPullRefresh() {
        // Forced, so the same url is asked for again.
        reload(url, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pull.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pull.onTouchEvent(ev);
    }

    public StyleListView getStyleListView() {
        return listView;
    }

    public ProtocolData.Response_8001 getPageData() {
        return pageData;
    }

    public DataLoader getDataLoader() {
        return dataLoader;
    }

    /** Shows that a part of the page (a filter's form) is loading, over the page. */
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public FormUpdater getFormUpdater() {
        // A new updater is made on each call, with the current loader and helper. Later setters do
        // not reach updaters already handed out.
        return new FormUpdater(dataLoader, urlHelper);
    }

    /** Colours a search page's key (its url's keyword) in the texts of the form's rows, when it is a mixed (WIN_MIX) form. */
    public void markSearchKey(ProtocolData.PortalForm form) {
        if (form.style == NdDataConst.FormStyle.WIN_MIX.value && !TextUtils.isEmpty(searchKey)) {
            for (ProtocolData.PortalItem_BaseStyle style : form.dataItemList) {
                if (style instanceof PortalClientItem_style4) {
                    ((PortalClientItem_style4) style).setsearchKey(searchKey);
                }
            }
        }
    }

    public void setUrlHelper(UrlHelper urlHelper) {
        this.urlHelper = urlHelper;
    }

    public void setOnStyleClickListener(SuperStyleView.StyleClickListener styleClickListener) {
        this.styleClickListener = styleClickListener;
    }

    /** The height of the list's first, empty row: the part of the page that bars cover. */
    public void setListViewHeadViewHeight(int height) {
        // The header is a row of the list, so it takes AbsListView.LayoutParams.
        listHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }

    /** Where the page's content starts below the bars over it: the refresh bar shows from there. */
    public void setHeaderViewMarginTop(int topMargin) {
        // The cast holds only while the refresh bar's parent is a FrameLayout.
        LayoutParams params = (LayoutParams) refreshBar.getLayoutParams();
        params.topMargin = topMargin;
        refreshBar.setLayoutParams(params);
    }

    /**
     * Loads the page at url, again from the server when checkRefresh is set; the page keeps no
     * cache file and its forms say how they look, so the other flags change nothing here.
     */
    public void loadContent(String url, boolean checkRefresh, boolean needCache, boolean style18, boolean smartBar) {
        reload(url, checkRefresh);
    }

    /** Whether a pull at the list's start reloads the page, and whether the last form loads more by itself. */
    public void setContentFlags(boolean atStart, boolean atEnd) {
        pullAtStart = atStart;
        loadAtEnd = atEnd;
    }

    public boolean isLoadAtEnd() {
        return loadAtEnd;
    }

    /** Empties the page: nothing shown, nothing loaded. */
    public void reset() {
        // With url null, canPull is false until the next reload.
        url = null;
        pageData = null;
        adapter.setFormGroups(new ArrayList<StyleHelper.FormGroup>());
    }

    public HistoryState getHistoryState() {
        View first = listView.getChildAt(0);
        // The top can be negative when the row is partly scrolled off. setSelectionFromTop takes
        // it back the same way.
        return new HistoryState(url, listView.getFirstVisiblePosition(), first == null ? 0 : first.getTop());
    }

    /** Shows the page of state again, at the row it was at. */
    public void setHistoryState(HistoryState state) {
        pendingState = state;
        // Forced, because an unforced reload of the url already shown would return early and
        // pendingState would not be applied.
        reload(state.url, true);
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        adapter.setPullover(pullover);
    }

    public void setDataPullover(DataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    public void setStyleLayoutListener(StyleLayoutListener listener) {
        styleLayoutListener = listener;
    }

    /** The page's model, sent with its request: 1 asks for a resource's detail page. */
    public void setModelCode(int modelCode) {
        // 0 or below sends no ModelCode.
        this.modelCode = modelCode;
    }

    /** The view that scrolls the page's rows. */
    public View getContentView() {
        return listView;
    }

    /** Whether a comment row is on screen. */
    public boolean isCommentShown() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Only rows on screen are children of the list, so a comment row scrolled away is not
            // counted.
            if (listView.getChildAt(i) instanceof MockTabBaseFormView) {
                return true;
            }
        }
        return false;
    }

    /** 11: the refresh bar shows under a clear top bar, so it is clear too; 12: plain. */
    public void setDownPullRefreshStyle(int style) {
        // 0 is fully clear. Every other style gets opaque light grey.
        refreshBar.setBackgroundColor(style == 11 ? 0 : 0xFFEEEEEE);
    }

    /** A pull left half-way springs back. */
    public void pause() {
        pull.cancel();
    }

    /** Answers that come after this are dropped. */
    public void destroy() {
        // Cannot be undone. Requests still run, but their answers are ignored.
        destroyed = true;
    }
}
