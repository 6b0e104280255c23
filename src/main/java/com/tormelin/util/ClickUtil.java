package com.tormelin.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.tormelin.ApplicationInit;
import com.tormelin.ChannelInfo;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookNameUtils;
import com.tormelin.home.ConnectChangeBroadcastReceiver;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.NdActionParser;
import com.tormelin.zone.style.StyleActivity;

import java.util.UUID;

/**
 * Device facts and small helpers that the screens share.
 */
public class ClickUtil {

    /**
     * The device id: the system's Android id, or "00000000" when there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty Android id gives "00000000".
        return TextUtils.isEmpty(id) ? "00000000" : id;
    }

    /**
     * The channel this build was published through.
     */
    public static String getChannel() {
        return ChannelInfo.getInstance().getChannel();
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
        // These follow the current orientation, so width and height swap when the screen rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** dip in pixels, rounded. */
    public static int dipToPx(float dip) {
        // Adding 0.5 rounds a non-negative value to the nearest pixel: 3 dp at density 1.5 is 4.5
        // + 0.5 = 5 px.
        return (int) (dip * ApplicationInit.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The time of the last click that counted, shared by every caller, so a click on one screen
     * blocks a click elsewhere within 500 ms.
     */
    private static long lastClickTime;

    /** Whether a click counts: one within half a second of the last that counted is a repeat. */
    public static synchronized boolean isValidClick() {
        long now = System.currentTimeMillis();
        // Example: last counted at 1000 ms, a click at 1400 is refused and the mark stays at 1000;
        // a click at 1500 counts.
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** sp in pixels. */
    public static float spToPx(float sp) {
        // Not rounded; the result keeps its fraction.
        return sp * ApplicationInit.appContext.getResources().getDisplayMetrics().scaledDensity;
    }

    /** The array, or a longer copy of it (a new one for null) when index is past its end. */
    public static float[] ensureCapacity(float[] array, int index) {
        if (array != null && index < array.length) {
            return array;
        }
        // The new length is the larger of index + 1 and 1.5 times the old length. Length 10 at
        // index 10 gives 15; at index 40 it gives 41; a null array at index 3 gives 4. New slots
        // are 0.
        float[] grown = new float[Math.max(index + 1, array == null ? 0 : array.length * 3 / 2)];
        if (array != null) {
            System.arraycopy(array, 0, grown, 0, array.length);
        }
        return grown;
    }

    /**
     * The external storage's root path.
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The reader screen that opens a book url.
     */
    public static Class<?> resolveReaderClass(String url) {
        // The url is not read; every book opens in TextViewerActivity.
        return TextViewerActivity.class;
    }

    /** Brings up the soft keyboard for view, which has the focus. */
    public static void showSoftInput(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, 0);
    }

    public static void hideSoftInput(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Registers a receiver of the app's own broadcasts, not exported (SDK 33+): another app can't reach it. */
    public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Only SDK 33+ knows the not-exported flag; older systems register without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** The store page of the details of resource id, of type resType (a book, a voice book...). */
    public static String buildDetailUrl(int resType, String id) {
        // A relative query with no host, and id is appended as given.
        return "?ActionID=8001&restype=" + resType + "&id=" + id;
    }

    /** Opens the url as a page inside the app: a store page (action 8001) in StyleActivity, else in the browser. */
    public static void openUrl(Context context, String url) {
        // The "ActionID=8001" match may sit anywhere in the url.
        Intent intent = new Intent(context, url.contains("ActionID=8001") ? StyleActivity.class : ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", url);
        context.startActivity(intent);
    }

    /** Opens a link inside the app: an "ndaction:" link through its handler, any other as openUrl does. */
    public static void openUrlInApp(Activity activity, String url, boolean fromUser) {
        // A result below 0 from the handler sends the link to openUrl.
        if (NdActionHandler.from(activity).execute(null, url, null, null, fromUser) < 0) {
            openUrl(activity, url);
        }
    }

    /** Whether a gift is given without asking first ("don't ask again" was kept). */
    public static boolean getRewardConfirmFlag() {
        // False until saved, so the user is asked by default.
        return prefs().getBoolean("reward_confirm_skip", false);
    }

    public static void saveRewardConfirmFlag(boolean skip) {
        prefs().edit().putBoolean("reward_confirm_skip", skip).apply();
    }

    /** The session id that the server last gave, kept across starts. */
    public static String getSessionId() {
        // An empty string before the first save.
        return prefs().getString("session_id", "");
    }

    public static void saveSessionId(String sessionId) {
        prefs().edit().putString("session_id", sessionId).apply();
    }

    /** This install's id, made once and kept. */
    public static String getGuid() {
        // Made on the first call: 32 hex chars, a UUID without its four dashes.
        String guid = prefs().getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("guid", guid).apply();
        }
        return guid;
    }

    /** Whether the lazy-book page is still new to the user (its red dot shows). */
    public static boolean isLazyBookNew() {
        // True until set, so the red dot shows at first.
        return prefs().getBoolean("lazy_book_new", true);
    }

    public static void setLazyBookNew(boolean isNew) {
        prefs().edit().putBoolean("lazy_book_new", isNew).apply();
    }

    /** Screens that reload their data when they come back after it changed. */
    public enum GateTarget {
        BookShelf
    }

    /**
     * Guarded by the class lock; only the synchronized methods touch it.
     */
    private static final java.util.Set<GateTarget> MARKED_GATES = java.util.EnumSet.noneOf(GateTarget.class);

    /** Tells the target screen that its data changed. */
    public static synchronized void markGate(GateTarget target) {
        MARKED_GATES.add(target);
    }

    /** Whether the target's data changed since it last asked; clears the mark. */
    public static synchronized boolean takeGate(GateTarget target) {
        // remove reports whether the mark was there, so several marks give one true and then
        // false.
        return MARKED_GATES.remove(target);
    }

    /** Lets the popup lay out in screen coordinates, so a bottom popup reaches the screen's edge. */
    public static void adjustPopupWindow(PopupWindow popupWindow) {
        popupWindow.setLayoutInScreenEnabled(true);
    }

    /** Whether an image must load in the background: the main thread may not wait for a download. */
    public static boolean shouldLoadImageAsync() {
        // True only on the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Whether no network is connected. */
    public static boolean isOffline() {
        // As current as the receiver last set its flag.
        return ConnectChangeBroadcastReceiver.offline;
    }

    /** The name of the book that a readbyte link of its shelf file opens: the file's name. */
    public static String parseBookName(String href) {
        NdActionParser.ActionUri uri = NdActionParser.ActionUri.parse(href);
        // An empty string when the href doesn't parse.
        return uri == null ? "" : BookNameUtils.getDisplayName(uri.getPath());
    }

    /**
     * Shared with SkinManager and ReaderConfig, so every key in this file must be distinct.
     */
    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }
}
