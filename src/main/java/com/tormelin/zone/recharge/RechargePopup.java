/*
 * Builds and shows a bottom popup that states a price and the user's money and coupons, and lets
 * the user pick a pay channel. show inflates the view, starts LoadPayConfigTask, wires the
 * dismiss, click and resume listeners, dims reading screens and shows the window, falling back to
 * a confirm dialog if showing throws. Channel data flows from PayManager into items through
 * refresh, which sorts by sortOrder and rebinds the grid. The adapter reads items back through the
 * PayItemProvider methods. A grid tap maps the channel code to a pay activity and hands the intent
 * to the PayCallback, whose onFinish follows 500 ms later.
 */
package com.tormelin.zone.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.adapter.PayItemAdapter;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.util.ActionRepeatController;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.changdupay.app.PayGlobal;
import com.changdupay.app.PayInfo;
import com.changdupay.app.iCDPayChoaseMoneyWXwft;
import com.changdupay.app.iCDPayChoaseMoneyWeiXin;
import com.changdupay.app.iCDPayChooseMoneyAlipayActivtiy;
import com.changdupay.app.iCDPayChooseMoneyCreditActivtiy;
import com.changdupay.app.iCDPayChooseMoneyOneClickActivtiy;
import com.changdupay.app.iCDPayChooseMoneyQQWallet;
import com.changdupay.app.iCDPayChooseMoneySMSDirectActivity;
import com.changdupay.app.iCDPayChooseMoneyTLPayActivity;
import com.changdupay.app.iCDPayChooseMoneyUPPayActivity;
import com.changdupay.app.iCDPayChooseMoneyVisaActivity;
import com.changdupay.app.iCDPayPhoneCardRechargeActivity;
import com.changdupay.app.iCDPaySmsRechargeActivity;
import com.changdupay.protocol.PayConfigManager;
import com.changdupay.protocol.PayInitializer;
import com.changdupay.protocol.base.PayConstants;
import com.changdupay.protocol.base.listener.ConnectResultListener;
import com.changdupay.util.PayContext;
import com.changdupay.util.PayManager;
import com.changdupay.util.model.PayChannel;
import com.changdupay.util.model.PayChannelList;
import com.changdupay.widget.PayItemProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RechargePopup implements View.OnClickListener, PayItemProvider {
	/**
	 * Created lazily by getInstance; PayResultCallback refreshes this shared instance when the
	 * server replies.
	 */
	private static RechargePopup instance;

	/**
	 * One listener shared by all instances; init registers it again on every call.
	 */
	private static ConnectResultListener payResultCallback = new PayResultCallback();

	private GridView gridView;

	/**
	 * Package-visible so PopupDismissListener can capture it. It holds the popup built by the
	 * latest show, which onClick dismisses.
	 */
	PopupWindow lastPopup = null;
	private PopupWindow rechargePopup = null;

	/**
	 * Never reassigned, so never null. loadItems clears and refills it, sortItems orders it by
	 * sortOrder, and getData, getObject and getCount read it by index.
	 */
	private ArrayList<PayChannel> items = new ArrayList<PayChannel>();
	/**
	 * Set to the first channel after each non-empty sort and replaced by a grid tap;
	 * startPayActivity reads its code and viewType.
	 */
	private PayChannel selectedItem = null;
	/**
	 * adapter
	 */
	private PayItemAdapter adapter = null;

	/**
	 * One PayInfo is reused and overwritten by every getData call, so a result must be read before
	 * asking for the next index.
	 */
	private PayInfo payInfo = null;

	/**
	 * 最后一次选中的支付项.
	 */
	private String lastPayId = null;

	/**
	 * Lazily creates the shared instance; the constructor is public, so separate instances can
	 * also exist.
	 */
	public static RechargePopup getInstance() {
		if (instance == null) {
			instance = new RechargePopup();
		}
		return instance;
	}

	/**
	 * Replaced by each show call. Taps, dismiss, delayed close and entry clicks all use the most
	 * recent show's callback.
	 */
	PayCallback callback;

	/**
	 * Key for the resume event, which PopupDismissListener removes.
	 */
	final int resumeEventId = 70143;

	public RechargePopup() {

	}

	/**
	 * 显示对话框
	 */
	public PopupWindow show(final Activity activity,
			final IDrawablePullover drawablePuller, ResultMessage errMsg,
			PayCallback callback, boolean showDialog) {
		// The key is one fixed number shared by all show calls, so a second show within 1000 ms
		// returns null before any state changes.
		if (!ActionRepeatController.isEnabledWithDelay(290990099, 1000))
			return null;
		this.callback = callback;

		// With a null errMsg nothing is built and the method returns null.
		if (null != errMsg) {
			View view = buildView(activity, drawablePuller, errMsg);

			rechargePopup = new RechargePopupWindow(this, view,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			lastPopup = rechargePopup;

			rechargePopup.setAnimationStyle(R.style.Recharge_popupwindow);
			rechargePopup.setBackgroundDrawable(new BitmapDrawable());
			LayoutInflater inflater = activity.getLayoutInflater();
			// The adapter is created after buildView has started LoadPayConfigTask. That is safe
			// because onPostExecute runs on the UI thread only after show returns, so refresh
			// finds the adapter set.
			adapter = new PayItemAdapter(inflater, this);
			View gridViewLayout = view
					.findViewById(R.id.paycenter_gridview_layout);

			try {
				ClickUtil.adjustPopupWindow(rechargePopup);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The listener captures lastPopup in its constructor, which is why lastPopup is
			// assigned first.
			rechargePopup.setOnDismissListener(new PopupDismissListener(this, activity));

			view.setOnClickListener(new PopupContentClickListener(this));

			// Only a BaseActivity host takes the resume event holding the promotion entry.
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).appendResumeEvent(resumeEventId,
						new RechargeEntryHolder(this, gridViewLayout, activity));
			}

			// With showDialog false the popup is built but returned unshown; this is the only path
			// that returns a non-null popup.
			if (!showDialog) {
				return rechargePopup;
			}

			// 背景变透明
			if (activity instanceof TextViewerActivity || activity instanceof ROChapterActivity) {
				WindowManager.LayoutParams params = activity.getWindow()
						.getAttributes();
				// ROChapterActivity is dimmed to 0.3 alpha and TextViewerActivity to 0.5; other
				// hosts stay at full alpha, and PopupDismissListener sets it back to 1.0.
				params.alpha = activity instanceof ROChapterActivity ? 0.3F : 0.5F;
				activity.getWindow().setAttributes(params);
			}

			try {
				// When the activity sits inside a parent, the parent's decor view is the anchor.
				if (activity.getParent() != null) {
					rechargePopup.showAtLocation(activity.getParent()
							.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				} else {
					rechargePopup.showAtLocation(activity.getWindow()
							.getDecorView(), Gravity.BOTTOM, 0, 0);
				}
			} catch (Exception e) {
				// The popup is already built with its listeners registered; the same message is
				// shown in a confirm dialog instead.
				e.printStackTrace();
				if (showDialog) {
					showConfirmDialog(activity, drawablePuller, errMsg,
							callback);
				}
			}

		}

		// Also reached after a successful showAtLocation, so a shown popup returns null.
		return null;
	}
	
	/**
	 * Fills the title, the price label chosen by fontPrice, and the price, money and coupons as
	 * "%d " numbers. It then finds the grid and shows the advert only for a non-empty image URL.
	 * The grid itself stays unbound until refresh runs.
	 */
	private View buildView(final Activity activity, final IDrawablePullover drawablePuller, ResultMessage errMsg) {
		View view = LayoutInflater.from(activity).inflate(R.layout.read_recharge_layout, null);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(errMsg.getMessage());
		TextView tvPayTypeTitle = (TextView) view.findViewById(R.id.tv_pay_type_title);
		if (errMsg.fontPrice) {
			tvPayTypeTitle.setText(R.string.pop_recharge_font_prise);
		}else {
			tvPayTypeTitle.setText(R.string.pop_recharge_chapter_prise);
		}
		TextView tvChapterPrise = (TextView) view.findViewById(R.id.tv_chapter_prise);
		tvChapterPrise.setText(String.format("%d ", errMsg.price));
		TextView tvUserMoney = (TextView) view.findViewById(R.id.tv_user_money);
		tvUserMoney.setText(String.format("%d ", errMsg.money));
		TextView tvUserCoupons = (TextView) view.findViewById(R.id.tv_user_coupons);
		tvUserCoupons.setText(String.format("%d ", errMsg.coupons));
		
		ImageView advert = (ImageView) view.findViewById(R.id.iv_advert);
		gridView = (GridView) view.findViewById(R.id.gv_paycenter);
		if (!TextUtils.isEmpty(errMsg.advertImageUrl)) {
			advert.setVisibility(View.VISIBLE);
			loadAdvertImage(drawablePuller, advert, errMsg.advertImageUrl);
			advert.setTag(errMsg.advertLink);
			advert.setOnClickListener(new AdvertClickListener(this, errMsg, activity));
		}

		// PayContext is set before the load starts, since PayResultCallback reads its context when
		// the server replies.
		PayContext.init(ApplicationInit.appContext);
		loadPayConfig(activity);
		return view;
	}

	/**
	 * Linear scan returning the first channel whose code equals type, or null when none matches.
	 */
	public PayChannel findItemByType(int type) {
		if (null != items) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				PayChannel temp = items.get(i);
				if (temp.code == type)
					return temp;
			}

			return null;// 没找到
		}

		return null;
	}
	
	/** 读取支付方式配置 */
	private void loadPayConfig(Context context) {
		// Each call starts a new task, so repeated shows run separate loads, and each success
		// refreshes this popup.
		new LoadPayConfigTask(this).execute();
	}

	/** 配置支付 */
	public static void init() {
		// The listener is registered before connect, so the reply reaches PayResultCallback.
		PayConfigManager.getInstance().getConnection().setConnectListener(payResultCallback);
		PayInitializer.getInstance().connect(ApplicationInit.appContext, PayConstants.CONNECT_ACTION);
	}

	/** 刷新，重新加载数据并刷新界面 */
	public void refresh() {
		// Data is reloaded before bindGrid, so the grid is rebound against the new items.
		reloadData();
		bindGrid();
	}

	/** 重新加载数据 */
	private void reloadData() {
		// Order matters: sortItems picks selectedItem from the loaded list, and loadLastPayId's
		// adapter notify then redraws the sorted data.
		loadItems();
		sortItems();
		loadLastPayId();
	}

	/**
	 * Reads the saved last pay id from the CDPayConfig preferences, defaulting to an empty string,
	 * and notifies the adapter so getData recomputes lastSelected.
	 */
	private void loadLastPayId() {
		// 获取最后一次选中的支付项.
		lastPayId = ApplicationInit.appContext.getSharedPreferences(
				"CDPayConfig", Context.MODE_PRIVATE)
				.getString("lastpayid", "");

		// 通知表格刷新.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void loadItems() {
		// Cleared first, so when PayManager has no channel list the grid ends up empty.
		items.clear();

		PayChannelList payChannelList = PayManager.getInstance()
				.getPayChannelList(PayConstants.CHANNEL_LIST_TYPE);
		if (payChannelList != null) {
			ArrayList<PayChannel> channels = payChannelList.channels;
			for (int i = 0; i < channels.size(); i++) {
				PayChannel channel = channels.get(i);

				items.add(channel);
			}
		}
		
	}

	/**
	 * Orders channels ascending by sortOrder; for sortOrder 3 and 1 the result is 2, so the second
	 * channel sorts first.
	 */
	public class PriceComparator implements Comparator {
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			PayChannel p1 = (PayChannel) object1; // 强制转换
			PayChannel p2 = (PayChannel) object2;

			return p1.sortOrder - p2.sortOrder;
		}
	}

	private void sortItems() {
		if (items != null && items.size() > 0) {
			// Collections.sort is stable, so channels with equal sortOrder keep PayManager's
			// order.
			Collections.sort(items, new PriceComparator());

			// The lowest-sortOrder channel is preselected; with no items, selectedItem keeps its
			// previous value.
			selectedItem = items.get(0);
		}
	}

	private void bindGrid() {
		// gridView comes from buildView, so refresh relies on a view having been built first.
		gridView.setAdapter(adapter);

		// A new listener on every refresh replaces the previous one.
		gridView.setOnItemClickListener(new GridItemClickListener());

		gridView.setOnTouchListener(new TouchIgnoreListener(this));

		// Rebinding scrolls the grid back to the top.
		gridView.scrollTo(0, 0);
		gridView.invalidate();
	}

	/**
	 * On a grid tap, stores the tapped channel, marks its position in the adapter and launches the
	 * matching pay screen.
	 */
	public class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			selectedItem = (PayChannel) parent.getAdapter().getItem(position);
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetChanged();

			startPayActivity();
		}
	}

	/**
	 * Maps the channel code to a pay activity. For example, codes 5, 10 and 17 all open
	 * iCDPaySmsRechargeActivity with JumpSMSType 0, 1 and 2. An unmatched code launches nothing
	 * and the callback is not called.
	 */
	private void startPayActivity() {
		int jumpSmsType = 0;
		Class activityClass = null;
		// 话费卡充值
		if (2 == selectedItem.code) {
			activityClass = iCDPayPhoneCardRechargeActivity.class;
		} else if (4 == selectedItem.code) {
			// 一键支付
			activityClass = iCDPayChooseMoneyOneClickActivtiy.class;
		} else if (3 == selectedItem.code) {
			// 支付宝
			activityClass = iCDPayChooseMoneyAlipayActivtiy.class;
		} else if (5 == selectedItem.code) {
			// 短信支付
			activityClass = iCDPaySmsRechargeActivity.class;
		} else if (6 == selectedItem.code) {
			// 银行卡,信用卡支付
			activityClass = iCDPayChooseMoneyCreditActivtiy.class;
		} else if (15 == selectedItem.code) {
			activityClass = iCDPayChooseMoneyTLPayActivity.class;
		} else if (13 == selectedItem.code) {
			// 银联卡支付
			activityClass = iCDPayChooseMoneyUPPayActivity.class;
		} else if (7 == selectedItem.code) {
			// visa卡支付
			activityClass = iCDPayChooseMoneyVisaActivity.class;
		} else if (10 == selectedItem.code) {
			// 短信支付
			activityClass = iCDPaySmsRechargeActivity.class;
			jumpSmsType = 1;
		} else if (14 == selectedItem.code) {
			// 微信支付
			activityClass = iCDPayChoaseMoneyWeiXin.class;
		}
		else if (19 == selectedItem.code) {
			activityClass = iCDPayChoaseMoneyWXwft.class;
		}
		else if (16 == selectedItem.code) {
			activityClass = iCDPayChooseMoneySMSDirectActivity.class;
		}
		else if (17 == selectedItem.code) {
			activityClass = iCDPaySmsRechargeActivity.class;
			jumpSmsType = 2;
		}
		// qq充值
		else if (18 == selectedItem.code) {
			activityClass = iCDPayChooseMoneyQQWallet.class;
		}

		if (activityClass != null) {
			// PayGlobal user info is refreshed from the session before every launch.
			UserSession userSession = SessionManager.getSession();
			PayGlobal.getInstance().userInfo.userId = userSession.getUserId();
			PayGlobal.getInstance().userInfo.nickName = userSession.getNickName();
			PayGlobal.getInstance().userInfo.money = userSession.getMoney();
			PayGlobal.getInstance().userInfo.giftMoney = userSession
					.getGiftMoney();
			PayGlobal.getInstance().userInfo.uid = userSession.getUid();

			// Built on the application context; the host decides how to start it through
			// onLaunchIntent.
			Intent intent = new Intent(ApplicationInit.appContext,
					activityClass);
			intent.putExtra("needQuitOrNot", false);
			intent.putExtra("JumpSMSType", jumpSmsType);
			intent.putExtra("TypePayViewType", selectedItem.viewType);
			intent.putExtra("jumppaycode", selectedItem.code);

			// The Handler posting DelayedCloseTask is bound to the calling thread's looper.
			callback.onLaunchIntent(intent);
			
			// 延迟500ms后回调结束
			new Handler().postDelayed(new DelayedCloseTask(this), 500);

		}
	}

	/**
	 * With no puller nothing is loaded. The async path shows platform_icon until the image
	 * arrives, and the sync path sets the pulled drawable as the background.
	 */
	private void loadAdvertImage(final IDrawablePullover drawablePuller,
			ImageView advert, final String advertUrl) {
		if (drawablePuller != null) {
			if (ClickUtil.shouldLoadImageAsync()) {
				drawablePuller.pullForImageView(advertUrl,
						R.drawable.platform_icon, advert);
			} else {
				advert.setBackgroundDrawable(new BitmapDrawable(drawablePuller
						.pullDrawabeSync(advert.getContext(), advertUrl)));
			}
		}
	}

	@Override
	public PayInfo getData(int index) {
		// The single reused PayInfo is created on first use.
		if (payInfo == null) {
			payInfo = new PayInfo();
		}

		payInfo.payId = items.get(index).payId;
		payInfo.name = items.get(index).name;
		// Rows whose payId matches the saved id are lastSelected. highlighted is set only for a
		// recommended row (recommendFlag 1) that is not lastSelected, so a recommended channel
		// used last shows only as lastSelected.
		payInfo.lastSelected = TextUtils.equals(items.get(index).payId, lastPayId);
		if (!payInfo.lastSelected && items.get(index).recommendFlag == 1)
			payInfo.highlighted = true;
		else
			payInfo.highlighted = false;

		return payInfo;
	}

	@Override
	public Object getObject(int index) {
		return items.get(index);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void onClick(View view) {
		// Repeat taps on the same view within 1000 ms are dropped. Dismissing then also runs
		// PopupDismissListener, which restores the window alpha.
		if (ActionRepeatController.isEnabledWithDelay(view.hashCode(), 1000)) {
			callback.onFinish();

			if (lastPopup != null) {
				lastPopup.dismiss();
			}
		}
	}

	/**
	 * 显示充值提示对话框
	 * 
	 * @param context
	 */
	private void showConfirmDialog(Activity context, IDrawablePullover drawablePuller,
			ResultMessage errMsg, PayCallback callback) {
		// The text is the message if non-empty, otherwise the first entry of the message list,
		// otherwise null.
		if (null != errMsg) {
			// 显示提示对话框
			String errString = null;
			if (errMsg != null && !TextUtils.isEmpty(errMsg.getMessage())) {
				errString = errMsg.getMessage();
			} else if (errMsg != null && errMsg.getMessageList() != null
					&& errMsg.getMessageList().size() > 0) {
				errString = errMsg.getMessageList().get(0);
			}

			ConfirmDialog dialog = new ConfirmDialog(context,
					context.getString(R.string.hite_humoral), errString,
					context.getString(R.string.cancel),
					context.getString(R.string.usergrade_recharge));
			// The same dialog is passed twice: once to be closed with the callback on confirm,
			// once to be dismissed on cancel.
			dialog.setOnDialogClickListener(new ConfirmDialogListener(this, context, dialog, callback, dialog));
			// Shown only while the activity is not finishing.
			if (context != null && !context.isFinishing() && dialog != null)
				dialog.show();
		}
	}

	/**
	 * Dismisses a showing dialog, hides a BaseActivity's waiting indicator, calls onFinish and
	 * finishes a TROChapterActivity host; each step is skipped for null input.
	 */
	void closeAndCallback(Activity context, Dialog dialog, PayCallback callback) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (context!= null && context instanceof BaseActivity) {
			BaseActivity base = (BaseActivity) context;
			base.hideWaiting();
		}
		
		if (callback!= null) {
			callback.onFinish();
		}

		if (context!= null && context instanceof TROChapterActivity) {
			context.finish();
		}
	}

	/**
	 * Link back to the host: onLaunchIntent receives the pay-screen intent to start, and onFinish
	 * is called when the popup flow ends through a tap, a dismiss, the delayed close, an entry tap
	 * or a confirm.
	 */
	public interface PayCallback {
		void onFinish();

		void onLaunchIntent(Intent intent);
	}
	
}
