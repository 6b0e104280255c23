/*
 * Serves as the Android application object that runs one-time startup and holds process-wide state
 * in static fields. onCreate stores the application context and package name, then initApp loads
 * AppConfig, reads the positional diffCfg.ini asset, sets device id, version, channel and screen
 * size, and copies configuration into the pay constants. It then starts the background startup
 * task, push handlers, connectivity receiver, media button receiver, theme, skin and the X5 web
 * environment in a fixed order. Other code reads the static fields afterwards, so they keep their
 * declared defaults until onCreate has run. A small soft-referenced page cache, a favorites list
 * and a color palette with display names are kept here as shared static state.
 */
package com.tormelin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.tormelin.bookread.text.MediaButtonReceive;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.config.LibConfig;
import com.tormelin.changdulib.util.ContextHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CommonConfig;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.pay.PayCallback;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.home.ConnectChangeBroadcastReceiver;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ClickUtil;
import com.tormelin.util.TextReplacer;
import com.tormelin.zone.style.StyleTaskRunner;
import com.tormelin.zone.push.ChapterPushManager;
import com.changdupay.app.PayAppConfig;
import com.changdupay.config.base.PayConstants;
import com.changdupay.core.PaySdk;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationInit extends Application {

    public static String versionName = null;

    public static String versionCode = null;

    /**
     * Keeps this default until initApp assigns ClickUtil.getDeviceId(appContext).
     */
    public static String deviceId = "00000000";

    /**
     * initApp fills this from ClickUtil.getChannel() only while it is still empty, so a value
     * assigned earlier is kept.
     */
    public static String channel = "";

    /**
     * 格式widthxheight
     */
    public static String screenSize = null;

    public static String channelName = null;

    public static final String basePackageName = "com.tormelin";

    /**
     * Starts as basePackageName and is replaced with getPackageName() in onCreate.
     */
    public static String packageName = basePackageName;

    public static int appMode = 1;

    /**
     * Compares case-sensitively, unlike the subscriber check in initApp, which ignores case;
     * before onCreate it returns true because packageName still holds basePackageName.
     */
    public static final boolean isDefaultPackage() {
        return basePackageName.equals(packageName);
    }

    public static Context appContext;
    /**
     * Maps a key to a soft reference, so a stored page can be cleared by the garbage collector and
     * get() on the reference may then return null; the map itself is created lazily and set back
     * to null by clearPageCache.
     */
    static HashMap<String, SoftReference<TextPage>> pageCache = null;

    /**
     * Entry i of colorNames gives the RGB text for entry i of this default palette; setColors
     * replaces only the palette.
     */
    private static int[] colorPalette = new int[]{Color.rgb(246, 45, 43), Color.rgb(234, 224, 55), Color.rgb(43, 243, 246),
            Color.rgb(68, 234, 55), Color.rgb(119, 55, 234)};

    private static String[] colorNames = new String[]{"RGB(246,45,43)", "RGB(234,224,55)", "RGB(43,243,246)",
            "RGB(68,234,55)", "RGB(119,55,234)",};

    public static boolean enabled = true;

    public static boolean needsInit = false;

    public static boolean isReady = false;
    public static boolean isBackground = false;

    public static boolean isDebugBuild = false;
    
    public static boolean isChinaUnicom = false;
    
    private PushAgent pushAgent;
    
    public static long sessionStartTime;

    private ConnectChangeBroadcastReceiver connectChangeReceiver;

    public static String extraInfo = "";

    public static Map<String, String> configMap = null;

    /**
     * Bound to the main looper at class load, so anything posted to it runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TextReplacer requestCache = new TextReplacer();

    @Override
    public void onCreate() {
        try {
            // Lets HttpURLConnection send headers the JDK normally blocks; wrapped because
            // setProperty can throw a SecurityException.
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();

        // Must be set before initApp, since initPayConfig, loadBitmap and the library setup read
        // appContext.
        appContext = getApplicationContext();
        ActivityStack.register(this);
        packageName = getPackageName();
        getCurrentProcessName(this);
        initApp();
    }

    private void initApp() {
        try {
            // Any Throwable from loading is swallowed, so startup continues with AppConfig's
            // existing field values.
            AppConfig.load();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        // Runs after AppConfig.load so the asset's values overwrite AppConfig fields such as
        // storageDir, aboutUsUrl and callFeeInfo.
        loadDiffConfig();

        deviceId = ClickUtil.getDeviceId(appContext);

        try {
            ActionLogger.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Must follow loadDiffConfig, because it copies CommonConfig.a, CommonConfig.c and
        // CommonConfig.i, which loadDiffConfig sets.
        initPayConfig();

        // 设置包名
        LibConfig.setPackageName(packageName);
        LibConfig.setClientInfo(ClientInfo.getInstance().describe());
        LibConfig.setContext(appContext);
        ToastUtil.init();
        ContextHelper.init(appContext, 2);
        // 初始化PaySdk
        PaySdk.INSTANCE.a(1, new PayCallback());

        Logger.setLevel(31);

        try {
            // Stays null if the package lookup throws.
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Fixed at "125" rather than read from the package info.
        versionCode = Integer.toString(125);

        if (TextUtils.isEmpty(channel)) {
            channel = ClickUtil.getChannel();
        }

        int[] size = ClickUtil.getScreenSize();
        // For example, a size of {1080, 1920} gives "1080x1920".
        screenSize = size[0] + "x" + size[1];

        StyleTaskRunner.execute(new StartupTask(this));

        // schedule runs only when isScheduled reports false.
        if (!ChapterPushManager.isScheduled()) {
            ChapterPushManager.schedule();
        }

        pushAgent = PushAgent.getInstance(this);
        // messageHandler is assigned by its field initializer during construction, so it is
        // non-null here.
        pushAgent.setMessageHandler(messageHandler);
        PushClickHandler clickHandler = new PushClickHandler(this);
        pushAgent.setNotificationClickHandler(clickHandler);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String subscriberId = telephonyManager.getSubscriberId();
            // Only counts as this operator when the subscriber id starts with "46001", the package
            // is exactly the base package (case-insensitive) and DownloadManager.isStorageWritable() holds.
            // Reading the subscriber id can throw without permission, hence the catch.
            if (!TextUtils.isEmpty(subscriberId) && subscriberId.startsWith("46001") &&
                    getPackageName().compareToIgnoreCase(basePackageName) == 0 && DownloadManager.isStorageWritable()) {
                isChinaUnicom = true;
            }
        } catch(Throwable th){
            th.printStackTrace();
        }

        try {
            // Reuses an existing receiver; registration errors are logged and do not stop the
            // remaining steps.
            if (connectChangeReceiver == null) {
                connectChangeReceiver = new ConnectChangeBroadcastReceiver();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectChangeReceiver, intentFilter);
        }catch (Exception e){
            Logger.error(e);
        }

        // On the first run audioManager is still null, so the unregister call does nothing before
        // registerMediaButton stores the fields.
        unregisterMediaButton();

        registerMediaButton();
        ThemeManager.getInstance().load(this);
        SkinManager.init(this);

        try {
            // Any Throwable from X5 setup is caught, so the accessibility step and the pay
            // assignment below still run.
            initX5Environment();
        } catch(Throwable th) {
            th.printStackTrace();
        }

        fixAccessibilityState(appContext);

        PayAppConfig.a = AppConfig.x;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(base);
    }

    private void initX5Environment() {
        QbSdk.PreInitCallback cb = new X5InitListener(this);
        // Both listeners are set before initX5Environment starts, so callbacks raised during
        // initialization have a receiver.
        QbSdk.setTbsListener(new X5TbsListener(this));
        QbSdk.allowThirdPartyAppDownload(true);
        QbSdk.initX5Environment(getApplicationContext(), QbSdk.WebviewInitType.FIRSTUSE_AND_PRELOAD,cb);

    }

    /**
     * Reads assets/diffCfg.ini by position, not by key: the first line is skipped and the next six
     * lines are, in order, SD directory name, about-us URL, an integer for AppConfig.callFeeInfo, a long app
     * id, an apk name and an integer page style. Reordering the file shifts every value.
     */
    private void loadDiffConfig() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open("diffCfg.ini")));
            // 跳过第一行，其余每行取“=”之后的值
            reader.readLine();
            String sdDirName = reader.readLine();
            // Keeps the text after the first "=", e.g. "dir=Books" gives "Books"; with no "=",
            // indexOf returns -1 and the whole line is kept. If the file is shorter, readLine
            // returns null, this call throws, and the catch leaves this value and every later one
            // unchanged.
            sdDirName = sdDirName.substring(sdDirName.indexOf("=") + 1);
            if (!TextUtils.isEmpty(sdDirName)) {
                // With sdDirName "Books", storageFolder becomes "<external path>/Books/",
                // coverNoMediaPath "Books/covers/.nomedia" and storageDir "/Books".
                FileBrowser.storageFolder = ClickUtil.getExternalStoragePath() + "/" + sdDirName + "/";
                AppConfig.coverNoMediaPath = sdDirName + "/covers/.nomedia";
                CommonConfig.i = sdDirName;
                AppConfig.storageDir = "/" + sdDirName;
            }
            String aboutUsUrl = reader.readLine();
            aboutUsUrl = aboutUsUrl.substring(aboutUsUrl.indexOf("=") + 1);
            if (!TextUtils.isEmpty(aboutUsUrl)) {
                AppConfig.aboutUsUrl = aboutUsUrl;
            }
            String callFeeInfoUrl = reader.readLine();
            callFeeInfoUrl = callFeeInfoUrl.substring(callFeeInfoUrl.indexOf("=") + 1);
            if (!TextUtils.isEmpty(callFeeInfoUrl)) {
                // A non-numeric value makes parseInt throw, which also skips every line after it.
                AppConfig.callFeeInfo = Integer.parseInt(callFeeInfoUrl);
            }
            String appId = reader.readLine();
            appId = appId.substring(appId.indexOf("=") + 1);
            if (!TextUtils.isEmpty(appId)) {
                CommonConfig.a = Long.parseLong(appId);
            }
            String apkName = reader.readLine();
            apkName = apkName.substring(apkName.indexOf("=") + 1);
            if (!TextUtils.isEmpty(apkName)) {
                // Trimmed here, and reset to "" when empty, so a value from an earlier assignment
                // does not survive an empty line.
                CommonConfig.c = apkName.trim();
            } else {
                CommonConfig.c = "";
            }

            String pageStyle = reader.readLine();
            pageStyle = pageStyle.substring(pageStyle.indexOf("=") + 1);
            if (!TextUtils.isEmpty(pageStyle)) {
                AppSettings.pageStyle = Integer.parseInt(pageStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the asset stream is released even when parsing stops early.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initPayConfig() {
        // The CommonConfig values are copied only when AppConfig.W is true; the three assignments
        // below run in both cases.
        if (AppConfig.W) {
            PayConstants.a = CommonConfig.a;
            PayConstants.b = "1";
            PayConstants.e = CommonConfig.c;
            PayConstants.f = CommonConfig.d;
            PayConstants.g = CommonConfig.e;
            PayConstants.c = CommonConfig.h;
            PayConstants.h = CommonConfig.f;
            PayConstants.i = CommonConfig.g;
            PayConstants.k = CommonConfig.j;
        }

        // Read from string resources through appContext, so this needs onCreate to have set
        // appContext.
        PayConstants.d = appContext.getResources().getString(R.string.ipay_readicon_merchandisename);
        PayConstants.j = appContext.getResources().getString(R.string.ipay_readicon_coin_name);
        // Receives the SD directory name that loadDiffConfig stored in CommonConfig.i.
        PayConstants.m = CommonConfig.i;
    }

    /**
     * Shared static state: the getter returns the stored list itself, so changes made by one
     * caller are seen by all.
     */
    private static ArrayList<FavoriteItem> favoriteList;

    private static FavoriteItem favoriteItem;

    public static ArrayList<FavoriteItem> getFavoriteList() {
        return favoriteList;
    }

    public static void setFavoriteList(ArrayList<FavoriteItem> favoriteList) {
        ApplicationInit.favoriteList = favoriteList;
    }

    public static FavoriteItem getFavoriteItem() {
        return favoriteItem;
    }

    public static void setFavoriteItem(FavoriteItem favoriteItem) {
        ApplicationInit.favoriteItem = favoriteItem;
    }

    public static int[] getColors() {
        return colorPalette;
    }

    public static void setColors(int[] colors) {
        colorPalette = colors;
    }

    public static String[] getColorNames() {
        return colorNames;
    }

    /**
     * Returns null when decoding throws; decodeResource can also return null itself when the
     * resource cannot be decoded.
     */
    public static Bitmap loadBitmap(int resid) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            return BitmapFactory.decodeResource(appContext.getResources(), resid, opts);
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * 缓存未满时在后台预置页面缓存
     */
    public static void prepareCache(int resid) {
        if (pageCache == null) {
            pageCache = new HashMap<String, SoftReference<TextPage>>();
        }
        // Stops scheduling once the map holds 5 or more entries.
        if (pageCache.size() > 4)
            return;
        StyleTaskRunner.execute(new PageCacheTask(resid));
    }

    /**
     * Creates the map on demand, so callers never receive null from this method.
     */
    public static HashMap<String, SoftReference<TextPage>> getPageCache() {
        if (pageCache == null) {
            pageCache = new HashMap<String, SoftReference<TextPage>>();
        }

        return pageCache;
    }

    public static void clearPageCache() {
        if (pageCache != null) {
            // Set to null after clearing, so the next getPageCache or prepareCache call creates a
            // new map.
            pageCache.clear();
            pageCache = null;
        }
    }

    /**
     * Expects pageCache to exist, so getPageCache or prepareCache must have run first. Removing
     * the key first means replacing an entry never triggers eviction. When 6 or more other entries
     * remain, one is dropped at random: with 6 keys, floor(random × 6) picks an index from 0 to 5.
     * The map therefore holds at most 6 entries after any put.
     */
    public static void putPageCache(String key, TextPage bookPage) {
        pageCache.remove(key);
        if (pageCache.size() > 5) {
            ArrayList<String> keyList = new ArrayList<String>(pageCache.keySet());
            int index = (int) Math.floor(Math.random() * keyList.size());
            pageCache.remove(keyList.get(index));
        }
        SoftReference<TextPage> ref = new SoftReference<TextPage>(bookPage);
        pageCache.put(key, ref);
    }

    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    /**
     * Stores the AudioManager and the component so unregisterMediaButton can later release the
     * same receiver.
     */
    public void registerMediaButton() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(
                getPackageName(), MediaButtonReceive.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    public void unregisterMediaButton() {
        if (audioManager != null && mediaButtonReceiver != null)
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * Created with this application during construction and handed to the push agent in initApp.
     */
    public UmengMessageHandler messageHandler = new PushMessageHandler(this);

    /** 在 API 17 上开启辅助功能时，通过反射将其状态置为 0 */
    private void fixAccessibilityState(Context context){

            try {

                // On any API level other than 17, when context is null or when accessibility is
                // disabled, the method returns without changing anything.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) return;

                if (context == null) return;

                AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

                if (!am.isEnabled()) return;

                    // The lookup is on the runtime class of the manager; a missing method or a
                    // failed invoke is caught below and only printed.
                    Method set = am.getClass().getDeclaredMethod("setState", int.class);
                    set.setAccessible(true);
                    set.invoke(am, 0);
                } catch (Exception e) {
                e.printStackTrace();
                } catch (Error e) {
                e.printStackTrace();
            }
    }

    /**
     * Scans the running processes for this process id and returns its name, or null when the list
     * is null or has no match.
     */
    private String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        if (pids != null) {
            for (ActivityManager.RunningAppProcessInfo info : pids) {
                if (info.pid == android.os.Process.myPid() && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return null;
    }

}
