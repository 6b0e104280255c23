/*
 * Top navigation bar built from an inflated layout: a back button, a title, two right-hand views,
 * a download indicator and a panel of up to three segmented tabs. onFinishInflate looks up the
 * child views and wires them to this view's single onClick. onClick dispatches by view id to the
 * listeners set through the setUp methods, and finishes the activity when back has no listener.
 * setBarOpaque fades the bar, the title and the layered button backgrounds together, and caches
 * the last alpha in barAlpha to skip repeats. Methods that touch child views need inflation to
 * have finished, because the fields are null before it.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ActionRepeatController;

public class NavigationView extends RelativeLayout implements OnClickListener {

	private TextView backButton;

	private TextView titleView;
	private TextView rightView;
	private TextView rightView2;
	private View rightPoint;
	ImageView downloadView;

	private View tabPanel;
	/**
	 * Always three slots (left, middle, right); with two tabs the middle one is hidden and the
	 * second title goes in the right slot.
	 */
	private TextView tabViews[];
	/**
	 * Titles as last passed to setTabs, indexed by onClick when it reports a selection.
	 */
	private String[] tabTitles;

	private OnClickListener leftClickListener, rightClickListener,
			rightClickListener2, titleClickListener;
	private TabSelectListener tabChangeListener;

	/**
	 * -1 lies outside [0,1], so the first setBarOpaque call with any alpha in that range is always
	 * applied.
	 */
	private float barAlpha = -1;

	public NavigationView(Context context) {
		super(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public NavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		backButton = (TextView) findViewById(R.id.common_back);
		titleView = (TextView) findViewById(R.id.topBarTitle);
		rightView = (TextView) findViewById(R.id.right_view);
		rightView2 = (TextView) findViewById(R.id.right_view2);
		downloadView = (ImageView) findViewById(R.id.zone_load);
		tabPanel = findViewById(R.id.tabPanel);
		// Fixed at three to match the layout's left, middle and right tab ids.
		tabViews = new TextView[3];
		tabViews[0] = (TextView) findViewById(R.id.tab_left);
		tabViews[1] = (TextView) findViewById(R.id.tab_middle);
		tabViews[2] = (TextView) findViewById(R.id.tab_right);
		rightPoint = findViewById(R.id.rightPoint);
		// Runs after the lookups because it attaches click listeners to the views just found.
		applySkin();
	}

	/**
	 * Registers this view as the click handler of every button and tab. Only when the skin manager
	 * reports a working skin does it replace the title, right-view, back and tab colors and
	 * backgrounds with skin resources looked up by name.
	 */
	private void applySkin() {
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(this);
		rightView.setOnClickListener(this);
		rightView2.setOnClickListener(this);
		titleView.setOnClickListener(this);
		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);
		tabViews[2].setOnClickListener(this);
		if (SkinManager.getInstance().isSkinWork()) {
			titleView.setTextColor(SkinManager.getInstance().getColor(
					"uniform_top_bar_title_color"));
			rightView.setTextColor(SkinManager.getInstance()
					.getColorStateList("btn_topbar_text_selector"));
			backButton.setBackground(SkinManager.getInstance().getDrawable(
					"btn_topbar_back_selector"));
			tabViews[0].setBackground(SkinManager.getInstance().getDrawable(
					"bg_segment_left_selector"));
			tabViews[1].setBackground(SkinManager.getInstance().getDrawable(
					"bg_segment_middle_selector"));
			tabViews[2].setBackground(SkinManager.getInstance().getDrawable(
					"bg_segment_right_selector"));
			tabViews[0].setTextColor(SkinManager.getInstance()
					.getColorStateList("nav_tab_title_state_list"));
			tabViews[1].setTextColor(SkinManager.getInstance()
					.getColorStateList("nav_tab_title_state_list"));
			tabViews[2].setTextColor(SkinManager.getInstance()
					.getColorStateList("nav_tab_title_state_list"));
		}
	}

	/**
	 * A null or empty title hides the view entirely, so it takes no layout space.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/**
	 * Resolves each string resource id in order and delegates to the String[] overload;
	 * titleResIds must not be null.
	 */
	public void setTabs(int[] titleResIds, TabSelectListener listener) {
		int size = titleResIds.length;
		String titles[] = new String[size];
		for (int i = 0; i < size; i++) {
			titles[i] = getResources().getString(titleResIds[i]);
		}
		setTabs(titles, listener);
	}

	/**
	 * Stores the listener and titles before validating, even when the panel is then hidden. Null
	 * or fewer than two titles hide the panel, and more than three throw IllegalArgumentException.
	 */
	public void setTabs(String tabs[], TabSelectListener listener) {
		tabChangeListener = listener;
		tabTitles = tabs;
		if (tabs == null || tabs.length < 2) {
			tabPanel.setVisibility(GONE);
			return;
		} else if (tabs.length < 2 || tabs.length > 3) {
			throw new IllegalArgumentException("导航条分段标签只能支持2-3个分段");
		}
		tabPanel.setVisibility(VISIBLE);
		// Two tabs fill the left and right slots and hide the middle one, e.g. {"A","B"} puts A on
		// the left and B on the right.
		if (tabs.length == 2) {
			tabViews[0].setText(tabs[0]);
			tabViews[1].setVisibility(GONE);
			tabViews[2].setText(tabs[1]);
		} else {
			tabViews[0].setText(tabs[0]);
			tabViews[1].setText(tabs[1]);
			tabViews[1].setVisibility(VISIBLE);
			tabViews[2].setText(tabs[2]);
		}
		// 默认选中第一个tab
		tabViews[0].performClick();
	}

	public void setUpLeft(int imageResId) {
		backButton.setBackgroundResource(imageResId);
	}

	public void setUpLeft(Drawable d) {
		backButton.setBackground(d);
	}

	/**
	 * Expects the download view's background to be an AnimationDrawable. Starting runs the
	 * animation and then shows the view; stopping hides the view first.
	 */
	public void setDownLoadState(boolean start) {
		AnimationDrawable animationDrawable = (AnimationDrawable) downloadView
				.getBackground();
		if (start) {
			animationDrawable.start();
			downloadView.setVisibility(VISIBLE);
		} else {
			downloadView.setVisibility(INVISIBLE);
			animationDrawable.stop();
		}
	}

	/**
	 * A textColorResId of 0 falls back to the bar's default topbar text selector.
	 */
	public void setUpRightView(int iconResId, int textResId,
							   int backgroudResId, int textColorResId,
							   android.view.View.OnClickListener listener) {
		setUpRightView(iconResId, textResId, backgroudResId,
				textColorResId == 0 ? getResources().getColorStateList(
						R.color.btn_topbar_text_selector) : getResources()
						.getColorStateList(textColorResId), listener);
	}

	public void setUpRightView(int iconResId, int textResId,
			int backgroudResId, ColorStateList colors,
			android.view.View.OnClickListener listener) {
		// The icon goes on the left; a textResId of 0 or less clears the text.
		rightView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		rightView.setText(textResId > 0 ? getContext().getResources().getText(
				textResId) : "");
		rightClickListener = listener;
		rightView.setTextColor(colors);
		rightView.setBackgroundResource(backgroudResId);
		rightView.setVisibility(VISIBLE);
	}

	public void setUpRightView(Drawable leftIcon, String text,
			Drawable backgroundDrawable, ColorStateList colors,
			android.view.View.OnClickListener listener) {
		// setCompoundDrawables uses the icon's current bounds, so leftIcon needs bounds set to be
		// drawn at a visible size.
		rightView.setCompoundDrawables(leftIcon, null, null, null);
		rightView.setText(text);
		rightClickListener = listener;
		// A null color list keeps the current text color.
		if (colors != null) {
			rightView.setTextColor(colors);
		}
		rightView.setBackground(backgroundDrawable);
		rightView.setVisibility(VISIBLE);
	}

	public void setUpRightSelectState(boolean isSelected) {
		rightView.setSelected(isSelected);
	}

	public void setUpRightViewVisible(boolean isVisible) {
		rightView.setVisibility(isVisible ? VISIBLE : GONE);
	}

	/**
	 * 设置导航条的不透明度
	 *
	 * @param alpha 不透明度值，取值范围[0,1]
	 */
	public void setBarOpaque(float alpha) {
		setBarOpaque(alpha, false);
	}

	/**
	 * 设置导航条的不透明度
	 *
	 * @param alpha
	 *            不透明度值，取值范围[0,1]
	 * @param forced
	 *            是否强制设置
	 */
	public void setBarOpaque(float alpha, boolean forced) {
		// Skips the work when alpha equals the cached barAlpha unless forced. resetTopBar and
		// prepareTransparent force it because they install a new background.
		if (forced || Float.compare(barAlpha, alpha) != 0) {
			// Example: alpha 0.5 gives fgAlpha = 127 for the foreground and bgAlpha = 127 for the
			// background; alpha 1 gives 255 and 0.
			int fgAlpha = (int) (alpha * 0xFF);
			int bgAlpha = (int) ((1 - alpha) * 0xFF);
			// Keeps the title's RGB and replaces only its alpha byte with fgAlpha.
			int textColor = (titleView.getTextColors().getDefaultColor() & 0x00FFFFFF)
					+ (fgAlpha << 24 & 0xFF000000);
			titleView.setTextColor(textColor);
			Drawable background = getBackground();
			if (background != null) {
				// The bar's own background follows fgAlpha, so it is fully drawn at alpha 1 and
				// invisible at 0.
				background.setAlpha(fgAlpha);
			}
			background = rightView.getBackground();
			// For layered button backgrounds, layer 0 gets bgAlpha and layer 1 gets fgAlpha,
			// cross-fading the two looks as the bar fades in.
			if (background instanceof LayerDrawable) {
				setLayerAlpha((LayerDrawable) background, fgAlpha, bgAlpha);
			}
			background = rightView2.getBackground();
			if (background instanceof LayerDrawable) {
				setLayerAlpha((LayerDrawable) background, fgAlpha, bgAlpha);
			}
			background = backButton.getBackground();
			if (background instanceof LayerDrawable) {
				// mutate() keeps this alpha change from reaching other drawables loaded from the
				// same back-button resource.
				setLayerAlpha((LayerDrawable) background.mutate(), fgAlpha,
						bgAlpha);
			}
			// Cached only after every part is updated, so a later unforced call with the same
			// alpha does nothing.
			barAlpha = alpha;
		}
	}

	/** Back to a plain opaque bar: its background and title shown whole. */
	public void resetTopBar() {
		// A fresh, mutated background lets the forced setBarOpaque change its alpha without
		// touching other uses of topbar_bg.
		setBackground(getResources().getDrawable(R.color.topbar_bg, null).mutate());
		setBarOpaque(1F, true);
	}

	/** Makes the bar clear, ready to be faded in with setBarOpaque as the page under it scrolls. */
	public void prepareTransparent() {
		setBackground(getResources().getDrawable(R.color.topbar_bg, null).mutate());
		setBarOpaque(0F, true);
	}

	/**
	 * An empty LayerDrawable is left alone, and layers past the second are never changed.
	 */
	private void setLayerAlpha(LayerDrawable layerDrawable, int fgAlpha,
			int bgAlpha) {
		int count = layerDrawable.getNumberOfLayers();
		if (count > 0)
			layerDrawable.getDrawable(0).setAlpha(bgAlpha);
		if (count > 1)
			layerDrawable.getDrawable(1).setAlpha(fgAlpha);
	}

	public void setRightEnable(boolean isEnable) {
		rightView.setEnabled(isEnable);
	}

	/**
	 * Replaces the default back behaviour of finishing the activity; passing null restores that
	 * behaviour.
	 */
	public void setUpLeftListener(OnClickListener onClickListener) {
		this.leftClickListener = onClickListener;
	}

	public void setUpRightListener(OnClickListener onClickListener) {
		this.rightClickListener = onClickListener;
	}

	/**
	 * Shows the second right view and stores the listener that onClick calls for its taps.
	 */
	public void setUpRightView2(int backgroundResId,
			android.view.View.OnClickListener listener) {
		rightView2.setBackgroundResource(backgroundResId);
		rightView2.setVisibility(VISIBLE);
		this.rightClickListener2 = listener;
	}

	public void setUpRightView2(Drawable d,
			android.view.View.OnClickListener listener) {
		rightView2.setBackground(d);
		rightView2.setVisibility(VISIBLE);
		this.rightClickListener2 = listener;
	}

	public void setUpTitleListener(OnClickListener onClickListener) {
		this.titleClickListener = onClickListener;
	}

	public void setTabChangeListener(TabSelectListener listener) {
		tabChangeListener = listener;
	}

	public void setRightVisible(boolean isVisible) {
		rightView.setVisibility(isVisible ? VISIBLE : GONE);
	}

	public void setRightVisibility(int visibility) {
		rightView.setVisibility(visibility);
	}

	public void setLeftVisible(boolean isVisible) {
		backButton.setVisibility(isVisible ? VISIBLE : GONE);
	}

	/**
	 * Needs at least four values (left, top, right, bottom), which are applied to all three tabs,
	 * hidden or not.
	 */
	public void setTabPadding(int... padding) {
		for (int i = 0; i < 3; i++) {
			tabViews[i].setPadding(padding[0], padding[1], padding[2],
					padding[3]);
		}
	}

	/**
	 * size is taken in pixels, not scaled units.
	 */
	public void setTabTextSize(float size) {
		for (int i = 0; i < 3; i++) {
			tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	/**
	 * Only changes the selection state; unlike a tap, it does not notify the tab listener.
	 */
	public void setTabSelected(int index) {
		for (int i = 0; i < 3; i++) {
			tabViews[i].setSelected(i == index);
		}
	}

	@Override
	public void onClick(View view) {
		// Returns early when the repeat controller reports the view as not enabled, keyed by its
		// hash code with a 1000 ms delay.
		if (!ActionRepeatController.isEnabledWithDelay(view.hashCode(), 1000)) {
			return;
		}
		switch (view.getId()) {
		case R.id.common_back:
			// With no left listener, back finishes the activity only when the view's context is an
			// Activity; otherwise the tap does nothing.
			if (leftClickListener == null) {
				if (view.getContext() instanceof Activity) {
					((Activity) view.getContext()).finish();
				}
			} else {
				leftClickListener.onClick(view);
			}
			break;
		case R.id.topBarTitle:
			if (titleClickListener != null) {
				titleClickListener.onClick(view);
			}
			break;
		case R.id.right_view:
			if (rightClickListener != null) {
				rightClickListener.onClick(view);
			}
			break;
		case R.id.right_view2:
			if (rightClickListener2 != null) {
				rightClickListener2.onClick(view);
			}
			break;
		case R.id.tab_left:
		case R.id.tab_middle:
		case R.id.tab_right:
			// Selects the tapped tab and deselects the other two.
			for (int i = 0; i < tabViews.length; i++) {
				tabViews[i].setSelected(view == tabViews[i]);
			}
			if (tabChangeListener != null) {
				if (view == tabViews[0]) {
					tabChangeListener.onTabSelected(0, tabTitles[0]);
				}
				if (view == tabViews[1]) {
					tabChangeListener.onTabSelected(1, tabTitles[1]);
				}
				// The right slot reports the last title's index, so it reports index 1 and the
				// second title when there are two tabs, and index 2 when there are three.
				if (view == tabViews[2]) {
					tabChangeListener.onTabSelected(tabTitles.length - 1,
							tabTitles[tabTitles.length - 1]);
				}
			}
			break;

		default:
			break;
		}
	}

	public void setTitleGravity(int gravity) {
		// 0 maps to LEFT, 2 to BOTTOM, and any other value, such as 1, to CENTER.
		titleView.setGravity(gravity == 0 ? Gravity.LEFT
				: (gravity == 2 ? Gravity.BOTTOM
						: Gravity.CENTER));
	}

	/**
	 * These checks compare by identity against the bar's own child views.
	 */
	public boolean isBackView(View currentPressedView) {
		return currentPressedView == backButton;
	}

	public boolean isRightView(View currentPressedView) {
		return currentPressedView == rightView;
	}

	public boolean isTitleView(View currentPressedView) {
		return currentPressedView == titleView;
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setUpRightView2SelectState(boolean selected) {
		rightView2.setSelected(selected);
	}

	public void setUpRightViewBg(Drawable d) {
		rightView.setBackground(d);
	}

	public void setUpRightViewTextColor(ColorStateList color) {
		rightView.setTextColor(color);
	}

	public void setUpRightViewTextColor(int color) {
		rightView.setTextColor(color);
	}

	public void setUpRightViewLeftComponentDrawable(Drawable d) {
		rightView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	}

	public void setRightPointVisible(boolean visible) {
		rightPoint.setVisibility(visible ? VISIBLE : GONE);
	}

	public void performBackClick() {
		backButton.performClick();
	}

	public void setUpRightText(String text) {
		rightView.setText(text);
	}

	public void setUpRightText(String text, int color,
			int backgroundResourceId) {
		rightView.setText(text);
		// A color of 0 keeps the current text color; the view is also made visible if it was not
		// already.
		if (color != 0)
			rightView.setTextColor(color);
		Drawable drawable = getResources().getDrawable(backgroundResourceId);
		if (drawable != null)
			rightView.setBackground(drawable);
		if (rightView.getVisibility() != VISIBLE)
			rightView.setVisibility(VISIBLE);
	}

	/**
	 * Counts the visible slots and returns them in order; with two, they are the left and right
	 * slots. A count of 1 gives a one-element array holding null, and 0 gives an empty array.
	 */
	public TextView[] getVisibleTabs() {
		int count = 0;
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i].getVisibility() == VISIBLE) {
				count++;
			}
		}
		TextView[] visibleTabs = new TextView[count];
		if (count == 2) {
			visibleTabs[0] = tabViews[0];
			visibleTabs[1] = tabViews[2];
		} else if (count == 3) {
			visibleTabs[0] = tabViews[0];
			visibleTabs[1] = tabViews[1];
			visibleTabs[2] = tabViews[2];
		}
		return visibleTabs;
	}

	/**
	 * Called from onClick with the index among the shown tabs and that tab's title.
	 */
	public interface TabSelectListener {
		public void onTabSelected(int index, String tabName);
	}
}
