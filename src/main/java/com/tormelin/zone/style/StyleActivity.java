package com.tormelin.zone.style;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.online.OnlineBookHelper;
import com.tormelin.bookread.text.CommentActivity;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookread.text.ReadRewardDialog;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.view.StyleLayout;

import java.io.File;

/**
 * The screen of one store page ("code_visit_url"), shown in a BookDetailPage. With
 * "PARAM_MODEL_CODE" 1 it is the detail page of the resource its url names (restype, id): a clear
 * top bar that turns opaque as the page scrolls, with collect and share; the bottom tabs of the
 * page's DETAIL_TAB form and the read button (the link of the page's first item). The page of a
 * comment (commentid) has the comment box, which replies to the comment and upvotes it, and the
 * replies' order on the right. The search page (keyword) asks for its key on the right button;
 * any other page has the search button there.
 */
public class StyleActivity extends BaseActivity implements StyleLayout.StyleLayoutListener {
	/** The store's search page; the key is added to it. */
	static final String SEARCH_URL = "?ActionID=8001&ChannelId=4&keyword=";

	BookDetailPage page;
	String url;
	String bookId;
	int resType = ResTypes.RES_TYPE_INVALID;
	String bookName;
	String readLink;
	CommentDraft draft;
	int sort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("code_visit_url");
		int modelCode = getIntent().getIntExtra("PARAM_MODEL_CODE", 0);
		// code_visit_url must be present; Uri.parse throws on null.
		Uri uri = Uri.parse(url);
		bookId = uri.getQueryParameter("id");
		try {
			// A missing restype also throws NumberFormatException here, so resType stays
			// RES_TYPE_INVALID.
			resType = Integer.parseInt(uri.getQueryParameter("restype"));
		} catch (NumberFormatException e) {
		}
		String commentId = uri.getQueryParameter("commentid");

		page = new BookDetailPage(this);
		setContentView(page.getRootView());
		page.setModelCode(modelCode);
		page.setStyleListener(this);
		page.setUpScrollToTop();
		page.setBottomMenuVisible(modelCode == 1);
		page.setCommentZanVisible(commentId != null);
		// The list's header is as tall as the top bar, so the first item starts below the bar.
		page.getStyleLayout().setListViewHeadViewHeight(getResources().getDimensionPixelSize(R.dimen.topbar_height));
		if (modelCode == 1) {
			page.applyTopBarMode(true);
			page.setShareVisible(true);
		} else {
			page.applyTopBarMode(false);
			page.hideShareTip(false);
			if (commentId != null) {
				draft = new CommentDraft(commentId);
				GuideManager.showGuide(this, GuideManager.GuideType.reward_comment, 500);
				// sort starts at 0; onSortClick flips it.
				page.setSortButton(sort);
			} else if (uri.getQueryParameter("keyword") != null) {
				page.setTopBarRightButton(R.string.detail_search);
			} else {
				page.setSearchVisible(true);
			}
		}
		page.reload(url, false);
	}

	@Override
	public void onPageLoaded(ProtocolData.Response_8001 data) {
		// formList must not be empty. The first form is the page's head, and its caption is the
		// title.
		ProtocolData.PortalForm head = data.formList.get(0);
		page.setTitle(head.caption);
		// Only a url with an id gives a book. Without one, bookName and readLink stay null, and
		// onReadClick does nothing.
		if (bookId != null && !head.dataItemList.isEmpty()) {
			bookName = head.caption;
			readLink = head.dataItemList.get(0).href;
			page.setRewardTag(bookId);
			page.setCollectSelected(BookShelfUtils.findBookShelfItem(bookId) != null);
		}
		for (ProtocolData.PortalForm form : data.formList) {
			// Every DETAIL_TAB form with items sets the tabs, so the last such form wins.
			if (form.style == NdDataConst.FormStyle.DETAIL_TAB.value && !form.dataItemList.isEmpty()) {
				page.setTabItems(((ProtocolData.PortalItem_Style19) form.dataItemList.get(0)).items);
			}
		}
		// On a comment page, the head's first item is the comment and the second form holds its
		// replies. The count is that form's items.
		if (draft != null && data.formList.size() > 1 && !head.dataItemList.isEmpty()) {
			ProtocolData.PortalItem_Style9 comment = (ProtocolData.PortalItem_Style9) head.dataItemList.get(0);
			page.setSendTag(comment.commentID);
			page.setUpvoteTag(comment.commentID);
			// No buttons means not upvoted.
			page.setUpvoteSelected(!comment.buttons.isEmpty() && comment.buttons.get(0).checked);
			page.setCommentsCount(data.formList.get(1).dataItemList.size());
		}
	}

	public void onTabClick(ProtocolData.PortalItem_Style19_Child item) {
		if (item == null) {
			return;
		}
		// Types 0 to 4 are fixed actions. Any other type follows the item's href, and only when it
		// has one.
		switch (item.type) {
			case 0:
				onCollectClick();
				break;
			case 1:
				startReward(bookId);
				break;
			case 2:
				startActivity(new Intent(this, CommentActivity.class)
						.putExtra(CommentActivity.EXTRA_BOOK_ID, bookId).putExtra(CommentActivity.EXTRA_RES_TYPE, resType));
				break;
			case 3:
			case 4:
				new ReadRewardDialog(this, bookId).show();
				break;
			default:
				if (!TextUtils.isEmpty(item.href)) {
					NdActionHandler.from(this).execute(null, item.href, null, null, true);
				}
				break;
		}
	}

	/** Puts the book on the shelf (an online book's .ndl file). */
	public void onCollectClick() {
		File file = OnlineBookHelper.createBook(false, bookName, bookId, resType, readLink, -1, 0, false, null);
		// A null file means nothing was saved: no toast, and the collect state is left as it was.
		if (file != null) {
			BookShelfUtils.saveBookFile(file);
			ClickUtil.markGate(ClickUtil.GateTarget.BookShelf);
			page.setCollectSelected(true);
			ToastUtil.show(R.string.detail_collected);
		}
	}

	public void onReadClick() {
		if (!TextUtils.isEmpty(readLink)) {
			NdActionHandler.from(this).execute(null, readLink, null, null, true);
		}
	}

	public void doReward(TextView view) {
		startReward((String) view.getTag());
	}

	private void startReward(String bookId) {
		startActivity(new Intent(this, DeatilRewardActivity.class).putExtra(DeatilRewardActivity.EXTRA_BOOK_ID, bookId));
	}

	/** Android's share sheet, with the book's name and its page (without the user's session). */
	public void onShareClick() {
		page.hideShareTip(false);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "《" + bookName + "》 " + UrlUtil.resolveUrl(null, url));
		startActivity(Intent.createChooser(send, getString(R.string.detail_share)));
	}

	public void onSearchClick() {
		startActivity(new Intent(this, StyleActivity.class).putExtra("code_visit_url", SEARCH_URL));
	}

	/** The search page's button: asks for the key and shows what holds it. */
	public void onRightViewClick() {
		final EditText key = new EditText(this);
		key.setHint(R.string.detail_search_hint);
		new AlertDialog.Builder(this).setTitle(R.string.detail_search).setView(key)
				.setPositiveButton(R.string.detail_search, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The key is trimmed and percent-encoded so that spaces and other
						// characters stay inside the keyword: "a b" is sent as "a%20b".
						page.reload(SEARCH_URL + Uri.encode(key.getText().toString().trim()), true);
					}
				}).show();
	}

	/** Flips the replies between oldest and newest first. */
	public void onSortClick() {
		// Flips between 0 and 1.
		sort = 1 - sort;
		page.setSortButton(sort);
		// The parameter is appended to the unchanged url each time, so only one sort is ever
		// present. The url already has a query, since it names commentid.
		page.reload(url + "&sort=" + sort, true);
	}

	public void onBackClick() {
		finish();
	}

	public void onEditCommentClick() {
		page.showKeyboard();
	}

	/** Touching the page closes the comment box. */
	public void onListTouch() {
		if (draft != null) {
			page.submitComment(draft);
		}
	}

	/** Replies to comment targetId; an empty text is not sent. */
	public void sendComment(String targetId, String content) {
		// Whitespace-only text counts as empty. content must not be null.
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.show(R.string.detail_comment_empty);
			return;
		}
		NetWriter writer = new NetWriter();
		writer.append("commentid", targetId);
		writer.append("content", content);
		// A null view tells the callback that this was a reply.
		ReaduserdoNdAction.send(writer.url(30003), new UserDoCallback(null));
	}

	/** Upvotes the comment that is the view's tag, once. */
	public void onUpvoteClick(View view) {
		// Already upvoted, so no second request is sent.
		if (view.isSelected()) {
			return;
		}
		NetWriter writer = new NetWriter();
		writer.append("commentid", (String) view.getTag());
		ReaduserdoNdAction.send(writer.url(30002), new UserDoCallback(view));
	}

	/** The answer to a reply (upvoted null) or an upvote: a guest is sent to sign in. */
	class UserDoCallback implements ReaduserdoNdAction.ReadUserDoCallback {
		final View upvoted;

		UserDoCallback(View upvoted) {
			this.upvoted = upvoted;
		}

		@Override
		public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
			// 10003 is checked before the general failure, so the user is sent to sign in instead
			// of seeing errMsg.
			if (response.resultState == 10003) {
				startActivity(new Intent(StyleActivity.this, UserLoginActivity.class));
			} else if (response.resultState != 10000) {
				ToastUtil.show(response.errMsg);
			} else if (upvoted != null) {
				page.setUpvoteSelected(true);
			} else {
				// After a sent reply: empty the box, close it, and reload in the current order so
				// the reply shows.
				page.setCommentText("");
				page.submitComment(draft);
				page.reload(url + "&sort=" + sort, true);
			}
		}

		@Override
		public void onReadUserDoFail(ProtocolData.Response_7001 response) {
			ToastUtil.show(R.string.network_error);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page follows the activity's lifecycle, each step handed on after super's.
		page.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		page.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		page.onDestroy();
	}
}
