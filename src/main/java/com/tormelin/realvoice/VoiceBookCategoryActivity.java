/*
 * Shows the chapter list of an audiobook over the player and returns the chosen chapter to the
 * caller through setResult. EXTRA_FROM_XIMALAYA picks one of two controller and adapter pairs. The
 * controller receives the intent after the views are wired. It is driven from onResume, onPause
 * and onDestroy, which call its onStart, onStop and onPause. setChapterList, onPaginationChanged,
 * refreshItem, showBuyFailed and showWifiPrompt are the entry points for updates and prompts. A
 * page navigator and a picker appear only when there is more than one page.
 */
package com.tormelin.realvoice;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.realvoice.ximalaya.XimalayaChapterController;
import com.tormelin.realvoice.ximalaya.XimalayaChapterAdapter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ClickUtil;
import com.tormelin.wheel.widget.PickerView;
import com.tormelin.zone.recharge.RechargePopup;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class VoiceBookCategoryActivity extends BaseActivity {
	VoiceItemAdapter chapterAdapter;
	ChapterListController chapterController;
	ListView chapterList;
	PageNavigateView pageNavigator;
	protected PickerView chapterPicker;
	View chapterHintView;

	private Dialog loadingDialog = null;
	private Dialog wifiDialog = null;

	public static final String EXTRA_SELECT_CHAPTER = "selectChapter";

	public static String EXTRA_FROM_XIMALAYA = "REAL_VOICE_FROM_XIMALAYA";

	boolean created = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sound_book_category);
		created = true;

		// The flag picks the controller and adapter as a pair, so a controller is always used with
		// its matching adapter.
		if (getIntent().getBooleanExtra(EXTRA_FROM_XIMALAYA, false)) {
			chapterController = new XimalayaChapterController(this);
			chapterAdapter = new XimalayaChapterAdapter(this);
		} else {
			chapterController = new VoiceChapterController(this);
			chapterAdapter = new ChapterAdapter(this);
		}

		initViews();
		// Runs after initViews, so the adapter is already attached to the list when the controller
		// starts from the intent.
		chapterController.onIntent(getIntent());
	}

	private void initViews() {
		chapterList = (ListView) findViewById(R.id.chapterList);
		chapterList.setAdapter(chapterAdapter);
		// The adapter gets its own item listener, in addition to the list's item click listener
		// set below.
		chapterAdapter.setItemClickListener(new ViewTagClickListener(this));
		Drawable divider = SkinManager.getInstance().getDrawable("blank");
		chapterList.setDivider(divider);
		chapterList.setDividerHeight(1);
		chapterList.setOnItemClickListener(new CategoryItemClickListener(this));

		pageNavigator = (PageNavigateView) findViewById(R.id.layout_floor);
		pageNavigator.setPageController(new PageNavigateListener(this));
		chapterHintView = findViewById(R.id.change_chapter_hint);

		chapterPicker = (PickerView) findViewById(R.id.picker);

		// Stays hidden until onPaginationChanged reports more than one page.
		pageNavigator.setVisibility(View.GONE);

		View rootView = findViewById(R.id.root);
		rootView.setOnClickListener(new RootClickListener(this));

		View contentRoot = findViewById(R.id.main_group);

		// Plays show_anim on the content group when opening; finish plays hide_anim on the same
		// group.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
		contentRoot.setAnimation(anim);
		anim.start();

	}

	/**
	 * Returns the index of the first checked item, or -1 when none is checked; every element must
	 * be a BaseChapterItem or null.
	 */
	int findCheckedIndex(List adv) {
		int scanMax = adv.size();
		for (int i = 0; i < scanMax; i++) {
			BaseChapterItem c = (BaseChapterItem) adv.get(i);
			if (c != null) {
				if (c.current) {
					return i;
				}
			}
		}

		return -1;
	}

	public void setChapterList(final List items) {
		if (chapterList != null) {
			// Posting defers the update to the list's UI-thread queue; before initViews sets
			// chapterList, the update is dropped.
			chapterList.post(new ChapterListUpdateRunnable(this, items));
		}
	}

	@Override
	protected void enterAnimation() {
		// Both window transitions hold still, so only the in-layout show and hide animations are
		// seen.
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lifecycle is mapped onto the controller: onResume calls onStart, onPause calls
		// onStop and onDestroy calls onPause.
		chapterController.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		chapterController.onStop();
	}

	@Override
	protected void onDestroy() {
		chapterController.onPause();

		// Each dialog is dismissed with errors ignored, then dropped, so a window that is already
		// gone cannot stop destruction.
		if (wifiDialog != null) {
			try {
				wifiDialog.dismiss();
			} catch (Throwable e) {
			}

			wifiDialog = null;
		}

		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Throwable e) {
			}

			loadingDialog = null;
		}

		super.onDestroy();
	}

	/**
	 * Extras use RealVoiceActivity's key constants, and REQUEST_SELECT_CHAPTER lets
	 * RealVoiceActivity.onActivityResult pick up the chosen chapter.
	 */
	public static void startForResult(Activity context, final String bookId,
                                      final int lastReadChapterIndex, String bookName,
                                      String bookCover) {
		Intent intent = new Intent(context, VoiceBookCategoryActivity.class);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, bookId);
		intent.putExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, lastReadChapterIndex);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_NAME, bookName);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_COVER, bookCover);
		context.startActivityForResult(intent, RealVoiceActivity.REQUEST_SELECT_CHAPTER);
	}

	/**
	 * Uses literal keys; "chapterIndex" matches EXTRA_CHAPTER_INDEX, but "bookId" differs from
	 * EXTRA_BOOK_ID. The chapter id is stored under "chapterIndex", and the request code is 1003.
	 */
	public static void startXimalaya(Activity context, final String bookId,
									 final int chapterId, int currentPage, int totalPage, int count, int totalCount, boolean playing,
									 String bookName, String bookCover, String author) {
		Intent intent = new Intent(context, VoiceBookCategoryActivity.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("chapterIndex", chapterId);
		intent.putExtra("currentPage", currentPage);
		intent.putExtra("totalPage", totalPage);
		intent.putExtra("count", count);
		intent.putExtra("totalCount", totalCount);
		intent.putExtra("playing", playing);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_NAME, bookName);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_COVER, bookCover);
		intent.putExtra(RealVoiceActivity.EXTRA_AUTHOR, author);
		intent.putExtra(EXTRA_FROM_XIMALAYA, true);
		context.startActivityForResult(intent, 1003);
	}

	/**
	 * Shows the hint with its content scrolled down by the chapter_list_height dimension. A 200 ms
	 * linear animator then feeds ScrollOffsetAnimationListener with that start offset.
	 */
	public void showChapterHint() {
		float yFactor = (float) (getResources().getDimension(R.dimen.chapter_list_height));

		chapterHintView.setVisibility(View.VISIBLE);

		final int startY = (int) yFactor;

		chapterHintView.scrollTo(0, -startY);

		chapterHintView.setOnClickListener(new PlayToggleClickListener(this));

		// Y轴移动
		ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(new ScrollOffsetAnimationListener(this, startY));
		va.setDuration(200);
		va.start();
	}

	/**
	 * Page numbers are 1-based. For total 3, the labels are the formatted "1", the formatted "2",
	 * then common_label_new for the last page, and pageIndex 3 selects picker row 2. Zero pages
	 * give an empty list.
	 */
	void populatePicker(final PageNavigateView.PageInfo pageInfo) {
		List<String> labels = new ArrayList<String>();

		int total = pageInfo.getPageNum();
		for (int i = 1; i <= total; i++) {
			if (i < total) {
				labels.add(String.format(getString(R.string.chapter_select_format), i));
			} else {
				labels.add(getString(R.string.common_label_new));
			}
		}

		chapterPicker.setData(labels);
		chapterPicker.setSelected(pageInfo.getPageIndex() - 1);
		chapterPicker.setOnSelectListener(new PagePickerListener(this, pageInfo));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes a visible chapter hint and is consumed; otherwise the key goes to the
			// base class.
			if (isChapterHintShown()) {
				hideChapterHint();
				intercept = true;
			}
			break;
		}

		if (!intercept) {
			intercept = super.onKeyDown(keyCode, event);
		}

		return intercept;
	}

	public boolean isChapterHintShown() {
		return chapterHintView.getVisibility() == View.VISIBLE;
	}

	public void hideChapterHint() {
		chapterHintView.setVisibility(View.GONE);
	}

	public void onPaginationChanged(
			com.tormelin.netprotocol.BaseNdData.Pagination pagination) {
		// A null pagination or a single page hides the navigator and the hint. The picker is
		// rebuilt only when there are several pages.
		boolean showPageFloor = pagination != null && pagination.pageNum > 1;
		pageNavigator.setVisibility(showPageFloor ? View.VISIBLE : View.GONE);
		if (showPageFloor) {
			PaginationPageInfo pci = new PaginationPageInfo(this, pagination);
			pageNavigator.setPageInfo(pci);

			populatePicker(pci);
		} else {
			hideChapterHint();
		}
	}

	public void finishWithResult(Intent intent) {
		// With a null intent, no result is set, so the caller sees the default cancelled result.
		if (intent != null) {
			setResult(Activity.RESULT_OK, intent);
		}

		finish();
	}

	public void dismissLoadingDialog() {
		// The field is kept after dismissal, so onDestroy dismisses it again, with errors ignored.
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * nextChapter must not be null; its price becomes the payId of the recharge popup, which opens
	 * after the failure toast.
	 */
	public void showBuyFailed(String desc, BaseChapterItem nextChapter) {
		ToastUtil.show("章节购买失败：" + desc);

		ResultMessage rmsg = new ResultMessage(-12, "10011", getString(R.string.batch_buy_no_money));

		rmsg.userId = SessionManager.getSession().getUserId();
		rmsg.sessionKey = ClickUtil.getSessionId();
		rmsg.payId = nextChapter.getPrice();
		rmsg.forceRecharge = false;

		RechargePopup.getInstance().show(this,
				DrawablePuller.getInstance(),
				rmsg,
				new VoiceEventCallback(this),
				true);
	}

	/**
	 * The listen or download wording depends on listener; the restriction key is built from
	 * the book id plus the "_RL" suffix.
	 */
	public void showWifiPrompt(BaseChapterItem nextChapter, boolean listener) {
		// The dialog is kept in wifiDialog so onDestroy can dismiss it.
		wifiDialog = VoiceDialogs.showWifiDialog(this,
				listener ? R.string.voice_no_wifi_listener : R.string.voice_no_wifi_download,
				R.string.cancel,
				listener ? R.string.continue_listener : R.string.continue_download,
				new WifiPromptCallback(this, nextChapter, listener),
				null,
				chapterController.bookId + RealVoiceActivity.EXTRA_SUFFIX);
	}

	public void refreshItem(ChapterItem li) {
		// The update is posted so it runs on the list's UI thread.
		chapterList.post(new ChapterLoadRunnable(this, li));
	}

	/**
	 * Only the list's visible children are scanned. Items are compared by identity, and the first
	 * match with a ViewHolder tag is rebound; items that are not on screen are left alone.
	 */
	void updateItemView(ChapterItem l) {
		if (chapterList != null) {
			int cnt = chapterList.getChildCount();
			for (int i = 0; i < cnt; i++) {
				View cv = chapterList.getChildAt(i);
				int pos = chapterList.getPositionForView(cv);
				Object itemAt = chapterList.getItemAtPosition(pos);
				if (itemAt == l) {
					VoiceItemAdapter.ViewHolder v = (VoiceItemAdapter.ViewHolder) cv.getTag();
					if (v != null) {
						v.bindData(l);
						return;
					}
				}
			}
		}
	}

	@Override
	public void finish() {
		// hide_anim is started on the content group just before super.finish, alongside the hold
		// transition.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
		findViewById(R.id.main_group).setAnimation(anim);
		anim.start();
		super.finish();
	}

}
