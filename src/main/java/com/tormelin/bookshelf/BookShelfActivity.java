/*
 * Ties the shelf's pieces together through package fields that its helper classes read back.
 * ShelfLoader holds the items of the open folder and ShelfAdapter draws them; refreshShelf reloads
 * the loader when asked, then updates the grid, the title and the recommendation panel. The
 * recommend request sent in onCreate is answered in onPulled, which fills the banner pager and the
 * rows of recommended books, and add_to_shelf saves the picked ones through SaveBooksTask. Taps,
 * long presses, Back and the Menu key each branch on editMode and on the open folder, and
 * deletions go to DeleteBooksTask as a list of items.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.PagerIndicator;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.personal.MyCommentActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import changdu.android.support.v4.view.ViewPager;

/**
 * The bookshelf, the home's first tab: the shelf's books and folders as a grid with the "+" cell,
 * a banner over it, the books the server recommends while the shelf is empty, the shelf menu
 * (Menu key or the menu button) and an edit mode that deletes the chosen items.
 */
public class BookShelfActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, PullCallback<ProtocolData.Response_8002> {

    /**
     * Used both as the request's action and to build its url in onCreate.
     */
    static final int RECOMMEND_ACTION = 8002;

    PagerIndicator bannerIndicator;
    /**
     * Empty until onPulled replaces it with the server's list; BannerAdapter reads it through the
     * activity on every call.
     */
    List<ProtocolData.Response_8002_Banner> bannerList = new ArrayList<ProtocolData.Response_8002_Banner>();
    /**
     * Created with the activity on the main thread; bannerRunnable reposts itself here every 3000
     * ms after onPulled first posts it.
     */
    Handler handler = new Handler();
    Runnable bannerRunnable = new BannerScrollRunnable(this);
    ViewPager bannerPager;
    /** The recommended books the user picked. */
    ArrayList<ProtocolData.Response_8002_Book> selectedBooks = new ArrayList<ProtocolData.Response_8002_Book>();
    /**
     * Starts empty, so refreshShelf hides the recommendation panel until onPulled sets the
     * server's books.
     */
    private List<ProtocolData.Response_8002_Book> recommendedBooks = new ArrayList<ProtocolData.Response_8002_Book>();
    ShelfMenu shelfMenu;
    ShelfLoader shelfLoader;
    ShelfAdapter shelfAdapter;
    /**
     * Changed only through setEditMode, which also clears editSelection and shows or hides the
     * edit bar; onItemClick, onItemLongClick and onKeyDown all branch on it.
     */
    boolean editMode;
    /** The items picked in edit mode. */
    final ArrayList<BookShelfUtils.BookShelfItem> editSelection = new ArrayList<BookShelfUtils.BookShelfItem>();
    /** A long-pressed item's popup, which deletes it. */
    PopupWindow menuPopup;
    /**
     * The item whose long press opened menuPopup; shelf_popup_delete deletes it.
     */
    private BookShelfUtils.BookShelfItem pressedItem;
    private View menuPanel;
    private View editBar;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookshelf);
        titleView = (TextView) findViewById(R.id.shelf_title);
        menuPanel = findViewById(R.id.shelf_menu_panel);
        editBar = findViewById(R.id.shelf_edit_bar);
        bannerPager = (ViewPager) findViewById(R.id.shelf_banner);
        bannerIndicator = (PagerIndicator) findViewById(R.id.shelf_banner_indicator);
        bannerPager.setOnPageChangeListener(new BannerPageListener(this));
        // Each of these ids goes to this activity's onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.add_to_shelf, R.id.shelf_menu_edit, R.id.shelf_menu_import, R.id.shelf_menu_comment, R.id.shelf_delete,
                R.id.shelf_edit_done}) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.shelf_menu_button).setOnClickListener(new ShelfMenuClickListener(this));
        View popupView = View.inflate(this, R.layout.shelf_item_popup, null);
        // The popup's delete button also goes to onClick, as shelf_popup_delete.
        popupView.findViewById(R.id.shelf_popup_delete).setOnClickListener(this);
        menuPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopup.setOutsideTouchable(true);

        // The loader and adapter are built before refreshShelf, which reads both, as well as
        // titleView found above.
        shelfMenu = new ShelfMenu(this);
        shelfLoader = new ShelfLoader(this);
        shelfAdapter = new ShelfAdapter(this);
        GridView grid = (GridView) findViewById(R.id.shelf_grid);
        grid.setAdapter(shelfAdapter);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
        refreshShelf(true);
        // Asks for the banners and recommended books; the answer arrives in onPulled, and a
        // failure arrives in onError, which does nothing with it.
        new DataLoader().requestData(DataLoader.RequestType.ACT, RECOMMEND_ACTION, new NetWriter().url(RECOMMEND_ACTION),
                ProtocolData.Response_8002.class, null, null, this, true);
        GuideManager.showGuide(this, GuideManager.GuideType.shelf, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // takeGate decides whether the shelf must be read again on return; when it is false the
        // grid keeps the items loaded before.
        if (ClickUtil.takeGate(ClickUtil.GateTarget.BookShelf)) {
            refreshShelf(true);
        }
    }

    /** Reads the shelf again (reload) and redraws it and the recommendation panel. */
    public void refreshShelf(boolean reload) {
        // onPulled passes false, since only the recommendation panel may have changed there and
        // the items need not be read again.
        if (reload) {
            shelfLoader.reload();
        }
        shelfAdapter.notifyDataSetChanged();
        titleView.setText(shelfLoader.getTitle());
        // The recommendations show only when the shelf's root is empty and the server sent at
        // least one book; a root with any item hides them even after onPulled.
        boolean showRecommend = shelfLoader.isRootEmpty() && !recommendedBooks.isEmpty();
        findViewById(R.id.shelf_ad_view).setVisibility(showRecommend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPulled(int pid, ProtocolData.Response_8002 obj, DataLoader.DataLoadResult result) {
        // Any answer state other than 10000 leaves the banners and recommendations as they were.
        if (obj.resultState != 10000) {
            return;
        }
        bannerList = obj.banners;
        // With no banners, the banner layout keeps the visibility it had, and the auto-scroll is
        // never posted.
        if (!bannerList.isEmpty()) {
            findViewById(R.id.shelf_banner_layout).setVisibility(View.VISIBLE);
            bannerIndicator.setCount(bannerList.size());
            bannerPager.setAdapter(new BannerAdapter(this));
            // Starting mid-range leaves the pager room to move either way; size * 500 is a
            // multiple of size, so this always lands on banner 0, e.g. 4 banners start at 2000.
            bannerPager.setCurrentItem(bannerList.size() * BannerAdapter.ROUNDS / 2);
            handler.postDelayed(bannerRunnable, 3000);
        }
        recommendedBooks = obj.books;
        LinearLayout list = (LinearLayout) findViewById(R.id.shelf_recommend_list);
        // Cleared first, so a later answer replaces the rows instead of adding its own after the
        // old ones.
        list.removeAllViews();
        for (ProtocolData.Response_8002_Book book : recommendedBooks) {
            View row = View.inflate(this, R.layout.shelf_recommend_item, null);
            ImageView check = (ImageView) row.findViewById(R.id.recommend_check);
            ((TextView) row.findViewById(R.id.recommend_name)).setText(book.bookName);
            // The check mark and the whole row both take a tap for the same book; the row's
            // listener also gets the check view.
            check.setOnClickListener(new BookSelectListener(this, book));
            row.setOnClickListener(new BookSelectViewListener(this, book, check));
            list.addView(row);
        }
        refreshShelf(false);
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookShelfUtils.BookShelfItem item = shelfAdapter.getItem(position);
        // In edit mode a tap toggles the item in editSelection: remove returns false when the item
        // was not there, and then it is added.
        if (editMode) {
            if (!editSelection.remove(item)) {
                editSelection.add(item);
            }
            shelfAdapter.notifyDataSetChanged();
        } else if (ShelfMenu.isGameBookItem(item)) {
            shelfMenu.onGameMoreClick();
        } else if (item.isDirectory()) {
            // Opening a folder changes what the loader lists, so the shelf is read again.
            shelfLoader.openFolder(item.path);
            refreshShelf(true);
        } else {
            openBook(item);
        }
    }

    /** A .ndl book opens at its online url, a .txt at its file. */
    private void openBook(BookShelfUtils.BookShelfItem item) {
        // TextViewerActivity is the default; a .ndl book replaces the whole intent with the reader
        // class that resolveReaderClass picks for its url.
        Intent intent = new Intent(this, TextViewerActivity.class);
        // toLowerCase makes the extension test ignore case, so BOOK.NDL counts too.
        if (item.path.toLowerCase().endsWith(".ndl")) {
            String url = readNdlUrl(item.path);
            intent = new Intent(this, ClickUtil.resolveReaderClass(url));
            intent.putExtra("code_visit_url", url);
        } else {
            intent.putExtra("absolutePath", item.path);
        }
        startActivity(intent);
    }

    /**
     * Reads the whole file at once as UTF-8 and returns the text after the first line that starts
     * with url=, e.g. "url=abc" gives "abc"; it returns an empty string when no line matches or
     * the file cannot be read.
     */
    public static String readNdlUrl(String path) {
        try {
            for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("url=")) {
                    return line.substring("url=".length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BookShelfUtils.BookShelfItem item = shelfAdapter.getItem(position);
        // Returning false leaves the long press unhandled: no popup shows in edit mode or over the
        // marker cell that isMarkerAt finds at this position.
        if (editMode || shelfMenu.isMarkerAt(shelfLoader.items, position)) {
            return false;
        }
        pressedItem = item;
        menuPopup.showAsDropDown(view);
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_to_shelf) {
            // Nothing is saved while no recommended book is picked.
            if (!selectedBooks.isEmpty()) {
                new SaveBooksTask(this).execute();
            }
        } else if (id == R.id.shelf_menu_edit) {
            showMenu(false);
            setEditMode(true);
        } else if (id == R.id.shelf_menu_import) {
            showMenu(false);
            startActivity(new Intent(this, FileBrowser.class));
        } else if (id == R.id.shelf_menu_comment) {
            showMenu(false);
            startActivity(new Intent(this, MyCommentActivity.class));
        } else if (id == R.id.shelf_delete) {
            // The task gets a copy, since editSelection is cleared right after and the task may
            // still be running.
            new DeleteBooksTask(this, new ArrayList<BookShelfUtils.BookShelfItem>(editSelection)).execute();
            editSelection.clear();
        } else if (id == R.id.shelf_edit_done) {
            setEditMode(false);
        } else if (id == R.id.shelf_popup_delete) {
            menuPopup.dismiss();
            // The popup deletes only the pressed item, put in a one-item list for DeleteBooksTask.
            ArrayList<BookShelfUtils.BookShelfItem> items = new ArrayList<BookShelfUtils.BookShelfItem>();
            items.add(pressedItem);
            new DeleteBooksTask(this, items).execute();
        }
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        // Entering or leaving edit mode starts with nothing picked, and the shelf is read again to
        // redraw the grid.
        editSelection.clear();
        editBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        refreshShelf(true);
    }

    /** Shows or hides the shelf menu. */
    public void showMenu(boolean show) {
        // When the panel already has the asked state nothing happens; e.g. showMenu(false) on a
        // hidden panel plays no animation.
        if (show == (menuPanel.getVisibility() == View.VISIBLE)) {
            return;
        }
        menuPanel.startAnimation(AnimationUtils.loadAnimation(this, show ? R.anim.show_anim : R.anim.hide_anim));
        menuPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            GuideManager.showGuide(this, GuideManager.GuideType.menu);
        }
    }

    /** Clears the way for the add-books menu. */
    public void prepareAddMenu() {
        showMenu(false);
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /** Back leaves an open folder, then edit mode, then the app. */
    @Override
    public void onBackPressed() {
        // closeFolder is true when it left a folder, so Back inside a folder only goes up one
        // level.
        if (shelfLoader.closeFolder()) {
            refreshShelf(true);
        } else if (editMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /** The Menu key shows the shelf menu, or hides it when it shows; not in edit mode. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the Menu key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && !editMode) {
            showMenu(menuPanel.getVisibility() != View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showWaiting(int mode) {
        showWaiting(false, mode, true);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending scroll, so the runnable that keeps posting itself stops moving the
        // pager once the activity is gone.
        handler.removeCallbacks(bannerRunnable);
        super.onDestroy();
    }
}
