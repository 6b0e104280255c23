/*
 * Builds the shelf's bottom popup menu and manages marker items appended to shelf lists. A marker
 * is a BookShelfItem whose path is one of two tag strings: an add-book entry when editing is
 * enabled, or a more-games entry on the games shelf. addMarkers, removeMarkers and isMarkerAt only
 * look at the last item. A click on the add-book button logs the event, prepares the activity and
 * shows the popup. Its entries and the back key start hideAnimation, whose listener clears idle
 * and then dismisses the popup.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tormelin.R;
import com.tormelin.UrlConfig;
import com.tormelin.bookshelf.BookShelfUtils.BookShelfItem;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.UrlUtil;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;

import java.util.ArrayList;

public class ShelfMenu {
	/**
	 * Tag strings stored as a path to mark the trailing marker items of a shelf list.
	 */
	public static final String LAST_ADD_BOOK_TAG = "last_add_book!@#";
	public static final String LAST_GAME_BOOK_TAG = "last_game_book!@#";
	/**
	 * A new one is built on each showMenu; the dismiss runnable closes it after the hide
	 * animation.
	 */
	PopupWindow popupWindow;
	BookShelfActivity activity;
	
	public ShelfMenu(BookShelfActivity activity) {
		this.activity = activity;
		initAnimations();
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists when
	 * initAnimations attaches it to hideAnimation.
	 */
	private Animation.AnimationListener animationListener = new MenuAnimationListener(this);
	
	private Animation showAnimation;
	
	Animation hideAnimation;
	
	/**
	 * False from the start of the hide animation until the dismiss runnable runs; handlers start a
	 * hide only while it is true, and showMenu sets it back to true.
	 */
	boolean idle = true;
	
	private void initAnimations() {
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.show_anim);
		showAnimation.setDuration(200);
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.hide_anim);
		hideAnimation.setDuration(200);
		// Fill-after keeps the menu in its hidden end state until the popup is dismissed 10 ms
		// later.
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(animationListener);
	}

	public void addMarkers(ArrayList<BookShelfItem> items, boolean isEnabled, boolean isShortcutShelf) {
		addMarkers(items, isEnabled, isShortcutShelf, null);
	}
	
	/**
	 * Shortcut shelves get no marker, nor do null or empty lists. The games shelf (title 书架/游戏)
	 * gets the more-games marker, and this is checked first; otherwise, when enabled, the add-book
	 * marker is appended unless it is already last.
	 */
	public void addMarkers(ArrayList<BookShelfItem> items, boolean isEnabled, boolean isShortcutShelf, String title) {
		if(!isShortcutShelf) {
			if(!TextUtils.isEmpty(title) && items != null && items.size() > 0 && TextUtils.equals(title, "书架/游戏")) {
				// 添加“游戏更多”快捷跳转按钮
				items.add(new BookShelfUtils.BookShelfItem(LAST_GAME_BOOK_TAG));
			} else if(isEnabled && items != null && items.size() > 0 && !LAST_ADD_BOOK_TAG.equals(items.get(items.size() - 1).path)) {
				// 添加书按钮
				BookShelfUtils.removeEntry(LAST_ADD_BOOK_TAG);
				BookShelfUtils.addEntry(LAST_ADD_BOOK_TAG);
				items.add(new BookShelfUtils.BookShelfItem(LAST_ADD_BOOK_TAG));
			}
		}
	}

	public void removeMarkers(ArrayList<BookShelfItem> items, boolean isEnabled, boolean isShortcutShelf) {
		try {
			// Removes at most one item, and only the last. The add-book marker is removed under
			// the same enabled, non-shortcut conditions used to add it; the games marker is
			// removed whenever it is last. A null or empty list reaches the games test, which
			// throws, and the catch leaves the list unchanged.
			if((isEnabled && !isShortcutShelf && items != null && items.size() > 0 && LAST_ADD_BOOK_TAG.equals(items.get(items.size() - 1).path)) || LAST_GAME_BOOK_TAG.equals(items.get(items.size() - 1).path)) {
				// 移除“增加书籍”按钮
				items.remove(items.size() - 1);
			}
		} catch (Exception e) {
			// 移除“增加书籍”按钮时，数据无效，防止异常退出
			e.printStackTrace();
		}
	}
	
	public boolean isMarkerAt(ArrayList<BookShelfItem> items, int position) {
		// True only at the last index when that item is either marker, e.g. size 5, position 4,
		// add-book tag; a null list gives false.
		return items != null && position == items.size() - 1 && (LAST_ADD_BOOK_TAG.equals(items.get(position).path) || LAST_GAME_BOOK_TAG.equals(items.get(position).path));
	}
	
	public static boolean isAddBookItem(BookShelfItem item) {
		return LAST_ADD_BOOK_TAG.equals(item.path);
	}

	public static boolean isGameBookItem(BookShelfItem item) {
		return LAST_GAME_BOOK_TAG.equals(item.path);
	}
	
	public void setupAddButton(ImageView add) {
		// The drawable must be a layer list. Its red_layer is fully opaque (255) while the
		// lazy-book flag is new and transparent (0) otherwise.
		add.setImageResource(R.drawable.shelf_add_book);
		((LayerDrawable) add.getDrawable()).findDrawableByLayerId(R.id.red_layer).setAlpha(ClickUtil.isLazyBookNew() ? 255 :0);
		add.requestLayout();
		add.setOnClickListener(new AddBookClickListener(this));
		add.setOnLongClickListener(new AddBookLongClickListener(this));
	}
	
	public void onAddBookClick() {
		com.tormelin.ActionLogger.logEvent(activity, "10030", "书架_书本_末本添加书籍(加号)");
		activity.prepareAddMenu();
		showMenu();
	}
	
	public void onGameMoreClick() {
		com.tormelin.ActionLogger.logEvent(activity, "10046", "书架_游戏_更多游戏");
		Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
		intent.putExtra("code_visit_url", UrlUtil.buildUrl(UrlConfig.MORE_GAMES_URL));
		activity.startActivity(intent);
	}
	
	private View contentView;
	private RelativeLayout popLayout;
	private RelativeLayout bottomLayout;
	private RelativeLayout lazyBookLayout;
	
	private View createMenuView() {
		return View.inflate(activity, R.layout.common_menu_bookshelf, null);
	}
	
    /**
     * Inflates the content view once and reuses it, but builds a new PopupWindow on each call
     * after closing any that is showing; all listeners are attached again each time.
     */
    private void showMenu() {
    	if(contentView == null) {
    		contentView = createMenuView();
    	}
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The final true makes the popup focusable, so its content view can receive the back key
        // that MenuKeyListener handles.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.BookShelfAnimBottom);
        try {
            //适配底部的虚拟键盘部分遮挡的菜单.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, SmartBarUtils.getSystemNavigationBarHeight(activity));
        }catch (Exception e){
            e.printStackTrace();
        }
        
        ViewGroup rootGroup = (ViewGroup) contentView.findViewById(R.id.common_main);
        rootGroup.startAnimation(showAnimation);
        // Minimum height is a tenth of the screen height per row, with rows = half the child count
        // plus one. E.g. a height of 1920 and 6 children give 192 × 4 = 768; each division
        // truncates.
        rootGroup.setMinimumHeight(((activity.getWindowManager().getDefaultDisplay().getHeight() / 10) * ((rootGroup.getChildCount() / 2) + 1)));
        
        // Set to true so the root click and back-key handlers can start the hide animation for
        // this new popup.
        idle = true;
        
        contentView.setOnClickListener(new MenuRootClickListener(this, rootGroup));
        contentView.setOnKeyListener(new MenuKeyListener(this, rootGroup));
        
        popLayout = (RelativeLayout) rootGroup.findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(new MenuPopLayoutListener(this, rootGroup));
        
		bottomLayout = (RelativeLayout) rootGroup.findViewById(R.id.bottom_layout);
		bottomLayout.setOnClickListener(new BrowseFilesClickListener(this, rootGroup));
       
		lazyBookLayout = (RelativeLayout) rootGroup.findViewById(R.id.lazy_book);
		// The lazy-book entry's red dot follows the same flag as the add button's red layer.
		lazyBookLayout.findViewById(R.id.red_layer).setVisibility(ClickUtil.isLazyBookNew() ? View.VISIBLE : View.GONE);
		lazyBookLayout.setOnClickListener(new LazyBookClickListener(this, rootGroup));
    }
}
