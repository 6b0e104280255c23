/*
 * Robolectric tests that drive the bookshelf tab hosted inside the Changdu home activity, from
 * seeded storage to what the user sees and opens. Each test writes files, registers them with
 * BookShelfUtils.saveBookFile, and only then calls launch(), since the shelf reads its entries
 * while starting up. The tests then click grid cells, menu items and popups, and check the intents
 * started, the adapter contents, the files left on disk and the home's current tab. Anything
 * driven by delayed tasks, such as menu animations and banner auto-scroll, is advanced through the
 * paused main looper with idle() rather than by sleeping.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.UrlConfig;
import com.tormelin.Waits;
import com.tormelin.bookread.online.OnlineBookHelper;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.home.Changdu;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    /**
     * Kept so a test can pause, stop, restart and resume the home around another activity.
     */
    private ActivityController<Changdu> homeController;
    /**
     * Read for the current tab and used to send Menu and Back keys the way the platform would.
     */
    private Changdu home;

    /** The home screen with the shelf as tab 0, its server data loaded. */
    private BookShelfActivity launch() {
        // setup() takes the home through create, start, resume and visible, so the shelf tab is
        // already running when it is looked up below.
        homeController = Robolectric.buildActivity(Changdu.class).setup();
        home = homeController.get();
        BookShelfActivity shelf = (BookShelfActivity) home.getLocalActivityManager().getCurrentActivity();
        // Makes the shelf's shadow report the home as its parent.
        shadowOf(shelf).setParent(home);
        // A non-empty banner list is the signal that server data has arrived; tests that read
        // banners or recommendations depend on this wait.
        Waits.until(() -> !shelf.bannerList.isEmpty());
        return shelf;
    }

    private static File file(String path, String text) throws IOException {
        File file = new File(path);
        // FileWriter throws if the directory is missing, so parents are made first; the file is
        // returned so callers can take its parent when they need a folder.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    private static void clickCell(BookShelfActivity shelf, int position) {
        GridView grid = (GridView) shelf.findViewById(R.id.shelf_grid);
        // A fresh view is built for the cell, and the position doubles as the item id, which is
        // what the grid's click listener receives.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static String name(BookShelfActivity shelf, int position) {
        return shelf.shelfAdapter.getItem(position).displayName;
    }

    private static void idle(long millis) {
        // idleFor runs every main-looper task due within the span and moves the clock by it, so
        // postDelayed work fires at a known time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void savedAndImportedBooksShowAndOpenInTheReader() throws IOException {
        BookShelfUtils.saveBookFile(file(ClickUtil.getExternalStoragePath() + "/books/三体.txt", "正文"));
        BookShelfUtils.saveBookFile(OnlineBookHelper.createBook(false, "北山剑录", "10003", 5, "http://x/?bookid=10003",
                -1, 0, false, null));
        BookShelfActivity shelf = launch();
        // Two books plus the trailing "+" cell: the online book comes first, then the local text,
        // then the add cell.
        assertEquals(3, shelf.shelfAdapter.getCount());
        assertEquals("北山剑录", name(shelf, 0));
        assertEquals("三体", name(shelf, 1));
        assertTrue(ShelfMenu.isAddBookItem(shelf.shelfAdapter.getItem(2)));
        assertEquals(View.GONE, shelf.findViewById(R.id.shelf_ad_view).getVisibility());

        clickCell(shelf, 0);
        // getNextStartedActivity removes the intent it returns, so the second click below is
        // checked against its own intent only.
        Intent online = shadowOf(shelf).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), online.getComponent().getClassName());
        // An online book reaches the reader by its visit URL, while a local file is passed by
        // "absolutePath".
        assertEquals("http://x/?bookid=10003", online.getStringExtra("code_visit_url"));
        clickCell(shelf, 1);
        assertTrue(shadowOf(shelf).getNextStartedActivity().getStringExtra("absolutePath").endsWith("三体.txt"));
    }

    /** A shelf with one book, so the "+" cell shows; its add menu opened. */
    private ShelfMenu openAddMenu(BookShelfActivity[] out) throws IOException {
        // One saved book puts the "+" cell at position 1.
        BookShelfUtils.saveBookFile(file(StorageUtils.getPrimaryPath() + "/a.txt", "a"));
        BookShelfActivity shelf = launch();
        View add = ((GridView) shelf.findViewById(R.id.shelf_grid)).getAdapter().getView(1, null, null)
                .findViewById(R.id.shelf_item_cover);
        add.performClick();
        add.performClick();
        // The popup is checked only after the second click on the cover.
        assertTrue(shelf.shelfMenu.popupWindow.isShowing());
        out[0] = shelf;
        return shelf.shelfMenu;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAddCellShowsAPlusOnItsTile() throws IOException {
        BookShelfActivity[] shelf = new BookShelfActivity[1];
        openAddMenu(shelf);
        // A new cell view is measured with 0, that is UNSPECIFIED, so it takes its natural size,
        // then laid out at the origin; cover sizes are used as bitmap coordinates, which assumes
        // the cover starts at the cell's top-left.
        View cell = shelf[0].shelfAdapter.getView(1, null, null);
        cell.measure(0, 0);
        cell.layout(0, 0, cell.getMeasuredWidth(), cell.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        View cover = cell.findViewById(R.id.shelf_item_cover);
        int x = cover.getWidth() / 2, y = cover.getHeight() / 2;
        // The centre and a point an eighth of the cover height above it share the plus colour,
        // while a point a quarter in toward the top-left corner does not, so the mark is a cross
        // rather than a filled tile.
        assertEquals(0xFF555555, bitmap.getPixel(x, y));
        assertEquals(0xFF555555, bitmap.getPixel(x, y - cover.getHeight() / 8));
        assertTrue(bitmap.getPixel(x - cover.getWidth() / 4, y - cover.getHeight() / 4) != 0xFF555555);
    }

    @Test
    public void localFilesOpensTheFileBrowserAndAPickedTxtLandsOnTheShelf() throws IOException {
        // The file is written to storage but not saved to the shelf; it only appears once it is
        // picked in the browser.
        file(ClickUtil.getExternalStoragePath() + "/novels/海边.txt", "海");
        BookShelfActivity[] shelf = new BookShelfActivity[1];
        ShelfMenu menu = openAddMenu(shelf);
        // bottom_layout is the local-files entry of the add menu.
        menu.popupWindow.getContentView().findViewById(R.id.bottom_layout).performClick();
        Intent intent = shadowOf(shelf[0]).getNextStartedActivity();
        assertEquals(FileBrowser.class.getName(), intent.getComponent().getClassName());

        // The home is paused and stopped as if the browser covered it, then restarted and resumed
        // after the pick; the picked book is expected at position 0 after resume.
        homeController.pause().stop();
        FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
        ListView list = (ListView) browser.findViewById(R.id.file_browser_list);
        int novels = indexOf(list, "novels/");
        // Directories are listed with a trailing slash; the first click enters the folder and the
        // second picks the book, which finishes the browser.
        list.performItemClick(null, novels, novels);
        int book = indexOf(list, "海边.txt");
        list.performItemClick(null, book, book);
        assertTrue(browser.isFinishing());
        homeController.restart().resume();
        assertEquals("海边", name(shelf[0], 0));
    }

    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by String.equals, so the adapter must hold plain strings; a
            // missing entry fails the test with its name.
            if (text.equals(list.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void lazyBookOpensItsPageAndClearsTheRedDot() throws IOException {
        BookShelfActivity[] shelf = new BookShelfActivity[1];
        ShelfMenu menu = openAddMenu(shelf);
        // The red dot is new on a fresh install and must be cleared by opening the page.
        assertTrue(ClickUtil.isLazyBookNew());
        View lazy = menu.popupWindow.getContentView().findViewById(R.id.lazy_book);
        lazy.performClick();
        Intent page = shadowOf(shelf[0]).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("code_visit_url").startsWith(UrlConfig.LAZY_BOOK_URL + "?Sid="));
        // getBooleanExtra defaults to true here, so a false result proves the intent explicitly
        // set both flags to false.
        assertFalse(page.getBooleanExtra("slide_to_exit", true));
        assertFalse(page.getBooleanExtra("layout_to_refresh_enable", true));
        assertFalse(ClickUtil.isLazyBookNew());
        assertEquals(View.GONE, lazy.findViewById(R.id.red_layer).getVisibility());
    }

    @Test
    public void outsideTapAndBackHideTheMenuAfterItsAnimationAndThePopItemGoesToTheHome() throws IOException {
        BookShelfActivity[] shelf = new BookShelfActivity[1];
        ShelfMenu menu = openAddMenu(shelf);
        PopupWindow first = menu.popupWindow;
        // Tapping the mask starts hiding, but the popup stays up until its animation finishes,
        // which idle(500) lets happen.
        first.getContentView().performClick();
        assertTrue(first.isShowing());
        idle(500);
        assertFalse(first.isShowing());

        // The popup field is read again after each reopen, since the menu may hold a new window.
        shelf[0].shelfMenu.onAddBookClick();
        View content = menu.popupWindow.getContentView();
        // The content needs focus to receive the dispatched Back key.
        content.requestFocus();
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertFalse(menu.popupWindow.isShowing());

        shelf[0].shelfMenu.onAddBookClick();
        menu.popupWindow.getContentView().findViewById(R.id.pop_layout).performClick();
        // pop_layout switches the home to tab 1.
        assertEquals(1, home.getCurrentTab());
    }

    @Test
    public void pickedRecommendationsBecomeNdlFilesWithUniqueNames() throws IOException {
        // An existing .ndl with a recommended book's name forces the picked one to get the "1"
        // suffix checked below.
        file(StorageUtils.getCurrentPath() + "/青石巷的灯.ndl", "");
        BookShelfActivity shelf = launch();
        View panel = shelf.findViewById(R.id.shelf_ad_view);
        // With nothing saved to the shelf, the recommendation panel is shown with three rows.
        assertEquals(View.VISIBLE, panel.getVisibility());
        android.view.ViewGroup list = (android.view.ViewGroup) shelf.findViewById(R.id.shelf_recommend_list);
        assertEquals(3, list.getChildCount());
        View add = shelf.findViewById(R.id.add_to_shelf);
        list.getChildAt(0).performClick();
        // Selecting the first row switches the add button's background to its selector drawable.
        assertEquals(R.drawable.add_to_shelf_selctor, shadowOf(add.getBackground()).getCreatedFromResId());
        assertTrue(list.getChildAt(0).findViewById(R.id.recommend_check).isSelected());
        list.getChildAt(1).findViewById(R.id.recommend_check).performClick();
        // Clicking the second row's check twice selects then deselects it, so only the first row
        // stays picked.
        list.getChildAt(1).findViewById(R.id.recommend_check).performClick();
        assertEquals(1, shelf.selectedBooks.size());
        list.getChildAt(2).performClick();
        // Tab 1 is made current to show that adding returns the home to tab 0.
        home.setCurrentTab(1);
        add.performClick();
        Waits.until(() -> shelf.selectedBooks.isEmpty());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, home.getCurrentTab());
        assertTrue(new File(StorageUtils.getCurrentPath(), "青石巷的灯1.ndl").isFile());
        assertTrue(new File(StorageUtils.getCurrentPath(), "北山剑录.ndl").isFile());
        // Two new .ndl books plus the "+" cell.
        assertEquals(3, shelf.shelfAdapter.getCount());
    }

    @Test
    public void editModeDeletesThePickedBooksAndFolders() throws IOException {
        File book = file(StorageUtils.getCurrentPath() + "/删掉.txt", "x");
        File folder = file(StorageUtils.getCurrentPath() + "/旧文件夹/一本.txt", "y").getParentFile();
        File kept = file(StorageUtils.getCurrentPath() + "/留下.txt", "z");
        BookShelfUtils.saveBookFile(book);
        BookShelfUtils.saveBookFile(folder);
        BookShelfUtils.saveBookFile(kept);
        BookShelfActivity shelf = launch();
        // Menu opens the shelf menu, whose edit entry enters edit mode.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shelf.findViewById(R.id.shelf_menu_edit).performClick();
        assertEquals(3, shelf.shelfAdapter.getCount());
        // Positions 1 and 2 hold the book and the folder, as the files deleted below show; the
        // kept file ends up alone at position 0.
        clickCell(shelf, 1);
        clickCell(shelf, 2);
        shelf.findViewById(R.id.shelf_delete).performClick();
        Waits.until(() -> !book.exists());
        assertFalse(folder.exists());
        assertTrue(kept.exists());
        assertEquals(1, shelf.shelfAdapter.getCount());
        assertEquals("留下", name(shelf, 0));
    }

    @Test
    public void bannerMovesOnASwipeWithItsIndicatorAndRestartsAutoScrollAfterIt() {
        BookShelfActivity shelf = launch();
        int start = shelf.bannerPager.getCurrentItem();
        idle(3000);
        // One auto-scroll step takes 3000 ms, and the indicator shows the pager item modulo the
        // banner count, so the pager loops past the end of the list; with 3 banners and start 5,
        // the item becomes 6 and the index 0.
        assertEquals(start + 1, shelf.bannerPager.getCurrentItem());
        assertEquals((start + 1) % shelf.bannerList.size(), shelf.bannerIndicator.getIndex());

        // A 300-pixel-wide layout makes the 200-pixel leftward drag over 100 ms a swipe to the
        // next page.
        shelf.bannerPager.layout(0, 0, 300, 100);
        long now = SystemClock.uptimeMillis();
        shelf.bannerPager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 50, 0));
        shelf.bannerPager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 50, 0));
        shelf.bannerPager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(start + 2, shelf.bannerPager.getCurrentItem());
        assertEquals((start + 2) % shelf.bannerList.size(), shelf.bannerIndicator.getIndex());
        // The swipe restarts the 3000 ms timer: no step after 2900 ms, one step by 3100 ms.
        idle(2900);
        assertEquals(start + 2, shelf.bannerPager.getCurrentItem());
        idle(200);
        assertEquals(start + 3, shelf.bannerPager.getCurrentItem());
    }

    @Test
    public void theGamesFoldersLastCellOpensTheGamesPage() throws IOException {
        File games = file(StorageUtils.getCurrentPath() + "/游戏/棋.txt", "g").getParentFile();
        BookShelfUtils.saveBookFile(games);
        BookShelfActivity shelf = launch();
        clickCell(shelf, 0);
        assertEquals("书架/游戏", ((android.widget.TextView) shelf.findViewById(R.id.shelf_title)).getText().toString());
        // The folder's book plus a trailing cell that opens the games page.
        assertEquals(2, shelf.shelfAdapter.getCount());
        clickCell(shelf, 1);
        Intent page = shadowOf(shelf).getNextStartedActivity();
        assertTrue(page.getStringExtra("code_visit_url").startsWith(UrlConfig.MORE_GAMES_URL + "?Sid="));
    }

    private void pressBack() {
        // Both down and up are sent, since Back may be handled on either.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backOnTheHomeLeavesTheShelfFolderThenEditModeThenTheApp() throws IOException {
        BookShelfUtils.saveBookFile(file(StorageUtils.getCurrentPath() + "/游戏/棋.txt", "g").getParentFile());
        // A finger on the screen: touch mode, where no shelf view holds the focus.
        new android.app.Instrumentation().setInTouchMode(true);
        BookShelfActivity shelf = launch();
        clickCell(shelf, 0);
        shelf.findViewById(R.id.shelf_menu_button).performClick();
        shelf.findViewById(R.id.shelf_menu_edit).performClick();
        pressBack();
        // The first Back leaves the folder but keeps edit mode; the second ends edit mode without
        // finishing the home; the third reaches the platform.
        assertEquals("书架", ((android.widget.TextView) shelf.findViewById(R.id.shelf_title)).getText().toString());
        assertTrue(shelf.editMode);
        pressBack();
        assertFalse(shelf.editMode);
        assertFalse(home.isFinishing());
        pressBack();
        // The shelf hands Back to the platform, which under Robolectric marks only the tab finished.
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void menuKeyTogglesTheShelfMenuOutsideEditMode() {
        BookShelfActivity shelf = launch();
        View panel = shelf.findViewById(R.id.shelf_menu_panel);
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        home.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertEquals(View.VISIBLE, panel.getVisibility());
        home.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertEquals(View.GONE, panel.getVisibility());
        shelf.findViewById(R.id.shelf_menu_button).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        shelf.findViewById(R.id.shelf_menu_edit).performClick();
        // In edit mode the Menu key hides the panel, and the shelf's menuPopup is set by then.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(shelf.menuPopup);
    }
}
