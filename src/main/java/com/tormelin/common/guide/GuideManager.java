/*
 * Shows one-time guide overlays. Each GuideType maps to a translucent full-screen view built from
 * drawables and shown in a PopupWindow over the activity's decor view. Callers use showGuide,
 * which skips types already recorded as shown and then posts work to the UI thread: either an
 * immediate build through showGuideNow or a delayed one through ShowGuideRunnable. Whether a type
 * was shown is held in static int caches backed by the setting_wizards preferences file;
 * isGuideShown reads them lazily and markGuideShown writes them. A guide is marked shown, and kept
 * in activeGuides for hasGuide and dismissGuide, only once showAndKeep gets its popup on screen.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.DisplayInfo;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.home.Changdu;
import com.tormelin.setting.ReadSetting;
import com.tormelin.util.ClickUtil;
import com.tormelin.util.LastReadUtils;

import java.util.HashMap;

public class GuideManager
{
    /**
     * Id that addKnowButton gives to the acknowledge button; attachListeners looks it up to decide
     * which view gets the click listener.
     */
    private static final int VIEW_ID_WIZARD = 296401868;
    /**
     * Name of the private SharedPreferences file that holds one int flag per guide key. It is
     * opened through ApplicationInit.appContext, so reading or writing flags needs no activity.
     */
    public static final String PREF_NAME = "setting_wizards";

    /**
     * Preference keys, one per guide with a stored flag. readGuideState and markGuideShown map
     * each GuideType to its key, so changing a key's string makes that guide count as not shown
     * again.
     */
    public static final String SHELF_WIZARD_KEY = "shelf_wizard";

    public static final String MENU_WIZARD_KEY = "menu_wizard";

    /**
     * Text viewer flags are split by page-turn mode: readGuideState and markGuideShown pick this
     * key when ReadSetting's turn page mode is 1 and the UD key otherwise. Each mode therefore has
     * its own one-time guide.
     */
    public static final String TEXT_VIEWER_LR_WIZARD_KEY = "text_viewer_wizard_lr_wizard_new";

    public static final String TEXT_VIEWER_UD_WIZARD_KEY = "text_viewer_wizard_ud_wizard";

    public static final String CHAPTER_DOWNLOAD_WIZARD_KEY = "chapter_download_wizard";

    public static final String SHELF_LAST_WIZARD_KEY = "shelf_last_wizard";

    public static final String EDIT_NICKNAME_WIZARD_KEY = "edit_nickname_wizard";

    public static final String MY_COMMENT_KEY = "my_comment";

    public static final String REWARD_COMMENT_KEY = "reward_comment";

    public static final String BOOK_SHELF_FILE_KEY = "book_shelf_file";

    public static final String BOOK_SHELF_FOLDER_KEY = "book_shelf_foder";

    public static final String CHAPTER_UPDATE_KEY = "chapter_update";

    public static final String SEARCH_FILTER_ENTRANCE_KEY = "search_filter_entrance";

    public static final String SEARCH_FILTER_RESULT_KEY = "search_filter_result";

    public static final String VIEWPAGER_LR_KEY = "viewpager_lr";

    public static final String BACK_RIGHT_KEY = "back_right";


    /**
     * Three-state flag used by the static caches. NO_VALUE means the preference has not been read
     * yet. DISABLED_VALUE, also the default for a missing key, means not yet shown. ENABLED_VALUE
     * means shown, and only that value makes isGuideShown return true.
     */
    public static final int NO_VALUE = -1;

    public static final int DISABLED_VALUE = 0;

    public static final int ENABLED_VALUE = 1;


    /**
     * Semi-transparent black (alpha 0xCC in ARGB) painted behind the guides, so the screen beneath
     * stays dimly visible.
     */
    public static final int MASK_COLOR = 0xCC000000;

    /**
     * The menu band of the up/down text viewer guide uses a lower alpha (0xBF) than MASK_COLOR, so
     * that band looks a little lighter. DRAWABLE_MASK_COLOR is a translucent white drawn on the
     * two divider bars.
     */
    private static final int MENU_MASK_COLOR = 0xBF000000;
    private static final int DRAWABLE_MASK_COLOR = 0xCCFFFFFF;


    /**
     * Per-type caches of the stored flag. They start at NO_VALUE, so the first isGuideShown call
     * for a type reads the preference once and later calls answer from memory. markGuideShown and
     * resetGuide change both the cache and the file.
     */
    private static int shelfState = NO_VALUE;

    private static int menuState = NO_VALUE;

    /**
     * text_viewer keeps two caches, one per turn page mode, so after the mode changes isGuideShown
     * consults the other key rather than the value cached for the old mode.
     */
    private static int textViewerLrState = NO_VALUE;

    private static int textViewerUdState = NO_VALUE;

    private static int shelfManagerState = NO_VALUE;

    private static int shelfLastState = NO_VALUE;

    private static int myCommentState = NO_VALUE;

    private static int rewardCommentState = NO_VALUE;

    private static int bookShelfFileState = NO_VALUE;

    private static int bookShelfFolderState = NO_VALUE;

    private static int chapterUpdateState = NO_VALUE;

    private static int searchFilterEntranceState = NO_VALUE;

    private static int searchFilterResultState = NO_VALUE;

    private static int viewpagerLrState = NO_VALUE;

    private static int backRightState = NO_VALUE;

    /**
     * The first thirteen constants, shelf through back_right, each have a stored flag.
     * menu_reader, menu_update, download_game, shelf_manager and menu_first have none, so
     * isGuideShown never reports them shown and showGuide does not filter them out.
     */
    public enum GuideType
    {
        shelf, menu, text_viewer, last, my_comment, reward_comment, book_shelf_file, book_shelf_foder, chapter_update, search_filter_entrance, search_filter_result, viewpager_lr, back_right, menu_reader, menu_update, download_game, shelf_manager, menu_first
    }

    // 指导类型对象监听器
    public interface GuideCallback
    {
        /**
         * The listener given to showGuide is stored in the GuideEntry and handed, together with
         * the type, to the popup's dismiss listener.
         */
        void onGuide(GuideType type);
    }

    /**
     * Record of a guide that is on screen: the activity whose UI thread runs its dismissal, its
     * type, its popup and an optional listener.
     */
    public static class GuideEntry
    {
        public Activity activity;
        public GuideType type;
        public PopupWindow popup;
        public GuideCallback listener;

        public GuideEntry(Activity activity, GuideType type, PopupWindow popup, GuideCallback listener)
        {
            this.activity = activity;
            this.type = type;
            this.popup = popup;
            this.listener = listener;
        }

        /**
         * An entry lacking its activity, type or popup cannot be dismissed, so dismissGuide
         * ignores it. A null listener does not make an entry invalid.
         */
        public boolean isInvalid()
        {
            return activity == null || type == null || popup == null;
        }

        public boolean hasListener()
        {
            return listener != null;
        }
    }

    /**
     * Guides currently kept, at most one per type because put replaces any earlier entry for the
     * same type. The map is sized to the number of types and is written in showAndKeep, which the
     * immediate show path reaches through runOnUiThread.
     */
    static HashMap<GuideType, GuideEntry> activeGuides = new HashMap<GuideType, GuideEntry>(GuideType.values().length);

    /**
     * Delayed variant with no listener.
     */
    public static void showGuide(Activity activity, GuideType type, int delayin)
    {
        showGuide(activity, type, null, delayin);
    }


    // delayin:延时显示（毫秒）
    public static void showGuide(Activity activity, GuideType type, GuideCallback listener, int delayin)
    {
        // These guards run on the caller's thread before anything is posted; a null activity has
        // no UI thread to post to. ShowGuideRunnable later applies the delay on the UI thread
        // through a handler, where a delay of 0 means as soon as the message queue allows.
        if (activity == null || isGuideShown(type))
        {
            return;
        }
        ShowGuideRunnable runnable = new ShowGuideRunnable(activity, type, listener, delayin);
        activity.runOnUiThread(runnable);
    }

    // 指定类型对象，显示指导
    public static void showGuide(Activity activity, GuideType type)
    {
        showGuide(activity, type, null);
    }

    // 指定类型对象，显示指导
    public static void showGuide(Activity activity, GuideType type, GuideCallback listener)
    {
        if (activity == null || isGuideShown(type))
        {
            return;
        }

        // Posts showGuideNow through ShowGuideImmediateRunnable. If the caller is already on the
        // UI thread, runOnUiThread runs it at once instead of queueing it.
        activity.runOnUiThread(new ShowGuideImmediateRunnable(activity, type, listener));
    }

    // 取消指定类型的提示
    public static void dismissGuide(GuideType type)
    {
        if (type == null)
        {
            return;
        }

        // Checked before the lookup, so a rejected call leaves the guide and its activeGuides
        // entry untouched.
        if (!ClickUtil.isValidClick())
        {
            return;
        }
        GuideEntry entry = activeGuides.get(type);

        // Only a guide whose popup showed is kept (see showAndKeep).
        if (entry == null || entry.isInvalid())
        {
            return;
        }
        // Dismissal is posted to the activity that showed the popup, because popup and view
        // changes must happen on that activity's UI thread.
        entry.activity.runOnUiThread(new GuideDismissRunnable(entry));
    }

    /**
     * True only while activeGuides holds an entry for the type, which showAndKeep adds once a
     * popup for it is on screen. A null type gives false.
     */
    public static boolean hasGuide(GuideType type)
    {
        if (type == null)
        {
            return false;
        }
        return !activeGuides.isEmpty() && activeGuides.containsKey(type);
    }

    // 类型对象，显示指导
    static void showGuideNow(Activity activity, GuideType type, GuideCallback listener)
    {
        // Builds the view for the type and shows it, and must run on the UI thread. Any builder
        // may return null, for example after catching OutOfMemoryError; a null view means nothing
        // is shown or recorded.
        if (activity == null)
        {
            return;
        }
        View v = null;
        if (type == null)
        {
            return;
        }
        switch (type)
        {
            case shelf:
                // Only shelf rechecks activeGuides here, so a repeated shelf request while a shelf
                // popup is kept does not stack a second popup.
                if (!hasGuide(GuideType.shelf))
                {
                    v = createShelfView(activity, type);
                }
                break;
            case menu:
                if (!hasGuide(GuideType.shelf))
                {
                }
                break;
            case text_viewer:
                v = createTextViewerView(activity);
                break;
            case last:
                // last and shelf_manager share the shelf builder, which chooses its content by
                // type.
                v = createShelfView(activity, type);
                break;
            case my_comment:
                v = createMyCommentView(activity);
                break;
            case book_shelf_file:
                v = createBookShelfView(activity, type);
                break;
            case book_shelf_foder:
                v = createBookShelfView(activity, type);
                break;
            case chapter_update:
                v = createChapterUpdateView(activity);
                break;
            case menu_reader:
                v = createMenuView(activity, type);
                break;
            case menu_update:
                v = createMenuView(activity, type);
                break;
            case menu_first:
                v = createMenuView(activity, type);
                break;
            case download_game:
                v = createMenuView(activity, type);
                break;
            case shelf_manager:
                v = createShelfView(activity, type);
                break;
            // Types without a case here, such as viewpager_lr or back_right, leave v null and show
            // nothing through this method.
            default:
                break;
        }

        // Nothing is marked shown when no view was built, so a later request tries again.
        if (v != null)
        {
            showAndKeep(activity, v, type, listener);
        }
    }

    /** Shows v as the type's guide, keeps it as the type's guide on screen and marks it shown. */
    static void showAndKeep(Activity activity, View v, GuideType type, GuideCallback listener)
    {
        // Listeners are attached before the popup shows the view, so the view answers clicks and
        // keys as soon as it is on screen.
        attachListeners(type, v);
        PopupWindow popup = showPopup(activity, v, type, listener);
        // Kept and marked shown only once the popup is up: while the decor view has no window
        // token, nothing shows and a later request shows the guide.
        if (popup != null)
        {
            activeGuides.put(type, new GuideEntry(activity, type, popup, listener));
            // markGuideShown writes the flag with commit, so isGuideShown reports the type as
            // shown from now on, including after the process restarts.
            markGuideShown(type);
        }
    }

    /**
     * Builds the reading guide for the current turn page mode. The same mode check selects the key
     * in isGuideShown and markGuideShown, so the guide shown and the flag written refer to the
     * same mode.
     */
    private static View createTextViewerView(Activity activity)
    {
        View v = null;
        if (activity != null)
        {
            LinearLayout ll = new LinearLayout(activity);
            ll.setGravity(Gravity.CENTER);

            v = ll;
            // 判断是否左右翻页模式
            if (ReadSetting.getInstance().getTurnPageMode() == 1)
            {
                // Mode 1: a single image stretched with FIT_XY over the whole view.
                LinearLayout.LayoutParams fillparent = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                ImageView iv = new ImageView(activity);
                iv.setScaleType(ScaleType.FIT_XY);
                try
                {
                    iv.setImageResource(R.drawable.wizard_lr_text);
                }
                catch (OutOfMemoryError e)
                {
                    // On OutOfMemoryError while loading the image, a garbage collection is
                    // requested and null is returned. showGuideNow then shows nothing, and the
                    // flag stays unset for a later try.
                    System.gc();
                    return null;
                }

                ll.addView(iv, fillparent);
            }
            else
            {
                // Other modes: a vertical stack of page-up, menu and page-down regions separated
                // by two 4-pixel bars. The three regions have weight 1 and equal FILL_PARENT
                // heights, so they split evenly what the bars leave. On a 1208-pixel-tall view
                // each region gets (1208 − 8) / 3 = 400 pixels.
                ll.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams fillparent = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                fillparent.weight = 1;
                LinearLayout.LayoutParams bar = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 4);

                // 上翻页区
                ImageView iv = new ImageView(activity);
                iv.setBackgroundColor(MASK_COLOR);
                iv.setScaleType(ScaleType.CENTER);
                iv.setImageResource(R.drawable.wizard_ud_pre);
                ll.addView(iv, fillparent);

                // One translucent white drawable is shared by both bars and drawn over their
                // MASK_COLOR background.
                ColorDrawable colorDrawable = new ColorDrawable(DRAWABLE_MASK_COLOR);

                // 上区分割条
                iv = new ImageView(activity);
                iv.setBackgroundColor(MASK_COLOR);
                iv.setImageDrawable(colorDrawable);
                ll.addView(iv, bar);

                // 菜单区
                iv = new ImageView(activity);
                iv.setBackgroundColor(MENU_MASK_COLOR);
                iv.setScaleType(ScaleType.CENTER);
                iv.setImageResource(R.drawable.wizard_ud_menu);
                ll.addView(iv, fillparent);

                // 底区分割条
                iv = new ImageView(activity);
                iv.setBackgroundColor(MASK_COLOR);
                iv.setImageDrawable(colorDrawable);
                ll.addView(iv, bar);

                // 下翻页区
                iv = new ImageView(activity);
                iv.setBackgroundColor(MASK_COLOR);
                iv.setScaleType(ScaleType.CENTER);
                iv.setImageResource(R.drawable.wizard_ud_next);
                ll.addView(iv, fillparent);
            }
        }
        return v;
    }

    private static View createPlaceholderView(Activity activity)
    {
        return null;
    }


    // 创建书架指导的主视图
    private static View createShelfView(Activity activity, GuideType type)
    {
        // Builds the mask frame for shelf, last and shelf_manager. shelf gets the last-read
        // content only while LastReadUtils reports it enabled, which is also when markGuideShown
        // records last together with shelf.
        FrameLayout fl = null;
        if (activity != null)
        {
            FrameLayout.LayoutParams flp_fv = null;
            fl = new FrameLayout(activity);
            fl.setBackgroundColor(MASK_COLOR);
            // 创建主视图的子视图，帧布局添加居中
            if ((type == GuideType.shelf && LastReadUtils.isEnabled()) || type == GuideType.last)
            {
                ActivityStack.getInstance().update();
                if (activity != null && activity instanceof Changdu)
                {
                    Changdu activit = (Changdu) activity;
                    // Clears the home's guide flag when the shelf or last-read guide is built.
                    activit.isGuide = false;
                }
                ImageView iv = new ImageView(activity);
                iv.setImageResource(R.drawable.wizard_last);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                        | Gravity.RIGHT);
                // The right margin is a sixth of the screen width minus 35 dip. On a
                // 1080-pixel-wide screen where dipToPx(35) is 105, the image sits 180 − 105 = 75
                // pixels from the right edge.
                flp.rightMargin = DisplayInfo.getInstance().screenWidth / 6 - ClickUtil.dipToPx(35);
                fl.addView(iv, flp);
                flp_fv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                // The acknowledge button is centered; its id lets attachListeners send the click
                // to the button rather than to the whole mask.
                addKnowButton(activity, fl, flp_fv);
            }
            // shelf_manager: an image near the top, centered horizontally, plus an acknowledge
            // button.
            if (type == GuideType.shelf_manager)
            {

                ImageView shelf_manager_guide_bg = new ImageView(activity);
                try
                {
                    shelf_manager_guide_bg.setImageResource(R.drawable.wizard_bookshelf_manager);
                }
                catch (OutOfMemoryError e)
                {
                    System.gc();
                    return null;
                }

                FrameLayout.LayoutParams shelf_manager_guide_bg_lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
                        | Gravity.CENTER);
                // The top margin is a sixth of the screen width plus a dip offset taken from an
                // integer resource. On a 1080-pixel-wide screen that is 180 pixels plus the
                // converted offset.
                shelf_manager_guide_bg_lp.topMargin = (DisplayInfo.getInstance().screenWidth / 6
                        + ClickUtil.dipToPx(activity.getResources().getInteger(R.integer.wizard_bookshelf_manager_margin_top)));
                fl.addView(shelf_manager_guide_bg, shelf_manager_guide_bg_lp);

                FrameLayout.LayoutParams shelf_manager_flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                // With CENTER gravity in a FrameLayout, a top margin pushes the child down from
                // the exact center, here by 20 dip.
                shelf_manager_flp.topMargin = (ClickUtil.dipToPx(20));
                addKnowButton(activity, fl, shelf_manager_flp);
            }
        }
        return fl;
    }

    /**
     * Builds mask frames for the menu guide types. An OutOfMemoryError while loading any image
     * discards the partly built frame by returning null.
     */
    private static View createMenuView(Activity activity, GuideType type)
    {
        FrameLayout fl1 = null;
        if (activity != null)
        {
            fl1 = new FrameLayout(activity);
            fl1.setBackgroundColor(MASK_COLOR);

            if (type == GuideType.menu_reader)
            {//阅读器目录

            }

            if (type == GuideType.menu_update)
            {
                ImageView shelf_manager_guide_bg = new ImageView(activity);
                try
                {
                    shelf_manager_guide_bg.setImageResource(R.drawable.wizard_menu_update);
                }
                catch (OutOfMemoryError e)
                {
                    System.gc();
                    return null;
                }

                FrameLayout.LayoutParams shelf_manager_guide_bg_lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
                        | Gravity.RIGHT);
                // The same width-based top offset as the shelf manager guide, with its own
                // resource value, aligned to the top right.
                shelf_manager_guide_bg_lp.topMargin = (DisplayInfo.getInstance().screenWidth / 6
                        + ClickUtil.dipToPx(activity.getResources().getInteger(R.integer.wizard_menu_update_margin_top)));
                fl1.addView(shelf_manager_guide_bg, shelf_manager_guide_bg_lp);

                FrameLayout.LayoutParams shelf_manager_flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                // Places the centered button 120 dip below the center.
                shelf_manager_flp.topMargin = (ClickUtil.dipToPx(120));
                addKnowButton(activity, fl1, shelf_manager_flp);
            }
            if (type == GuideType.menu_first)
            {
                //点击目录
                FrameLayout fl2 = new FrameLayout(activity);

                // menu_first stacks two layers over the mask. fl2 is tagged "reader" and starts
                // hidden; fl3 is tagged "first" and starts visible. Both are added without params,
                // so each fills the outer frame. The tags let code holding the view tell the two
                // layers apart.
                ImageView shelf_manager_guide_bg = new ImageView(activity);
                try
                {
                    shelf_manager_guide_bg.setImageResource(R.drawable.wizard_menu_reader);
                }
                catch (OutOfMemoryError e)
                {
                    System.gc();
                    return null;
                }

                FrameLayout.LayoutParams shelf_manager_guide_bg_lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL);
                fl2.addView(shelf_manager_guide_bg, shelf_manager_guide_bg_lp);

                //添加小精灵书籍详情提示语
                ImageView menu_book_detail_guide_bg = new ImageView(activity);
                try
                {
                    menu_book_detail_guide_bg.setImageResource(R.drawable.wizard_menu_book_detail);
                }
                catch (OutOfMemoryError e)
                {
                    System.gc();
                    return null;
                }
                FrameLayout.LayoutParams menu_book_detail_guide_lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL
                        | Gravity.RIGHT);
                // Centered vertically on the right edge and pushed 28 dip down by the top margin.
                menu_book_detail_guide_lp.topMargin = ClickUtil.dipToPx(28);
                fl2.addView(menu_book_detail_guide_bg, menu_book_detail_guide_lp);

                fl2.setTag("reader");

                FrameLayout fl3 = new FrameLayout(activity);

                ImageView menu_setting_guide_bg = new ImageView(activity);
                try
                {
                    menu_setting_guide_bg.setImageResource(R.drawable.wizard_menu_setting);
                }
                catch (OutOfMemoryError e)
                {
                    System.gc();
                    return null;
                }
                FrameLayout.LayoutParams menu_setting_guide_lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                        | Gravity.RIGHT);
                menu_setting_guide_lp.bottomMargin = ClickUtil.dipToPx(5);
                menu_setting_guide_lp.rightMargin = ClickUtil.dipToPx(5);
                fl3.addView(menu_setting_guide_bg, menu_setting_guide_lp);


                ImageView menu_night_guide_bg = new ImageView(activity);
                try
                {
                    menu_night_guide_bg.setImageResource(R.drawable.wizard_menu_night);
                }
                catch (OutOfMemoryError e)
                {
                    System.gc();
                    return null;
                }
                FrameLayout.LayoutParams menu_night_guide_lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                        | Gravity.LEFT);
                // Bottom-left, raised 170 dip above the bottom edge.
                menu_night_guide_lp.bottomMargin = ClickUtil.dipToPx(170);
                fl3.addView(menu_night_guide_bg, menu_night_guide_lp);

                // 创建主视图的子视图，帧布局添加居中
                FrameLayout.LayoutParams flp_fv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                // The bottom margin lifts the centered button 50 dip above the center.
                flp_fv.bottomMargin = ClickUtil.dipToPx(50);

                fl3.setTag("first");
                // The button goes into the outer frame rather than a layer, so findViewById in
                // attachListeners reaches it whichever layer is visible. Because it is added
                // before the layers, it is drawn beneath them.
                addKnowButton(activity, fl1, flp_fv);
                fl2.setVisibility(View.GONE);
                fl3.setVisibility(View.VISIBLE);


                fl1.addView(fl2);
                fl1.addView(fl3);
            }
            // download_game has no acknowledge button, so attachListeners puts the click listener
            // on the whole mask.
            if (type == GuideType.download_game)
            {
                //下载游戏
                ImageView shelf_manager_guide_bg = new ImageView(activity);
                try
                {
                    shelf_manager_guide_bg.setImageResource(R.drawable.wizard_download_game);
                }
                catch (OutOfMemoryError e)
                {
                    System.gc();
                    return null;
                }

                FrameLayout.LayoutParams shelf_manager_guide_bg_lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                fl1.addView(shelf_manager_guide_bg, shelf_manager_guide_bg_lp);

            }
        }
        return fl1;
    }


    /**
     * Adds a TextView whose only visible content is the acknowledge drawable set as its
     * background. It carries VIEW_ID_WIZARD so attachListeners finds it. Each guide built here
     * adds at most one, since only the first view with that id would get the listener.
     */
    private static void addKnowButton(Activity activity, FrameLayout fl, FrameLayout.LayoutParams flp)
    {
        TextView textView = new TextView(activity);
        textView.setBackgroundResource(R.drawable.wizard_know);
        textView.setId(VIEW_ID_WIZARD);
        fl.addView(textView, flp);
    }

    private static View createMyCommentView(Activity activity)
    {
        View v = null;
        if (activity != null)
        {
            RelativeLayout rl = new RelativeLayout(activity);
            v = rl;
            v.setBackgroundColor(MASK_COLOR);
        }
        return null;
    }

    private static View createBookShelfView(Activity activity, GuideType type)
    {
        View v = null;

        return v;
    }

    /**
     * A mask with one image at the bottom and no acknowledge button, so the click listener covers
     * the whole view.
     */
    private static View createChapterUpdateView(Activity activity)
    {
        FrameLayout fl1 = null;
        if (activity != null)
        {
            fl1 = new FrameLayout(activity);
            fl1.setBackgroundColor(MASK_COLOR);

            ImageView shelf_manager_guide_bg = new ImageView(activity);
            try
            {
                shelf_manager_guide_bg.setImageResource(R.drawable.wizard_chapter_update);
            }
            catch (OutOfMemoryError e)
            {
                System.gc();
                return null;
            }

            FrameLayout.LayoutParams shelf_manager_guide_bg_lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                    | Gravity.CENTER);
            fl1.addView(shelf_manager_guide_bg, shelf_manager_guide_bg_lp);
        }
        return fl1;
    }

    /**
     * Not built by showGuideNow. It has no acknowledge button, so when shown through showAndKeep
     * the whole mask becomes the click target.
     */
    static View createViewPagerLrView(Activity activity)
    {
        View v = null;
        if (activity != null)
        {
            FrameLayout l = new FrameLayout(activity);
            l.setBackgroundColor(MASK_COLOR);
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.wizard_viewpager_lr);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            l.addView(imageView, lp);
            v = l;
        }
        return v;
    }

    /**
     * Like the view pager guide, but with an acknowledge button 100 dip below the center line.
     */
    static View createBackRightView(Activity activity)
    {
        View v = null;
        if (activity != null)
        {
            FrameLayout l = new FrameLayout(activity);
            l.setBackgroundColor(MASK_COLOR);
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.wizard_back_right);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            l.addView(imageView, lp);
            // 创建主视图的子视图，帧布局添加居中
            FrameLayout.LayoutParams flp_fv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            flp_fv.topMargin = (ClickUtil.dipToPx(100));
            addKnowButton(activity, l, flp_fv);
            v = l;
        }
        return v;
    }

    /**
     * Returns null and shows nothing while the decor view has no window token, because a
     * PopupWindow cannot attach before the activity's window exists.
     */
    private static PopupWindow showPopup(Activity activity, View v, GuideType type, GuideCallback listener)
    {
        PopupWindow pw = null;
        if (v != null && activity != null)
        {
            if (activity.getWindow().getDecorView().getWindowToken() != null)
            {
                int widthSpec = ViewGroup.LayoutParams.FILL_PARENT;
                int heightSpec = ViewGroup.LayoutParams.FILL_PARENT;
                DisplayMetrics outMetrics = new DisplayMetrics();
                // When a system navigation bar is reported, the popup height is the display height
                // minus the bar; a 1920-pixel height with a 126-pixel bar gives 1794. From API 17,
                // getRealMetrics supplies the full display height; earlier versions use
                // getMetrics.
                if (SmartBarUtils.getSystemNavigationBarHeight(activity) > 0)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
                        heightSpec = outMetrics.heightPixels - SmartBarUtils.getSystemNavigationBarHeight(activity);
                    }
                    else
                    {
                        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                        heightSpec = outMetrics.heightPixels
                                - SmartBarUtils.getSystemNavigationBarHeight(activity);
                    }
                }

                PopupWindow m_popup = new GuidePopupWindow(v, widthSpec, heightSpec, true, v, type);
                // A fully transparent background (ARGB 0), so only the guide view's own mask
                // colors are visible.
                m_popup.setBackgroundDrawable(new ColorDrawable(0));
                // Centered on the decor view and moved up by the navigation bar height; with no
                // bar the offset is 0.
                m_popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0,
                        -SmartBarUtils.getSystemNavigationBarHeight(activity));
                // The dismiss listener receives the type and the caller's listener.
                m_popup.setOnDismissListener(new GuidePopupDismissListener(type, listener));
                pw = m_popup;
            }
        }
        return pw;
    }

    /**
     * Makes the view focusable, including in touch mode, because an OnKeyListener receives key
     * events only while its view has focus. The click listener goes on the acknowledge button when
     * one exists and on the whole view otherwise.
     */
    private static void attachListeners(GuideType type, View v)
    {
        if (v == null || type == null)
        {
            return;
        }
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        View know = v.findViewById(VIEW_ID_WIZARD);
        if (know == null)
        {
            know = v;
        }
        know.setOnClickListener(new GuideClickListener(type));
        v.setOnKeyListener(new GuideKeyListener(type));
    }

    /**
     * Reports whether the type's flag is ENABLED_VALUE, reading SharedPreferences only on the
     * first call for each cache. Types without a stored flag fall through to false.
     */
    public static boolean isGuideShown(GuideType type)
    {
        if (type == null)
        {
            return false;
        }

        switch (type)
        {
            case shelf:
                if (shelfState == NO_VALUE)
                {
                    shelfState = readGuideState(GuideType.shelf);
                }
                // Any stored value other than ENABLED_VALUE counts as not shown.
                return shelfState == ENABLED_VALUE;
            case menu:
                if (menuState == NO_VALUE)
                {
                    menuState = readGuideState(GuideType.menu);
                }
                return menuState == ENABLED_VALUE;
            case text_viewer:
                // The cache and key follow the current turn page mode, matching
                // createTextViewerView.
                if (ReadSetting.getInstance().getTurnPageMode() == 1)
                {
                    if (textViewerLrState == NO_VALUE)
                    {
                        textViewerLrState = readGuideState(GuideType.text_viewer);
                    }
                    return textViewerLrState == ENABLED_VALUE;
                }
                else
                {
                    if (textViewerUdState == NO_VALUE)
                    {
                        textViewerUdState = readGuideState(GuideType.text_viewer);
                    }
                    return textViewerUdState == ENABLED_VALUE;
                }

            case last:
                if (shelfLastState == NO_VALUE)
                {
                    shelfLastState = readGuideState(GuideType.last);
                }
                return shelfLastState == ENABLED_VALUE;

            case my_comment:
                if (myCommentState == NO_VALUE)
                {
                    myCommentState = readGuideState(GuideType.my_comment);
                }
                return myCommentState == ENABLED_VALUE;
            case reward_comment:
                if (rewardCommentState == NO_VALUE)
                {
                    rewardCommentState = readGuideState(GuideType.reward_comment);
                }
                return rewardCommentState == ENABLED_VALUE;
            case book_shelf_file:
                if (bookShelfFileState == NO_VALUE)
                {
                    bookShelfFileState = readGuideState(GuideType.book_shelf_file);
                }
                return bookShelfFileState == ENABLED_VALUE;
            case book_shelf_foder:
                if (bookShelfFolderState == NO_VALUE)
                {
                    bookShelfFolderState = readGuideState(GuideType.book_shelf_foder);
                }
                return bookShelfFolderState == ENABLED_VALUE;
            case chapter_update:
                if (chapterUpdateState == NO_VALUE)
                {
                    chapterUpdateState = readGuideState(GuideType.chapter_update);
                }
                return chapterUpdateState == ENABLED_VALUE;
            case search_filter_entrance:
                if (searchFilterEntranceState == NO_VALUE)
                {
                    searchFilterEntranceState = readGuideState(GuideType.search_filter_entrance);
                }
                return searchFilterEntranceState == ENABLED_VALUE;
            case search_filter_result:
                if (searchFilterResultState == NO_VALUE)
                {
                    searchFilterResultState = readGuideState(GuideType.search_filter_result);
                }
                return searchFilterResultState == ENABLED_VALUE;
            case viewpager_lr:
                if (viewpagerLrState == NO_VALUE)
                {
                    viewpagerLrState = readGuideState(GuideType.viewpager_lr);
                }
                return viewpagerLrState == ENABLED_VALUE;
            case back_right:
                if (backRightState == NO_VALUE)
                {
                    backRightState = readGuideState(GuideType.back_right);
                }
                return backRightState == ENABLED_VALUE;
            default:
                break;
        }
        return false;
    }

    /**
     * Clears the flag for search_filter_entrance or search_filter_result, both in memory and in
     * the file, so that guide can show again. For other types the editor commits with no changes.
     */
    public static void resetGuide(GuideType type)
    {
        if (type == null)
        {
            return;
        }
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        switch (type)
        {
            case search_filter_entrance:
                // The cache returns to NO_VALUE rather than DISABLED_VALUE, so the next
                // isGuideShown rereads the now-missing key and gets the default.
                searchFilterEntranceState = NO_VALUE;
                editor.remove(SEARCH_FILTER_ENTRANCE_KEY);
                break;
            case search_filter_result:
                searchFilterResultState = NO_VALUE;
                editor.remove(SEARCH_FILTER_RESULT_KEY);
                break;
        }
        editor.commit();
    }

    /**
     * Reads the type's stored int, or DISABLED_VALUE when the key is absent. A null type, or one
     * without a key such as shelf_manager, gives 0, which equals DISABLED_VALUE.
     */
    private static int readGuideState(GuideType type)
    {
        int state = 0;
        if (type == null)
        {
            return state;
        }
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        switch (type)
        {
            case shelf:
                state = prefs.getInt(SHELF_WIZARD_KEY, DISABLED_VALUE);
                break;
            case menu:
                state = prefs.getInt(MENU_WIZARD_KEY, DISABLED_VALUE);
                break;
            case text_viewer:
                // Uses the same mode rule as isGuideShown, so the value read lands in the cache
                // for that same mode.
                state = prefs.getInt(ReadSetting.getInstance().getTurnPageMode() == 1 ? TEXT_VIEWER_LR_WIZARD_KEY
                        : TEXT_VIEWER_UD_WIZARD_KEY, DISABLED_VALUE);
                break;
            case last:
                state = prefs.getInt(SHELF_LAST_WIZARD_KEY, DISABLED_VALUE);
                break;
            case my_comment:
                state = prefs.getInt(MY_COMMENT_KEY, DISABLED_VALUE);
                break;
            case reward_comment:
                state = prefs.getInt(REWARD_COMMENT_KEY, DISABLED_VALUE);
                break;
            case book_shelf_file:
                state = prefs.getInt(BOOK_SHELF_FILE_KEY, DISABLED_VALUE);
                break;
            case book_shelf_foder:
                state = prefs.getInt(BOOK_SHELF_FOLDER_KEY, DISABLED_VALUE);
                break;
            case chapter_update:
                state = prefs.getInt(CHAPTER_UPDATE_KEY, DISABLED_VALUE);
                break;
            case search_filter_entrance:
                state = prefs.getInt(SEARCH_FILTER_ENTRANCE_KEY, DISABLED_VALUE);
                break;
            case search_filter_result:
                state = prefs.getInt(SEARCH_FILTER_RESULT_KEY, DISABLED_VALUE);
                break;
            case viewpager_lr:
                state = prefs.getInt(VIEWPAGER_LR_KEY, DISABLED_VALUE);
                break;
            case back_right:
                state = prefs.getInt(BACK_RIGHT_KEY, DISABLED_VALUE);
                break;
        }
        return state;
    }

    /**
     * Sets the type's cache to ENABLED_VALUE and writes it with commit, which saves before
     * returning. type must not be null, since switching on a null enum throws
     * NullPointerException. Types without a key only commit an empty edit.
     */
    public static void markGuideShown(GuideType type)
    {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        switch (type)
        {
            case shelf:
                shelfState = ENABLED_VALUE;
                editor.putInt(SHELF_WIZARD_KEY, shelfState);
                // With last-read enabled, the shelf guide shows the last-read image, so last is
                // recorded as shown too and does not repeat that image.
                if (LastReadUtils.isEnabled())
                {
                    shelfLastState = ENABLED_VALUE;
                    editor.putInt(SHELF_LAST_WIZARD_KEY, shelfLastState);
                }
                break;
            case menu:
                menuState = ENABLED_VALUE;
                editor.putInt(MENU_WIZARD_KEY, menuState);
                break;
            case text_viewer:
                if (ReadSetting.getInstance().getTurnPageMode() == 1)
                {
                    textViewerLrState = ENABLED_VALUE;
                    editor.putInt(TEXT_VIEWER_LR_WIZARD_KEY, textViewerLrState);
                }
                else
                {
                    textViewerUdState = ENABLED_VALUE;
                    editor.putInt(TEXT_VIEWER_UD_WIZARD_KEY, textViewerUdState);
                }
                break;
            case last:
                shelfLastState = ENABLED_VALUE;
                editor.putInt(SHELF_LAST_WIZARD_KEY, shelfLastState);
                break;
            case my_comment:
                myCommentState = ENABLED_VALUE;
                editor.putInt(MY_COMMENT_KEY, myCommentState);
                break;
            case reward_comment:
                rewardCommentState = ENABLED_VALUE;
                editor.putInt(REWARD_COMMENT_KEY, rewardCommentState);
                break;
            case book_shelf_file:
                bookShelfFileState = ENABLED_VALUE;
                editor.putInt(BOOK_SHELF_FILE_KEY, bookShelfFileState);
                break;
            case book_shelf_foder:
                bookShelfFolderState = ENABLED_VALUE;
                editor.putInt(BOOK_SHELF_FOLDER_KEY, bookShelfFolderState);
                break;
            case chapter_update:
                chapterUpdateState = ENABLED_VALUE;
                editor.putInt(CHAPTER_UPDATE_KEY, chapterUpdateState);
                break;
            case search_filter_entrance:
                searchFilterEntranceState = ENABLED_VALUE;
                editor.putInt(SEARCH_FILTER_ENTRANCE_KEY, searchFilterEntranceState);
                break;
            case search_filter_result:
                searchFilterResultState = ENABLED_VALUE;
                editor.putInt(SEARCH_FILTER_RESULT_KEY, searchFilterResultState);
                break;
            case viewpager_lr:
                viewpagerLrState = ENABLED_VALUE;
                editor.putInt(VIEWPAGER_LR_KEY, viewpagerLrState);
                break;
            case back_right:
                backRightState = ENABLED_VALUE;
                editor.putInt(BACK_RIGHT_KEY, backRightState);
                break;
        }
        editor.commit();
    }

    // 延时300毫秒处理
    public static void scheduleShowPopup(Activity activity, View v, GuideType type)
    {
        // Sends message 0 to a GuideDelayHandler holding the activity, a view the caller has
        // already built, and the type. Unlike showGuide, it does not check isGuideShown first.
        new GuideDelayHandler(activity, v, type).sendEmptyMessageDelayed(0, 300);
    }

}
