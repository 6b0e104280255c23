/*
 * Shows the signed-in user's own comments and the replies to them as two tabs, each backed by its
 * own server response (protocol 30019 for the first tab, 30020 for the second). onCreate sends a
 * user who is not logged in to the login screen and stops there. Otherwise it builds the tab
 * panel, attaches it to the layout and starts both requests at once. Each callback stores its
 * response and calls resetTabPanel, which draws only the selected tab. A tab's data therefore
 * appears when it arrives if that tab is selected, or when the user switches to it.
 * Pull-to-refresh and the reward result request the data again through the same callbacks.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.adapter.MyCommentFirstAdapter;
import com.tormelin.zone.personal.adapter.MyCommentSecondAdapter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.SessionManager;

/**
 * <strong>我的评论</strong><br>
 */
public class MyCommentActivity extends BaseActivity {

    /**
     * 个人中心的TAB
     */
    public static final int TAG_TAB_FRIST = 0;
    /**
     * Both constants are the index values onTabChanged receives and stores in tab. Index 0 is the
     * first TabItem passed to setTabs, and index 1 the second.
     */
    public static final int TAG_TAB_SECOND = 1;

    /** 打赏请求码 */
    public static final int INTENT_CODE_REWARD = 555;

    /** 个人中心tab */
    private AbstractTabGroup tabGroup;

    /** 标识第一次 */
    private boolean isFrist = true;
    /**
     * isFrist and isForth start true and turn false once resetTabPanel has created the matching
     * adapter. Nothing sets them back, so each list gets one adapter per activity instance and
     * later data goes through setList.
     */
    private boolean isForth = true;

    // protocol 30019
    private ListView lv_first;
    private RefreshGroup rg_first;
    /**
     * panel_first and panel_forth both start INVISIBLE in initView. resetTabPanel then makes only
     * the panel of the selected tab VISIBLE.
     */
    private View panel_first;

    // protocol 30020
    private ListView lv_forth;
    private RefreshGroup rg_forth;
    private View panel_forth;
    
    // 详情面板
    protected ViewGroup panelMetaDetail;
    /**
     * The frame comes from the activity layout and hosts panelMetaDetail. The tab group, lists and
     * refresh groups live in the inflated panelMetaDetail, so initView looks them up there rather
     * than on the activity.
     */
    private FrameLayout panelDetailShell;
    
    /**
     * Null until the first successful load.
     */
    ProtocolData.Response_30019 myCommentResponse_30019;
    /**
     * Each success callback overwrites its field with the delivered response. resetTabPanel,
     * showEmptyView and showErrorView then choose between list, empty message and network error
     * from these fields.
     */
    ProtocolData.Response_30020 myCommentResponse_30020;

    // 当前所选中的tab
    int tab;

    /**
     * This is created only on the logged-in path. initData and initDataReply do nothing while it
     * is null, which is the state after the login redirect.
     */
    private DataLoader mDataPullover;
    /**
     * The same image loader is handed to both adapters and is released in onDestroy.
     */
    private IDrawablePullover mDrawablePullover; // 图片

    MyCommentSecondAdapter replyAdapter;
    MyCommentFirstAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_comment);
        
        if (!SessionManager.isLoggedIn()) {
            // 如果Session状态不是登录成功状态，跳到用户登录Activity
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivity(intent);
            // On this path no loader, image puller or views are created. That is why onDestroy and
            // both request methods check their fields for null.
            finish();
        } else {
            mDataPullover = new DataLoader();
            mDrawablePullover = DrawablePuller.create();
            
            // initView must run first because it creates panelMetaDetail, which is added to the
            // shell below. The request callbacks also rely on tabGroup and the lists that it sets
            // up.
            initView();
            
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            panelDetailShell = (FrameLayout) findViewById(R.id.panel_meta_detail);
            panelDetailShell.addView(panelMetaDetail, lps);
            
            // Both requests start together. Each result is drawn only if its tab is the current
            // one when the result arrives; otherwise it is drawn when the user switches to that
            // tab.
            initData();
            initDataReply();
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(0);
            }
            GuideManager.showGuide(this, GuideManager.GuideType.my_comment, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // mDrawablePullover stays null when onCreate redirected to login. It is also set to null
        // here, so the release calls run at most once.
        if (null != mDrawablePullover) {
            mDrawablePullover.releaseHolderCache();
            mDrawablePullover.releaseResource();
            mDrawablePullover.destroy();
            mDrawablePullover = null;
        }
        super.onDestroy();
    }

    /**
     * 请求第一次数据
     */
    final void initData() {
        if (null != mDataPullover) {
            // The URL for 30019 is built with no extra parameters. The answer or the failure comes
            // back through pullMyCommentDataListener.
            String url = MetaDetailHelper.getUrl(30019, null);
            mDataPullover.requestData(DataLoader.RequestType.ACT,
                    30019, url,
                    ProtocolData.Response_30019.class, null, null, pullMyCommentDataListener, true);
        }
    }

    /**
     * 加载第二次数据
     */
    final void initDataReply() {
        if (null != mDataPullover) {
            // This mirrors initData for 30020, with results delivered to
            // pullMyCommentReplyDataListener.
            String url = MetaDetailHelper.getUrl(30020, null);
            mDataPullover.requestData(
                    DataLoader.RequestType.ACT,
                    30020,
                    url, ProtocolData.Response_30020.class, null,
                    null, pullMyCommentReplyDataListener, true);
        }
    }

    /*
     * 初始化个人中心标签<br>
     */
    private void initView() {

        // The view is inflated with no parent and is attached to panel_meta_detail in onCreate
        // after this method returns.
        panelMetaDetail = (ViewGroup)View.inflate(this, R.layout.usergrade_type_mycomment, null);
        // 个人中心标签
        tabGroup = (AbstractTabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
        
        AbstractTabGroup.TabItem tab1 = new AbstractTabGroup.TabItem(ApplicationInit.appContext.getString(R.string.label_my_comment));
        AbstractTabGroup.TabItem tab2 = new AbstractTabGroup.TabItem(ApplicationInit.appContext.getString(R.string.reply_to_me));

        // The order of the tabs here fixes their indexes: tab1 is TAG_TAB_FRIST and tab2 is
        // TAG_TAB_SECOND.
        tabGroup.setTabs(tab1, tab2);

        // 设置tab分割线资源
        tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);

        // 设置每个标签的文字颜色的资源id（通过xml设置）
        tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);

        // 设置tab标签的背景
        tabGroup.setTabBackgroundResource(R.drawable.title_selector);

        // 添加标签改变事件
        tabGroup.setOnTabChangeListener(tabChangeListener);

        // 获得第一次加载显示的View
        panel_first = panelMetaDetail.findViewById(R.id.panel_first);

        // 设置无论是否有数据都隐藏panel1
        panel_first.setVisibility(View.INVISIBLE);

        // 获得第一次加载显示的View
        lv_first = (ListView) panelMetaDetail.findViewById(R.id.lv_first);
        // A transparent selector and a zero cache colour hint keep rows from showing a highlight
        // or a solid colour while scrolling.
        lv_first.setSelector(getResources().getDrawable(R.color.transparent));
        lv_first.setFadingEdgeLength(0);
        lv_first.setCacheColorHint(0);
        lv_first.setFastScrollEnabled(true);
        lv_first.setFooterDividersEnabled(true);
        rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);

        // 设置刷新模式
        rg_first.setMode(3);

        // The error panel starts hidden. Only showEmptyView and showErrorView show it, and
        // resetTabPanel hides it again when data arrives.
        rg_first.hideErrorPanel();

        // 添加刷新事件
        rg_first.setOnHeaderViewRefreshListener(new RefreshGroup.OnHeaderViewRefreshListener() {

            // Pulling to refresh on the first tab shows the waiting box and requests 30019 again.
            public void onRefresh() {
                showWaitting();
                initData();
            }

            public void onScrollChanged(int scrollY) {

            }
        });
        
    	// 获得第二次加载显示Panel
        panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
    	
    	// 设置第2次加载显示Panel为隐藏
    	panel_forth.setVisibility(View.INVISIBLE);

        // 获得第二次加载显示List
        lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
        lv_forth.setSelector(getResources().getDrawable(R.color.transparent));
        lv_forth.setFadingEdgeLength(0);
        lv_forth.setCacheColorHint(0);
        lv_forth.setFastScrollEnabled(true);
        // Only the reply list gets an item click listener; the first list has none.
        lv_forth.setOnItemClickListener(onItemClickListener);
        lv_forth.setFooterDividersEnabled(true);

        // 获得第二次加载显示RefreshGroup
        rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);

        // 设置刷新模式
        rg_forth
                .setMode(3);

        // As on the first tab, the error panel stays hidden until an empty or failed answer for
        // 30020 shows it.
        rg_forth.hideErrorPanel();

        rg_forth.setOnHeaderViewRefreshListener(new RefreshGroup.OnHeaderViewRefreshListener() {

            // Unlike the first tab, this refresh does not show the waiting box; it only requests
            // 30020 again.
            public void onRefresh() {
                // 初始化数据
                initDataReply();
            }

            public void onScrollChanged(int scrollY) {

            }
        });

    }

    /**
     * 用来控制标签version只显示不同的内容，而不需要重写刷新数据<br>
     */
    final void resetTabPanel() {

        // The waiting box is hidden before any early return, so it closes even when the panels are
        // missing or no response has arrived.
        hideWaitting();

        if (panel_first == null || panel_forth == null) {
            Log.e("MyCommentActivity", "resetTabPanel null");
            return;
        }

        // 重置所有内容为隐藏
        panel_first.setVisibility(View.INVISIBLE);
        panel_forth.setVisibility(View.INVISIBLE);

        // tab defaults to 0, so a response that arrives before any tab change is drawn as the
        // first tab.
        switch (tab) {
            // 判断并修改加载数据tab
            case TAG_TAB_FRIST: {

                panel_first.setVisibility(View.VISIBLE);
                

                // 获取数据，判断是否为空
                if (null == myCommentResponse_30019) {
                    // With no response yet, the panel is made visible but the list and error panel
                    // keep whatever state they already had.
                    return;
                }
                if (null != myCommentResponse_30019.myComments
                        && myCommentResponse_30019.myComments.size() > 0) {

                    // The first non-empty response creates the adapter and attaches it; later
                    // responses reuse it through setList. This relies on isFrist being cleared
                    // only after mAdapter is assigned, so mAdapter is never null in the else
                    // branch. The list is shown again, since an empty or failed answer hid it.
                    lv_first.setVisibility(View.VISIBLE);
                    if (isFrist) {
                        mAdapter = new MyCommentFirstAdapter(this, myCommentResponse_30019.myComments,
                                mDrawablePullover);
                        lv_first.setAdapter(mAdapter);
                        isFrist = false;
                    } else {
                        mAdapter.setList(myCommentResponse_30019.myComments);
                        mAdapter.notifyDataSetChanged();
                    }

                    // This clears an empty or network error panel left by an earlier answer, now
                    // that the list has rows.
                    rg_first.hideErrorPanel();
                } else {
                    // 显示没有数据的提示信息
                    showEmptyView(tab);
                }

                break;
            }
            case TAG_TAB_SECOND:{

                panel_forth.setVisibility(View.VISIBLE);

                // This is the same early return as the first tab, used while 30020 has not yet
                // delivered a response.
                if (null == myCommentResponse_30020) {
                    return;
                }

                // 解析用户评论回复解析类
                if (null != myCommentResponse_30020.myComments
                        && myCommentResponse_30020.myComments.size() > 0) {

                    // Same create-once rule as the first tab: replyAdapter exists once isForth is
                    // false, so setList in the else branch has an adapter to update.
                    lv_forth.setVisibility(View.VISIBLE);
                    if (isForth) {
                        replyAdapter = new MyCommentSecondAdapter(this,
                                myCommentResponse_30020.myComments, mDrawablePullover);
                        lv_forth.setAdapter(replyAdapter);
                        isForth = false;
                    } else {
                        replyAdapter.setList(myCommentResponse_30020.myComments);
                        replyAdapter.notifyDataSetChanged();
                    }

                    // Example: an empty 30020 answer hid lv_forth and showed the reply message. A
                    // later refresh with 3 items makes lv_forth visible again, creates
                    // replyAdapter if isForth is still true, and then hides the message.
                    rg_forth.hideErrorPanel();
                } else {
                    // 显示没有数据的提示信息
                    showEmptyView(tab);
                }

                break;
            }

        }
    }

    /**
     * 当数据加载时间比较长时，显示等待框，提升用户体验<br>
     */
    protected void showWaitting() {
        // getParent is non-null only when this activity is embedded in a parent activity. Only
        // then, and only if that parent is a BaseActivity, is a waiting box shown; otherwise the
        // call does nothing.
        Activity activity = getParent();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(false, 1, true);
        }
    }

    /**
     * 隐藏等待框<br>
     */
    protected void hideWaitting() {
        Activity activity = getParent();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
    }

    /**
     * 停止刷新<br>
     */
    private void forceRefreshComplete() {

        // Stops both tabs' refreshes, the visible tab's too; refreshViewComplete(tab) stops a
        // specific tab.
        if (rg_first != null && rg_first.isRefreshing()) {
            // Each group is completed only if it is refreshing, so calling this after a request
            // that no pull started is harmless for both tabs.
            rg_first.completeRefresh();
        }

        if (rg_forth != null && rg_forth.isRefreshing()) {
            rg_forth.completeRefresh();
        }

    }

    /**
     * 停止指定tab的刷新<br>
     */
    final void refreshViewComplete(int tab) {
        // The tab argument is used here, not the tab field, so the caller chooses which group
        // stops.
        switch (tab) {
            case TAG_TAB_FRIST: {
                if (rg_first != null && rg_first.isRefreshing()) {
                    rg_first.completeRefresh();
                }
                break;
            }
            case TAG_TAB_SECOND: {
                if (rg_forth != null && rg_forth.isRefreshing()) {
                    rg_forth.completeRefresh();
                }
                break;
            }
        }
    }

    /**
     * 显示没有数据的View<br>
     */
    final void showEmptyView(int tab) {
        switch (tab) {
            case TAG_TAB_FRIST: {

                // The data is checked again so callers can use this unconditionally. Example: a
                // 30019 response with 4 comments returns here and leaves the list visible, while
                // one with 0 comments or a null list hides lv_first and shows the message.
                if (myCommentResponse_30019 != null
                        && (myCommentResponse_30019.myComments != null && myCommentResponse_30019.myComments
                                .size() > 0)) {
                    return;
                }

                if (lv_first != null) {
                    lv_first.setVisibility(View.GONE);
                }

                if (rg_first != null) {

                    // Each tab has its own empty message: meta_my_comment here and
                    // meta_my_comment_reply on the second tab.
                    rg_first.setErrorMessage(getString(R.string.meta_my_comment));
                    rg_first.showErrorPanel();

                }
                break;

            }
            case TAG_TAB_SECOND: {

                if (myCommentResponse_30020 != null
                        && (myCommentResponse_30020.myComments != null && myCommentResponse_30020.myComments
                                .size() > 0)) {
                    return;
                }

                if (lv_forth != null) {
                    lv_forth.setVisibility(View.GONE);
                }

                if (rg_forth != null) {

                    rg_forth.setErrorMessage(getString(R.string.meta_my_comment_reply));
                    rg_forth.showErrorPanel();

                }
                break;

            }

        }

    }

    /**
     * 当网络错误时进行的处理，无数据时显示提示，并显示Toast<br>
     */
    final void showErrorView(int tab) {
        switch (tab) {
            case TAG_TAB_FRIST: {

                // The list is replaced by the network error panel only when there is nothing to
                // show. Example: if 5 comments were already loaded and a refresh fails, the list
                // stays and only the toast appears.
                if (myCommentResponse_30019 == null
                        || myCommentResponse_30019.myComments == null
                        || myCommentResponse_30019.myComments.size() <= 0) {
                    // 如果没有数据，则隐藏列表
                    if (lv_first != null) {
                        lv_first.setVisibility(View.GONE);
                    }

                    if (rg_first != null) {
                        rg_first.setNetworkErrorMessage();
                        rg_first.showErrorPanel();
                    }
                }
                // The toast is shown on every failure, whether or not earlier data is still on
                // screen.
                ToastUtil.show(R.string.network_error);
                break;
            }

            case TAG_TAB_SECOND: {
                if (myCommentResponse_30020 == null
                        || myCommentResponse_30020.myComments == null
                        || myCommentResponse_30020.myComments.size() <= 0) {
                    // 如果没有数据，则隐藏列表
                    if (lv_forth != null) {
                        lv_forth.setVisibility(View.GONE);
                    }

                    if (rg_forth != null) {
                        rg_forth.setNetworkErrorMessage();
                        rg_forth.showErrorPanel();
                    }
                }

                ToastUtil.show(R.string.network_error);
                break;
            }
        }
    }
    
	/**
     * 加载用户评论数据监听
     */
    private PullCallback<ProtocolData.Response_30019> pullMyCommentDataListener = new PullCallback<ProtocolData.Response_30019>() {
        @Override
        public void onPulled(
                int id,
                ProtocolData.Response_30019 detail, DataLoader.DataLoadResult result) {
        	
            // 停止刷新
            forceRefreshComplete();

            hideWaitting();

            // Assigning replaces any earlier response. A null detail therefore clears the stored
            // data, and resetTabPanel then stops after making the panel visible.
            myCommentResponse_30019 = detail;
            resetTabPanel();

            if (!tabGroup.isChangeTabAnim()) {
                // 设置tab允许可以切换
                tabGroup.setChangeTabAnim(true);
            }

        }

        @Override
        public void onError(int id, int errorCode, DataLoader.DataLoadResult result) {
            // 停止刷新
            forceRefreshComplete();

            hideWaitting();

            // The first tab is always named here, whatever tab is selected. When the second tab is
            // current, this updates the hidden first panel and shows the toast.
            showErrorView(TAG_TAB_FRIST);

            // A failure re-enables all tabs, so the user can still switch tabs after an error.
            if (!tabGroup.isEnabledAllTab()) {
                tabGroup.setEnabledAllTab(true);
            }

        }

    };

    /**
     * 加载用户评论回复
     */
    private PullCallback<ProtocolData.Response_30020> pullMyCommentReplyDataListener = new PullCallback<ProtocolData.Response_30020>() {

        @Override
        public void onPulled(
                int id,
                ProtocolData.Response_30020 detail, DataLoader.DataLoadResult result) {

            // 停止刷新
            forceRefreshComplete();

            hideWaitting();

            myCommentResponse_30020 = detail;
            // resetTabPanel reads the current tab, as for 30019: the replies are drawn when tab 1
            // is selected, else when the user switches to it.
            resetTabPanel();

            if (!tabGroup.isChangeTabAnim()) {
                // 设置tab允许可以切换
                tabGroup.setChangeTabAnim(true);
            }
        }

        @Override
        public void onError(int id, int errorCode, DataLoader.DataLoadResult result) {
            // 停止刷新
            forceRefreshComplete();

            hideWaitting();

            // The error is always applied to the second tab's panel, matching this request's
            // protocol rather than the selected tab.
            showErrorView(TAG_TAB_SECOND);

            // 设置tab切换，允许点击
            if (!tabGroup.isEnabledAllTab()) {
                tabGroup.setEnabledAllTab(true);
            }
        }
    };

    /*
     * 标签切换监听<br>
     */
    private AbstractTabGroup.TabSelectListener tabChangeListener = new AbstractTabGroup.TabSelectListener() {

        @Override
        public void onTabChanged(AbstractTabGroup group, int index) {
            switch (index) {

                case TAG_TAB_FRIST: {
                    // tab must be stored before resetTabPanel because that method reads the field
                    // to choose the panel. The data is not fetched again when switching tabs.
                    tab = TAG_TAB_FRIST;

                    resetTabPanel();
                    
                    break;
                }

                case TAG_TAB_SECOND: {
                    tab = TAG_TAB_SECOND;

                    resetTabPanel();

                    break;
                }

            }
        }

    };

    /**
     * 回复列表项点击事件处理器
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
                AdapterView<?> parent, View view,
                int position, long id) {
            // The tag is checked to be the reply adapter's view holder before it is cast, so rows
            // with another tag are ignored.
            Object obj = view.getTag();
            if (obj == null
                    || !(obj instanceof MyCommentSecondAdapter.MyCommentViewHolder)) {
                return;
            }

            MyCommentSecondAdapter.MyCommentViewHolder holder = (MyCommentSecondAdapter.MyCommentViewHolder) obj;
            if (holder == null) {
                return;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reward request code is handled, and it reloads the 30019 comments whatever the
        // result code is. The reply list is not requested again.
        switch (requestCode) {
            case MyCommentActivity.INTENT_CODE_REWARD:

                initData();
                break;
        }
    }
}
