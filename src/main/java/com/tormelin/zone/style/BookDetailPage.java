/*
 * Builds and drives the book detail screen. It inflates layout_book_detail and wires the top
 * navigation bar, a four-slot bottom tab row, a comment input with a smiley panel, and a
 * StyleLayout that loads and shows the content. Most user actions are forwarded to the owning
 * StyleActivity, while loading, reloading, history and listener calls pass straight to the
 * StyleLayout. In transparent mode, scroll listeners fade the bar in and switch the comment tab's
 * icon, and onStop and onDestroy remove them. Tab state lives in TabHolder objects whose index
 * matches the tab views, and the comment tab's icon tag records which icon is shown.
 */
package com.tormelin.zone.style;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bugs.BugReporter;
import com.tormelin.chat.SpanEditText;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.drawable.DrawableHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ActionRepeatController;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.adapter.creator.widget.NavigationView;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.StyleListView;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.ArrayList;

/**
 * One instance is the click, focus, text-change and bug reporter callback for every view it wires,
 * so onClick tells the sources apart by view id.
 */
public class BookDetailPage extends BasePage implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, BugReporter.BugReporterCallback {
	View rootView;
	NavigationView topBar;
	private View editCommentView;
	private View commentZanView;
	StyleLayout styleLayout;
	private SpanEditText commentEdit;
	private Button sendButton;
	private View upvoteView;
	private TextView commentsCountView;
	private ImageView smileyToggle;
	SmileyView smileyView;
	/**
	 * Has four slots filled in bindViews, in the same order as tabHolders. Index 1 is tab_text2,
	 * which onClick, bindItem and ListScrollListener treat as the comment tab.
	 */
	public View[] tabViews;
	private TextView readButton;	
	private ViewGroup bottomMenu;
	View tabText1Container;
	/**
	 * BarOpaqueScrollListener reads this view directly to decide whether to call hideShareTip.
	 */
	View shareTipView;
	/**
	 * The helper listener and task classes reach the activity's handlers through this field.
	 */
	StyleActivity activity;
	/**
	 * Stays null until InitBugReporterTask runs, about 1000 ms after initViews posts it, which is
	 * why onDestroy checks for null.
	 */
	BugReporter bugReporter;
	private TextView sendRewardView;
	/**
	 * rootView must be inflated before anything else, because bindViews and initViews both look up
	 * views in it. bindViews creates the tab holders, onInitViews is an empty hook, and initViews
	 * wires the remaining views.
	 */
	public BookDetailPage(StyleActivity activity) {
		super(activity);
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.layout_book_detail, null);
		bindViews(rootView);
		onInitViews();
		initViews();
	}

	public View getRootView() {
		return rootView;
	}	
	
	public void onInitViews(){
		
	}
	
	@Override
	public void onClick(View v) {
		// A click that ActionRepeatController rejects for this view's hash code with a 1000 delay
		// is dropped before any branch runs.
		if(!ActionRepeatController.isEnabledWithDelay(v.hashCode(), 1000)){
			return;
		}
		ProtocolData.PortalItem_Style19_Child item;
		int vid = v.getId();
		switch (vid) {
		case R.id.chat_img_type_selected:
			// Toggles between the smiley panel and the soft keyboard. The toggle image shows the
			// mode a tap will switch to.
			if (smileyView.isShowing()) {
				smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
				commentEdit.requestFocus();
				ClickUtil.showSoftInput(commentEdit);				
				smileyView.setShow(false);
			} else {
				smileyToggle.setImageResource(R.drawable.smiley_key_normal);
				ClickUtil.hideSoftInput(commentEdit);
				// The panel is shown 100 ms later by ShowSmileyTask, not in the same call that
				// asks the keyboard to hide.
				commentEdit.postDelayed(new ShowSmileyTask(this), 100);								
			}
			break;
		case R.id.send_btn:
			// The target id comes from the send button's tag, set by setSendTag or submitComment.
			activity.sendComment((String) sendButton.getTag(),
					commentEdit.getText().toString());
			break;
			
		case R.id.sendreward:
			activity.doReward(sendRewardView);
			break;
			
		case R.id.tab_text1:
		case R.id.tab_text2:
		case R.id.tab_text3:
		case R.id.tab_text4:
			// Only the second tab clears its count tip when tapped. The other tabs go straight to
			// the item dispatch.
			switch(vid){
			case R.id.tab_text2:
				tabHolders[1].tipView.setVisibility(View.GONE);
				break;
				default:
					break;
			}
			// The tag is the item stored by TabHolder.bindItem, so a tab never bound by
			// setTabItems passes null.
			item = (ProtocolData.PortalItem_Style19_Child) v.getTag();
			activity.onTabClick(item);
			break;
		case R.id.back:
			activity.onBackClick();
			break;
		case R.id.right_view:
			activity.onRightViewClick();
			break;
		case R.id.btn_read:
			activity.onReadClick();
			break;
		case R.id.upvote:
			activity.onUpvoteClick(upvoteView);
			break;
		case R.id.editComment:
			activity.onEditCommentClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates one TabHolder per tab view and makes this page each tab's click listener. The loop
	 * expects all four tab ids to exist in the layout.
	 */
	private void bindViews(View rootView) {
		bottomMenu = (ViewGroup)rootView.findViewById(R.id.buttom_menu);
		
		tabViews = new View[4];
		tabHolders = new TabHolder[4];		
		
		tabText1Container = rootView.findViewById(R.id.rl_tab_text1);		
		tabViews[0] = rootView.findViewById(R.id.tab_text1);
		tabViews[1] = rootView.findViewById(R.id.tab_text2);
		tabViews[2] = rootView.findViewById(R.id.tab_text3);
		tabViews[3] = rootView.findViewById(R.id.tab_text4);
		
		for(int i = 0; i < 4; i++){
			View view = tabViews[i];
			tabHolders[i] = new TabHolder();
			tabHolders[i].bindViews(view);
			
			view.setOnClickListener(this);
		}
		
		readButton = (TextView) rootView.findViewById(R.id.btn_read);
		readButton.setOnClickListener(this);
	}
	
	public void setBottomMenuVisible(boolean visible){
		bottomMenu.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Looks up and wires the top bar, comment bar, smiley panel, reward view and share tip. The
	 * smiley panel starts hidden and is tied to commentEdit as its input target.
	 */
	private void initViews() {

		final View rootView = this.rootView;

		topBar = (NavigationView) rootView.findViewById(R.id.topBar);

		editCommentView = rootView.findViewById(R.id.editComment);
		editCommentView.setOnClickListener(this);

		commentZanView = rootView.findViewById(R.id.comment_zan);

		styleLayout = (StyleLayout) rootView.findViewById(R.id.style_content);

		commentEdit = (SpanEditText) rootView.findViewById(R.id.comments);

		sendButton = (Button) rootView.findViewById(R.id.send_btn);
		upvoteView = rootView.findViewById(R.id.upvote);
		commentsCountView = (TextView) rootView
				.findViewById(R.id.comments_count);
		sendButton.setOnClickListener(this);
		upvoteView.setOnClickListener(this);

		smileyToggle = (ImageView) rootView
				.findViewById(R.id.chat_img_type_selected);
		smileyToggle.setOnClickListener(this);

		smileyView = (SmileyView) rootView.findViewById(R.id.smileyView);
		smileyView.setParam(commentEdit);
		smileyView.setStyle(1);
		smileyView.setShow(false);
		commentEdit.addTextChangedListener(this);
		commentEdit.setOnFocusChangeListener(this);
		
		// This findViewById searches rootView, the same as the direct lookups above.
		sendRewardView = (TextView)findViewById(R.id.sendreward);
		sendRewardView.setOnClickListener(this);		

		shareTipView = findViewById(R.id.share_tip);

		// The bug reporter is created after a 1000 ms delay, not during construction.
		commentEdit.postDelayed(new InitBugReporterTask(this), 1000);
	}

	/**
	 * The null check lets reload be called before the layout field is set, in which case it does
	 * nothing.
	 */
	public void reload(String url, boolean force) {
		if (styleLayout != null) {
			styleLayout.reload(url, force);
		}
	}

	public void onSmileyShown() {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		onCommentFocusChanged(hasFocus);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The send button is shown and enabled only while the comment text is non-empty. For example,
	 * clearing the text hides it again.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String content = commentEdit.getText().toString();
		int len = content.length();
		sendButton.setEnabled(len > 0);
		sendButton.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
	}

	public void showKeyboard() {
		commentEdit.requestFocus();
		ClickUtil.showSoftInput(commentEdit);
		onCommentFocusChanged(true);
	}

	/**
	 * Does the same thing whatever the flag is: it shows the send button and smiley toggle and
	 * hides the comment count.
	 */
	void onCommentFocusChanged(boolean focus) {
		sendButton.setVisibility(View.VISIBLE);
		commentsCountView.setVisibility(View.GONE);
		smileyToggle.setVisibility(View.VISIBLE);
	}

	public void setReadButtonText(String hint) {
		readButton.setText(hint);
	}

	public void setContentFlags(boolean atStart, boolean atEnd) {
		styleLayout.setContentFlags(atStart, atEnd);
	}

	public void resetContent() {
		styleLayout.reset();
	}

	public void restoreHistory(StyleLayout.HistoryState historyState) {
		styleLayout.setHistoryState(historyState);
	}

	public void loadContent(String url, boolean checkRefresh,
			boolean needCache, boolean style18, boolean smartBar) {
		styleLayout.loadContent(url, checkRefresh, needCache, style18, smartBar);
	}

	public StyleLayout.HistoryState getHistoryState() {
		return styleLayout.getHistoryState();
	}

	public void setDrawablePullover(IDrawablePullover dp) {
		styleLayout.setDrawablePullover(dp);
	}

	public void setStyleListener(StyleLayout.StyleLayoutListener styleListener) {
		styleLayout.setStyleLayoutListener(styleListener);
	}

	public void setDataPullover(DataLoader dataLoader) {
		styleLayout.setDataPullover(dataLoader);
	}

	public void setStyleClickListener(SuperStyleView.StyleClickListener styleClickListener) {
		styleLayout.setOnStyleClickListener(styleClickListener);
	}

	/**
	 * Each scroll listener is removed from the observer it was added to. The top listener comes
	 * from the top bar, and the tab listener from the second tab's tip view. Both fields are then
	 * nulled so applyTopBarMode creates fresh ones.
	 */
	@Override
	public void onDestroy() {
		if (topScrollListener != null && topBar != null) {
			topBar.getViewTreeObserver().removeOnScrollChangedListener(
					topScrollListener);
			topScrollListener = null;
		}
		if (tabScrollListener != null && tabHolders[1].tipView != null) {
			tabHolders[1].tipView.getViewTreeObserver()
					.removeOnScrollChangedListener(tabScrollListener);
			tabScrollListener = null;
		}
		if (bugReporter != null) {
			bugReporter.release();
		}
		styleLayout.destroy();
	}

	public StyleLayout getStyleLayout() {
		return styleLayout;
	}

	@Override
	public void onPause() {
		styleLayout.pause();
	}

	/**
	 * Unlike onDestroy, this keeps the listener reference, so a later applyTopBarMode(true)
	 * re-adds the same instance without calling prepareTransparent again.
	 */
	@Override
	public void onStop() {
		if (topScrollListener != null) {
			topBar.getViewTreeObserver().removeOnScrollChangedListener(
					topScrollListener);
		}
	}

	/**
	 * Reads the form list from the layout's current page data.
	 */
	public ArrayList<ProtocolData.PortalForm> getPortalForms() {
		return styleLayout.getPageData().formList;
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * A null or empty title leaves the current title unchanged.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			topBar.setTitle(title);
		}
	}

	/**
	 * The resource ids are passed first, then the background and text color are replaced with the
	 * skin's versions of the same selectors.
	 */
	public void setTopBarRightButton(int res) {
		topBar.setUpRightView(0, res,
				R.drawable.btn_topbar_edge_selector,
				R.color.btn_topbar_text_selector,
				new RightViewClickListener(this));
		topBar.setUpRightViewBg(SkinManager.getInstance().getDrawable(
				"btn_topbar_edge_selector"));
		topBar.setUpRightViewTextColor(SkinManager.getInstance()
				.getColorStateList("btn_topbar_text_selector"));
	}

	/**
	 * False leaves whatever right view was set before. The share setter behaves the same way.
	 */
	public void setSearchVisible(boolean navSearchVisible) {
		if (navSearchVisible) {
			topBar.setUpRightView(0, R.string.detail_search, R.drawable.btn_shop_search_selector, 0,
					new SearchClickListener(this));
			topBar.setUpRightViewBg(SkinManager.getInstance().getDrawable(
					"btn_shop_search_selector"));
		}
	}

	public void setShareVisible(boolean navShareVisible) {
		if (navShareVisible) {
			topBar.setUpRightView(0, R.string.detail_share, R.drawable.share_button_layer_selector, 0,
					new ShareClickListener(this));
			topBar.setUpRightViewBg(SkinManager.getInstance().getDrawable(
					"share_button_layer_selector"));
		}
	}

	/**
	 * BarOpaqueScrollListener calls this once the scroll offset passes 10. The argument does not
	 * affect the result.
	 */
	public void hideShareTip(boolean fromBottomBar) {
		if (shareTipView != null) {
			shareTipView.setVisibility(View.GONE);
		}
	}

	public void setCommentZanVisible(boolean commentZanVisible) {
		commentZanView.setVisibility(commentZanVisible ? View.VISIBLE
				: View.GONE);
	}

	public void setRightVisible(boolean rightVisible) {
		topBar.setRightVisible(rightVisible);
	}

	/**
	 * A sort other than 0 shows the descending label and the selected state. A value of 0
	 * shows ascending.
	 */
	public void setSortButton(int sort) {
		topBar.setUpRightView(R.drawable.sort_state_selector,
				sort != 0 ? R.string.sort_des
						: R.string.sort_asc, 0,
				R.color.uniform_topbar_righttext_color, new SortClickListener(
						this));
		topBar.setUpRightSelectState(sort != 0);
		topBar.setUpRightViewLeftComponentDrawable(SkinManager.getInstance()
				.getDrawable("sort_state_selector"));
		topBar.setUpRightViewBg(null);
		topBar.setUpRightViewTextColor(SkinManager.getInstance()
				.getColorStateList("btn_topbar_text_selector"));
	}

	public void setCommentText(String text) {
		commentEdit.setText(text);
	}

	public void setCommentHint(String string) {
		commentEdit.setHint(string);
	}

	/**
	 * The keyboard and smiley panel are always closed. The input bar is reset only when the
	 * comment text is already empty.
	 */
	public void submitComment(CommentDraft draft) {
		ClickUtil.hideSoftInput(commentEdit);
		hideSmiley();

		if (TextUtils.isEmpty(commentEdit.getText().toString())) {
			sendButton.setVisibility(View.GONE);
			commentsCountView.setVisibility(View.VISIBLE);
			smileyToggle.setVisibility(View.GONE);
			// Restores the draft's target id as the send tag and clears the draft's reply text. It
			// then sets the default hint.
			sendButton.setTag(draft.getTargetId());
			draft.setReplyText("");
			draft.setContent(commentEdit.getText().toString());		
			commentEdit.setText("");
			commentEdit.setHint(R.string.i_have_something_to_say);
		}
	}

	public void hideSmiley() {
		smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
		smileyView.setShow(false);
	}

	public void setCommentsCount(int commentsCount) {
		commentsCountView.setText(context.getString(R.string.comments_count, commentsCount));
	}

	public void setSendTag(String sid) {
		sendButton.setTag(sid);
	}

	public void setUpvoteTag(String sid) {
		upvoteView.setTag(sid);
	}

	public void setUpvoteSelected(boolean selected) {
		upvoteView.setSelected(selected);
	}

	/**
	 * In transparent mode the content gets no top margin, so it sits under the bar, and its header
	 * is pushed down by the navigation bar height. Opaque mode does the reverse. The pull-refresh
	 * style switches between 11 and 12.
	 */
	public void applyTopBarMode(boolean transparent) {
		topBar.resetTopBar();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) styleLayout
				.getLayoutParams();
		int navigationBarHeight = SmartBarUtils.getNavigationBarHeight(context);
		params.topMargin = transparent ? 0 : navigationBarHeight;
		styleLayout.setLayoutParams(params);
		styleLayout.setDownPullRefreshStyle(transparent ? 11 : 12);
		styleLayout.setHeaderViewMarginTop(transparent ? navigationBarHeight : 0);
		if (transparent) {
			topBar.setUpRightView2(
					SkinManager.getInstance().getDrawable(
							"book_collect_layer_selector"), collectClickListener);
			topBar.setUpLeft(SkinManager.getInstance().getDrawable(
					"btn_topbar_back_layer_selector"));
		}
		// Each listener is created once per page and reused across calls, until onDestroy nulls
		// it.
		if (transparent && tabScrollListener == null) {
			tabScrollListener = new ListScrollListener(this);
		}
		if (transparent) {
			// prepareTransparent runs only when the opacity listener is first created. That
			// listener's animate flag is always true here.
			if (topScrollListener == null) {
				topBar.prepareTransparent();
				topScrollListener = new BarOpaqueScrollListener(this, transparent);
			}
			// Registration happens on every transparent call, including calls that reuse an
			// existing listener.
			topBar.getViewTreeObserver().addOnScrollChangedListener(
					topScrollListener);			
			tabHolders[1].tipView.getViewTreeObserver().addOnScrollChangedListener(
					tabScrollListener);			
		}			
	}

	/**
	 * The bar's second right view gets the inverse of the given flag as its select state.
	 */
	public void setCollectSelected(boolean selected) {
		topBar.setUpRightView2SelectState(!selected);
	}

	/**
	 * Returns 0 when there is no content view. A StyleListView reports its own scroll offset, and
	 * any other view reports getScrollY.
	 */
	final int getScrollOffset() {
		View view = styleLayout.getContentView();
		return view == null ? 0 : view instanceof StyleListView ? ((StyleListView) view)
				.getScrollOffset() : view.getScrollY();
	}

	public void setModelCode(int code) {
		styleLayout.setModelCode(code);
	}

	/**
	 * Only the first four items are used. For example, three items bind and show holders 0 to 2
	 * and hide holder 3, and an empty list hides every tab.
	 */
	public void setTabItems(ArrayList<ProtocolData.PortalItem_Style19_Child> items) {
		int size = items.size();
		int length = tabHolders.length;
		for (int i = 0; i < length; i++) {
			TabHolder holder = tabHolders[i];
			if (i < size) {
				holder.bindItem(items.get(i));
			}
			holder.itemView.setVisibility(i < size ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * One listener serves both the whole bar and its title.
	 */
	public void setUpScrollToTop() {
		ScrollToTopListener listener = new ScrollToTopListener(this);
		topBar.setOnClickListener(listener);
		topBar.setUpTitleListener(listener);
	}

	public void setTabText1Visible(boolean visible) {
		tabText1Container.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Caches the icon, name and tip views of one bottom tab. itemView is the tab itself, whose tag
	 * holds the bound item.
	 */
	class TabHolder {
		ImageView icon;
		TextView nameView;
		TextView tipView;
		View itemView;

		private TabHolder() {
		}

		public void bindViews(View v) {
			icon = (ImageView) v.findViewById(R.id.icon);
			nameView = (TextView) v.findViewById(R.id.name);
			tipView = (TextView) v.findViewById(R.id.tip);
			itemView = v;
		}

		/**
		 * Chooses the icon, label and tip by item type. Types not handled below keep whatever the
		 * views showed before.
		 */
		public void bindItem(ProtocolData.PortalItem_Style19_Child item) {
			itemView.setTag(item);

			String countString;
			switch (item.type) {
				case 0:
					icon.setImageResource(R.drawable.book_collect);
					nameView.setText(context.getString(R.string.add_collect));
					break;
			case 1:
				icon.setImageResource(R.drawable.tab_book_detail_reward);
				nameView.setText(context.getString(R.string.label_reward));
				break;
			case 2:
				// The icon tag records the comment icon state: 1 means detail_bottom_comment is
				// shown, 0 means tab_book_detail_comment. The first bind sets 0 without a check.
				if (icon.getTag() == null) {
					icon.setTag(0);
					icon.setImageResource(R.drawable.tab_book_detail_comment);
				}
				else if (styleLayout.isCommentShown()) {
					if (tabHolders[1].tipView.getVisibility() == View.VISIBLE) {
						tabHolders[1].tipView.setVisibility(View.GONE);
					}
					if (tabHolders[1].icon.getTag() != null && (Integer)tabHolders[1].icon.getTag() == 0) {
						tabHolders[1].icon.setImageResource(R.drawable.detail_bottom_comment);
						tabHolders[1].icon.setTag(1);
					}					
					
				}else{
					if (tabHolders[1].icon.getTag() != null && 1 == (Integer)tabHolders[1].icon.getTag()) {
						tabHolders[1].icon.setImageResource(R.drawable.tab_book_detail_comment);
						tabHolders[1].icon.setTag(0);
					}	
				}			
				nameView.setText(context.getString(R.string.label_comment));
				// The count is handled as text. A non-positive count or a value that fails to
				// parse hides the tip.
				countString = item.newCount + "";
				try {
					if (!TextUtils.isEmpty(countString)
							&& Integer.valueOf(countString) > 0) {
						try {
							// Counts above 99 are capped. For example, 150 is shown as "99+", and
							// 7 is shown as "7".
							if (Integer.valueOf(countString) > 99)
								tipView.setText("99+");
							else
								tipView.setText(countString);
						} catch (Exception ex) {
							ex.printStackTrace();
							tipView.setText(countString);
						}
						// The background is chosen from the length of the raw count, so 7 gets the
						// single background, while 12 and 150 get the wider one.
						if (countString.length() > 1) {
							DrawableHelper.setBackground(tipView, context.getResources()
									.getDrawable(R.drawable.book_detail_comment_count_bg));
						} else {
							DrawableHelper.setBackground(tipView, context.getResources()
									.getDrawable(R.drawable.book_detail_comment_count_single));
						}
						tipView.setVisibility(View.VISIBLE);
					} else {
						tipView.setVisibility(View.GONE);
					}
				} catch (Exception ex) {
					tipView.setVisibility(View.GONE);
				}
				break;
			case 3:
			case 4:
				// Types 3 and 4 share a label and differ only in their icon.
				icon.setImageResource(item.type == 3 ? 
						R.drawable.tab_bottom_gift_selector : R.drawable.tab_book_detail_gift);
				nameView.setText(context.getString(R.string.head_id_mon_ticket));
				break;
			case 6:
				icon.setImageResource(R.drawable.tab_book_detail_download);
				nameView.setText(context.getString(R.string.batch_buy_button_1));
				
				// The tip shows the item's tips text on the discount background only when that
				// text is non-empty.
				if (!TextUtils.isEmpty(item.tips)){
					tipView.setText(item.tips);
					DrawableHelper.setBackground(
							tipView, context.getResources().getDrawable(
							R.drawable.book_detail_chapter_discount));				
					tipView.setVisibility(View.VISIBLE);
				}else{
					tipView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Closes the smiley panel and resets its toggle icon when the bug reporter starts.
	 */
	@Override
	public void onStartBugReporter() {
		if (smileyView.isShowing()) {
			smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
			smileyView.setShow(false);
		}
	}
	
	@Override
	public void onStopBugReporter() {
	}

	/**
	 * Both listeners are null until applyTopBarMode(true) creates them.
	 */
	private ViewTreeObserver.OnScrollChangedListener topScrollListener;
	private ViewTreeObserver.OnScrollChangedListener tabScrollListener;

	/**
	 * Attached to the bar's second right view in transparent mode.
	 */
	private View.OnClickListener collectClickListener = new CollectClickListener(this);

	
	public void setRewardTag(String tag){
		sendRewardView.setTag(tag);
	}
	
	public void hideFensButton() {
		findViewById(R.id.fensButton).setVisibility(View.GONE);
	}

	public void showFensButton() {
		findViewById(R.id.fensButton).setVisibility(View.VISIBLE);
	}
	/**
	 * Created in bindViews with the same indexes as tabViews.
	 */
	TabHolder[] tabHolders;	
}
