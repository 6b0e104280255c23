/*
 * Shows a reward panel for a book. It creates six option cells in two rows of three, loads the
 * options with request 40010, and submits the chosen amount with request 40006. Cells get integer
 * tags equal to tagBase plus their index in setColumnView, and RewardViewHolder later finds them
 * by those tags, so setColumnView must run before bindViews. The choice is kept in selectedIndex,
 * which RewardItemClickListener updates. A valid number typed into rewardInput overrides the
 * selected cell. The panel content scales in on create and scales out in finish.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.ActionLogger;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ActionRepeatController;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class DeatilRewardActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_REWARD_CALLBACK = "reward_callback";
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_TYPE = "type";

	/**
	 * 一行3个
	 */
	private int COLUMN_COUNT = 3;

	/**
	 * 打赏的条目数
	 */
	private int rewardCount = COLUMN_COUNT * 2;
	/**
	 * 用来设置tag
	 */
	private int tagBase = 0xf1122330;

	/**
	 * 打赏类型
	 */
	private int rewardType = 0;

	/**
	 * 用户选择的打赏项，默认第2项被选中
	 */
	private int selectedIndex = 1;

	/**
	 * 网络请求
	 */
	private DataLoader netRequest;

	private float density;

	public String bookId;

	Context context;

	/**
	 * One Toast is reused for all validation messages: it is created on first use and updated with
	 * setText afterwards, so new messages replace old ones instead of queueing.
	 */
	Toast toast;

	/**
	 * 是否加载了有效的数据
	 */
	boolean loaded = false;

	/**
	 * Built in onCreate after the cells exist; the listeners, callbacks and submitReward all read
	 * it.
	 */
	DeatilRewardActivity.RewardViewHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before setColumnView, which inflates the cells and divider views
		// with it.
		this.context = this;

		View view = LayoutInflater.from(this).inflate(R.layout.detail_reward_layout, null);
		setContentView(view);

		bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
		rewardType = getIntent().getIntExtra(EXTRA_TYPE, 0);

		netRequest = new DataLoader();
		imagePuller = DrawablePuller.getInstance();
		// Creates the tagged cells that holder.bindViews below looks up, so this order is
		// required.
		setColumnView(view);
		holder = new RewardViewHolder();
		holder.bindViews(view);
		bindListeners();
		loadRewardList(holder, netRequest);
		playEnterAnimation();
		loadUserInfo();
	}

	private void loadUserInfo() {
		UserSession session = SessionManager.getSession();

		// The avatar loads only when a session has a non-empty image URL. With no session the VIP
		// icon is hidden.
		if (session != null && !TextUtils.isEmpty(session.getUserHeadImg())) {
			DrawablePuller.getInstance().pullForImageView(session.getUserHeadImg(), R.drawable.big_avatar_frame,
					holder.headImage);
		}
		holder.vipIcon.setVisibility(session != null && session.isVip ? View.VISIBLE : View.GONE);
	}

	@Override
	public void finish() {
		// The scale-out animation is started before finishing. fillAfter in playExitAnimation
		// keeps the panel at its final frame.
		playExitAnimation();
		super.finish();
	}

	/** 请求书评打赏数据 */
	private void loadRewardList(DeatilRewardActivity.RewardViewHolder holder, DataLoader loader) {
		// The loading view is shown before the 40010 request goes out.
		holder.loadingView.setVisibility(View.VISIBLE);
		NetWriter netWriter = new NetWriter();
		netWriter.append("bookId", bookId);
		netWriter.append("type", rewardType);
		String url = netWriter.url(40010);
		RewardListCallback callback = new RewardListCallback(this, holder);
		loader.requestData(DataLoader.RequestType.ACT, 40010, url, ProtocolData.Response_40010.class,
				null, null, callback, true);
	}

	/** 绑定数据列表 */
	public void bindRewardItems(ProtocolData.Response_40010 data, DeatilRewardActivity.RewardItemHolder... rewardItems) {
		// Binds the first min(rewardCount, rewards.size()) cells. For example, with 4 rewards
		// cells 0–3 are bound, and cells 4 and 5 keep their layout text and a null tag. The cell
		// at selectedIndex is marked selected only if it is one of the bound cells.
		if (data.rewards.size() >= 1) {
			for (int i = 0; i < rewardCount; i++) {
				if (i >= data.rewards.size()) {
					break;
				}
				if (selectedIndex == i) {
					rewardItems[i].root.setSelected(true);
				}
				rewardItems[i].bindItem(data.rewards.get(i));
				// The tag stores the RewardItem so submitReward can read the amount back from the
				// selected cell.
				rewardItems[i].root.setTag(data.rewards.get(i));
			}
		}
	}

	/**
	 * Shows "<num>" followed by the present_yuebi text and colours only the digits. For example,
	 * num 120 puts the span over the first 3 characters.
	 */
	public void showBalance(Context context, TextView label, int num) {
		String sNum = String.valueOf(num);
		String final_text = sNum + context.getString(R.string.present_yuebi);

		SpannableString ss = new SpannableString(final_text);
		ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5));
		ss.setSpan(span, 0, sNum.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		label.setText(ss);
	}

	public void bindListeners() {
		holder.chargeText.setOnClickListener(this);
		// Tapping the root closes the panel via onClick. contentLayout also gets this listener, so
		// taps inside the panel reach onClick with an id the switch does not handle and do not
		// close it.
		holder.root.setOnClickListener(this);
		holder.contentLayout.setOnClickListener(this);
		holder.rewardButton.setOnClickListener(this);

		for (int i = 0; i < holder.items.length; i++) {
			holder.items[i].root.setOnClickListener(new DeatilRewardActivity.RewardItemClickListener());
		}
	}

	/**
	 * 打赏项条目点击
	 */
	public class RewardItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Marks only the tapped cell as selected and stores its index. Any typed amount is
			// left in place and still takes priority at submit.
			for (int i = 0; i < holder.items.length; i++) {
				if (holder.items[i].root == v) {
					selectedIndex = i;
					holder.items[i].root.setSelected(true);
				} else {
					holder.items[i].root.setSelected(false);
				}
			}
		}
	}

	/**
	 * 设置打赏项，每行3个，每个条目的tag用代码设置
	 */
	public void setColumnView(View view) {
		// Row 1 gets cells 0–2 and row 2 gets cells 3–5. Each cell has width 0 and weight 1, so
		// cells share a row equally. A 1-pixel divider is placed between neighbouring cells. The
		// same itemParams object is reused for every cell.
		LinearLayout itemsLayout = (LinearLayout) view.findViewById(R.id.id_row1);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		LinearLayout.LayoutParams vp1 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			View column = View.inflate(context, R.layout.detail_reward_item_layout, null);
			column.setTag(getNewTag(i));

			itemsLayout.addView(column, itemParams);
			// No divider is added after the last cell of a row.
			if (i != COLUMN_COUNT - 1) {
				View driver = new View(context);
				driver.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
				itemsLayout.addView(driver, vp1);
			}

		}

		itemsLayout = (LinearLayout) view.findViewById(R.id.id_row2);
		for (int i = COLUMN_COUNT; i < rewardCount; i++) {
			View column = View.inflate(context, R.layout.detail_reward_item_layout, null);
			column.setTag(getNewTag(i));
			itemsLayout.addView(column, itemParams);
			if (i != rewardCount - 1) {
				View driver = new View(context);
				driver.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
				itemsLayout.addView(driver, vp1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that ActionRepeatController rejects for this view id are dropped before any
		// handling.
		if (!ActionRepeatController.isEnabledWithDelay(v.getId(), 1000)) {
			return;
		}

		switch (v.getId()) {
		case R.id.root:
			finish();
			break;
		case R.id.charge_text:
			NdActionHandler.from((Activity) context).startRecharge();
			break;
		case R.id.id_reward:
			submitReward();
			break;
		}
	}

	/**
	 * 提交打赏请求
	 */
	private void submitReward() {
		ActionLogger.logEvent(context, "20015", "文本阅读_评论入口_打赏功能(打赏完成按钮)");
		// -1 means no usable typed amount. Empty or non-numeric input fails to parse and maps to
		// -1; typing "-1" is also treated as no input.
		int other = -1;
		try {
			other = Integer.valueOf(holder.rewardInput.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			other = -1;
		}

		if (selectedIndex < 0 && other == -1) {
			String value = "请选择一项进行打赏";
			if (toast == null) {
				toast = Toast.makeText(context, value, Toast.LENGTH_SHORT);
			} else {
				toast.setText(value);
			}
			toast.show();
			return;
		}

		if (other == -1) {
			// If the selected cell has no RewardItem tag because fewer options loaded,
			// rewardAmount keeps its earlier value. That value starts at 0, and the minimum check
			// below rejects 0.
			if (holder.items[selectedIndex].root.getTag() != null) {
				if (holder.items[selectedIndex].root.getTag() instanceof ProtocolData.RewardItem) {
					ProtocolData.RewardItem item = (ProtocolData.RewardItem) holder.items[selectedIndex].root.getTag();
					rewardAmount = item.reward;
				}
			}
		} else {
			// Typed values from 0 to 19 show the minimum hint, for example "10". "50" sets
			// rewardAmount to 50. A negative value such as "-5" is assigned here and then rejected
			// by the check below.
			if (other >= 0 && other < 20) {
				String value = context.getResources().getString(R.string.reward_min_hint);
				if (toast == null) {
					toast = Toast.makeText(context, value, Toast.LENGTH_SHORT);
				} else {
					toast.setText(value);
				}
				toast.show();
				return;
			} else {
				rewardAmount = other;
			}
		}
		// A minimum of 20 applies to both paths, including any server option below 20.
		if (rewardAmount < 20) {
			String value = context.getResources().getString(R.string.reward_min_hint);
			if (toast == null) {
				toast = Toast.makeText(context, value, Toast.LENGTH_SHORT);
			} else {
				toast.setText(value);
			}
			toast.show();
			return;
		}
		// Recreated if null, so a submit can still send its request.
		if (netRequest == null) {
			netRequest = new DataLoader();
		}
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("RewardNum", rewardAmount);
		netWriter.append("type", rewardType);
		String url = netWriter.url(40006);

		netRequest.requestData(DataLoader.RequestType.ACT, 40006, url, ProtocolData.Response_40006.class, null, null,
				new RewardSubmitCallback(this), true);
	}

	/**
	 * Last computed amount; it carries over between submits.
	 */
	int rewardAmount = 0;

	/**
	 * The tag is a boxed Integer. findViewWithTag compares tags with equals, so the new Integer
	 * built in bindViews matches the one set in setColumnView.
	 */
	public Object getNewTag(int index) {
		return tagBase + index;
	}

	@Override
	protected void enterAnimation() {
		// Both transitions use the hold animation, so the scale animations on contentLayout
		// provide the visible effect.
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	IDrawablePullover imagePuller;

	public void playEnterAnimation() {
		Animation enterAni = AnimationUtils.loadAnimation(context, R.anim.scale_in);
		enterAni.setAnimationListener(new EnterAnimationListener(this));
		holder.contentLayout.startAnimation(enterAni);

	}

	public void playExitAnimation() {
		Animation exitAni = AnimationUtils.loadAnimation(context, R.anim.scale_out);
		exitAni.setFillAfter(true);
		holder.contentLayout.startAnimation(exitAni);
	}

	/** 打赏项的view holder */
	class RewardItemHolder {
		View root;
		TextView title;
		TextView tip;

		public void bindView(View column) {
			root = column;
			title = (TextView) column.findViewById(R.id.id_text);
			tip = (TextView) column.findViewById(R.id.id_tip);
		}

		/**
		 * A null item leaves the cell untouched. A reward of 0 or less leaves the title text as it
		 * was.
		 */
		public void bindItem(ProtocolData.RewardItem rewardItem) {
			if (rewardItem == null) {
				return;
			}

			if (rewardItem.reward > 0) {
				// For reward 50 the text is "50 \n阅币", 6 characters long. span1 colours the last
				// two characters (4–6) with uniform_text_2, and span2 colours 0–4 with
				// uniform_text_3.
				String amount = rewardItem.reward + " \n阅币";
				SpannableString ss = new SpannableString(amount);
				ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_2));
				ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_3));
				ss.setSpan(span1, amount.length() - 2, amount.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(span2, 0, amount.length() - 2, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				title.setText(ss);
			}

			// The ticket line is shown only for a positive count; otherwise it is hidden.
			if (rewardItem.ticket > 0) {
				String value = "送月票*" + rewardItem.ticket;
				tip.setText(value);
				tip.setVisibility(View.VISIBLE);
			} else {
				tip.setVisibility(View.GONE);
			}
		}
	}

	class RewardViewHolder {
		View root;
		RewardItemHolder[] items;
		View rewardButton;
		View contentLayout;
		RoundedImageView headImage;
		TextView chargeText;
		EditText rewardInput;
		TextView balanceText;
		View vipIcon;
		int reserved;
		View loadingView;

		private RewardViewHolder() {
		}

		public void bindViews(View view) {
			root = view.findViewById(R.id.root);
			contentLayout = view.findViewById(R.id.ll_main);
			loadingView = view.findViewById(R.id.loading);
			headImage = (RoundedImageView) view.findViewById(R.id.id_head);
			headImage.setOval(true);
			vipIcon = view.findViewById(R.id.id_vip);
			rewardButton = view.findViewById(R.id.id_reward);
			chargeText = (TextView) view.findViewById(R.id.charge_text);
			rewardInput = (EditText) view.findViewById(R.id.id_et_reward);
			balanceText = (TextView) view.findViewById(R.id.read_reward_balance);

			// One holder per cell; the size matches the rewardCount cells that setColumnView
			// created.
			items = new DeatilRewardActivity.RewardItemHolder[DeatilRewardActivity.this.rewardCount];
			for (int i = 0; i < items.length; i++) {
				items[i] = new DeatilRewardActivity.RewardItemHolder();
				// Looks each cell up by the same tag value that setColumnView assigned to it.
				items[i].bindView(view.findViewWithTag(getNewTag(i)));
			}

			rewardInput.setOnFocusChangeListener(new RewardInputFocusListener(this));
		}

		public void hideKeyboard() {
			// Focus is cleared before the soft keyboard is hidden through the input's window
			// token.
			holder.rewardInput.clearFocus();

			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(holder.rewardInput.getWindowToken(), 0);
		}
	}
}
