/*
 * Runs an audiobook player screen that starts and binds VoiceManagerService, then forwards the
 * user's controls to the VoiceController held in voiceService. onCreate reads the book id, builds
 * the views, starts the service and binds it through a VoiceServiceConnectionImpl. Play, previous,
 * next, seek, quality, sleep-timer and chapter selection all go to that controller. Callbacks come
 * back through setPlayState and updateNavButtons. voiceService can be null, so most uses check it
 * first. The book id is kept without the "_RL" suffix and gets it back for bookshelf and
 * wifi-restriction keys. Leaving the screen records a last-read time when the book is on the
 * shelf, and otherwise asks the user through a dialog.
 */
package com.tormelin.realvoice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ActionLogger;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ServiceBinderHelper;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.service.VoiceController;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.realvoice.service.VoiceServiceConnection;
import com.tormelin.skin.SkinManager;
import com.tormelin.ui.dialog.ConfirmDialog2;
import com.tormelin.util.ActionRepeatController;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.adapter.creator.widget.NavigationView;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.recharge.RechargePopup;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.io.File;
import java.io.Serializable;

public class RealVoiceActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * In setPlayState, start shows the voice_start background and pause shows voice_pause.
     * loadding hides the button and shows the progress bar instead.
     */
    public enum PlaybackState {
        start,
        pause,
        loadding
    }

    View goTextView;
    View mainBgView;
    private View rewardView;
    SeekBar voiceSeekBar;
    TextView bookNameView;
    TextView anchorView;
    TextView statusView;
    TextView coinView;
    TextView totalPositionView;
    TextView bookAuthorView;
    TextView currentPositionView;
    TextView chapterNameView;
    TextView descView;
    private ImageView bookCoverView;

    private ImageView contentView;

    private TextView voicePreView;
    private TextView startView;
    private TextView voiceNextView;
    private ProgressBar loadingBar;
    TextView clockView;
    View qualityPanel;
    private View clockPanel;
    private NavigationView navigationBar;

    /**
     * Indexed by quality index 0 to 3, parallel to qualityViews and qualityLabels; the fourth
     * entry is the auto icon.
     */
    private int[] qualityIcons = new int[]{
            R.drawable.voice_type_lq,
            R.drawable.voice_type_hq,
            R.drawable.voice_type_sq,
            R.drawable.voice_type_au
    };
    /**
     * Read from VoicePrefs in initViews and used directly as an array index, so a saved value
     * outside 0..3 throws there.
     */
    int selectedQuality = 0;
    TextView[] qualityViews = new TextView[4];
    /**
     * Filled in initViews from R.array.voice_clock_items; the label loop runs to the array's
     * length, so an array longer than six would go past this array.
     */
    TextView[] clockViews = new TextView[6];
    private int[] qualityLabels = new int[]{R.string.voice_quality_item_lq,
            R.string.voice_quality_item_hq, R.string.voice_quality_item_sq,
            R.string.voice_quality_item_auto};

    /**
     * Held without the "_RL" suffix (see setBookId); getDBBookId adds it back.
     */
    String bookId = "";

    Dialog waitingDialog;
    IDrawablePullover imagePuller;
    private final int CLICK_INTERVAL_MS = 1000;
    VoiceController.VoiceCallback voiceListener;
    /**
     * Starts as null so the first setPlayState call always applies, whatever state it brings.
     */
    PlaybackState playState;
    private boolean isServiceBound;
    VoiceController voiceService;
    VoiceServiceConnection serviceConnection;
    private View.OnClickListener qualityClickListener;
    private View.OnClickListener clockClickListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Appended to bookId to form the key for the bookshelf lookup and the per-book wifi
     * restriction.
     */
    public static String EXTRA_SUFFIX = "_RL";
    public static String EXTRA_BOOK_ID = "realvoicebookid";
    public static String EXTRA_CHAPTER_INDEX = "chapterIndex";
    public static String EXTRA_BOOK_NAME = "bookname";
    public static String EXTRA_BOOK_COVER = "bookcover";
    public static String EXTRA_AUTHOR = "author";
    /**
     * Passed by VoiceBookCategoryActivity.startForResult and checked again in onActivityResult.
     */
    public static int REQUEST_SELECT_CHAPTER = 313179084;

    public static final int DEFAULT_LIMIT = 5;

    public static int DEFAULT_REQUEST_CODE = 147147;

    BookShelfUtils.BookShelfItem bookShelfItem;

    /**
     * The listeners are built here with a reference to this activity, so they already exist when
     * initViews attaches them.
     */
    public RealVoiceActivity() {
        voiceListener = new VoiceServiceListenerImpl(this);
        qualityClickListener = new VoiceQualityClickListener(this);
        clockClickListener = new SleepTimerClickListener(this);
        seekBarListener = new VoiceSeekBarListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.realvoice);

        imagePuller = DrawablePuller.getInstance();
        // Reset so that, when onNewIntent re-runs onCreate, the next state reported is not skipped
        // as equal to the old one.
        playState = null;
        readBookIdFromIntent();

        initViews();

        refreshQualityLabels();

        // The same bundle carries the book id both in the start intent and in the bind call.
        Bundle bundle = new Bundle();
        bundle.putString(RealVoiceActivity.EXTRA_BOOK_ID, bookId);

        Intent bindIntent = new Intent(this, VoiceManagerService.class);
        bindIntent.putExtras(bundle);
        // Started as well as bound, so the service can outlive the binding; onDestroy stops it
        // only when nothing is playing.
        startService(bindIntent);

        showWaiting(false, 0, true);
        ActionLogger.logEvent(this, "970001", "有声_本地");

        serviceConnection = new VoiceServiceConnectionImpl(this);
        // The bind result is kept because unbindVoiceService only unbinds when it is true.
        isServiceBound = ServiceBinderHelper.getInstance().bindService(this,
                VoiceManagerService.class, bundle, serviceConnection,
                Context.BIND_AUTO_CREATE, true);
    }

    /**
     * Adds the book id as BookId to a URL for request 3013 and passes it to a new DataLoader; this
     * method reads no response.
     */
    final void requestBookInfo() {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        String url = netWriter.url(3013);
        new DataLoader().requestData(DataLoader.RequestType.ACT, 3013, url, ProtocolData.BaseResponse.class, null, null, null, true);
    }

    /**
     * Without the key, bookId keeps its current value: "" on a first create, or the previous book
     * after onNewIntent.
     */
    private void readBookIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_BOOK_ID)) {
            bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
            setBookId(bookId);
        }
    }

    /**
     * index must be 0..3. Sets the navigation bar's right icon, closes the quality panel and saves
     * the choice so later initViews calls select it.
     */
    public void applyQuality(int index) {
        int iconResId = qualityIcons[index];
        navigationBar.setUpRightViewBg(getResources().getDrawable(iconResId));
        qualityPanel.setVisibility(View.GONE);

        VoicePrefs.setSavedQuality(index);
    }

    @Override
    public boolean onFlingExitExcute() {
        return false;
    }

    /**
     * Hours are dropped and only mm:ss is returned. For example, 3725 gives 3725 % 3600 = 125, so
     * minute 2 and s 5, giving "02:05"; 59 gives "00:59".
     */
    public String getTimeStringFromSecond(int second) {
        StringBuffer value = new StringBuffer();
        int minute = (second % 3600) / 60;
        value.append((minute < 10 ? "0" + minute + ":" : minute + ":"));
        int s = (second % 3600) % 60;
        value.append(s < 10 ? "0" + s : s + "");
        return value.toString();
    }

    /**
     * The cover URL is loaded first as the background of bookCoverView, with a default. When
     * goTextView has a tag, the selector is laid over it as the image. The URL is loaded again at
     * the default cover size into CoverLoadCallback.
     */
    public void loadBookCover(final String coverURL) {
        imagePuller.pullForViewBg(coverURL,
                R.drawable.default_detail_book_bg, 0, 0, 0, bookCoverView);
        if (goTextView.getTag() != null) {
            bookCoverView.setImageResource(R.drawable.voice_book_cover_selector);
        }
        BookCoverLayout.CoverSize coverSize = BookCoverLayout.CoverSize
                        .fromType(BookCoverLayout.CoverSize.DEFAULT);
        imagePuller.pullDrawable(this, coverURL, 0, coverSize.width, coverSize.height,
                new CoverLoadCallback(this));
    }

    /**
     * Must run before refreshQualityLabels and before any click or back press, because they read
     * the arrays and panels set here.
     */
    public void initViews() {
        selectedQuality = VoicePrefs.getSavedQuality();

        navigationBar = (NavigationView) findViewById(R.id.navigationBar);
        navigationBar.setUpLeft(SkinManager.getInstance().getDrawable(
                "btn_topbar_back_layer_selector"));
        // Opacity 0 makes the top bar fully transparent over the player background.
        navigationBar.setBarOpaque(0.0f, true);
        navigationBar.setUpRightViewBg(getResources().getDrawable(
                qualityIcons[selectedQuality]));
        navigationBar.setUpRightListener(new NavigationRightClickListener(this));

        qualityPanel = findViewById(R.id.choice_quality_view);
        // A tap on the quality panel itself lands in onClick and hides it, like the back key.
        qualityPanel.setOnClickListener(this);

        clockPanel = findViewById(R.id.clock_view);
        // The clock panel closes the same way; the clock button reopens it.
        clockPanel.setOnClickListener(this);

        mainBgView = findViewById(R.id.main_bg);
        goTextView = findViewById(R.id.go_text);

        loadingBar = (ProgressBar) findViewById(R.id.loading);
        bookCoverView = (ImageView) findViewById(R.id.book_cover);
        bookCoverView.setOnClickListener(this);

        voiceSeekBar = (SeekBar) findViewById(R.id.voice_seek);
        voiceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        bookNameView = (TextView) findViewById(R.id.book_name);
        bookAuthorView = (TextView) findViewById(R.id.book_author);
        anchorView = (TextView) findViewById(R.id.book_anchor);
        coinView = (TextView) findViewById(R.id.book_coin);
        statusView = (TextView) findViewById(R.id.book_statu);
        descView = (TextView) findViewById(R.id.book_desc);
        chapterNameView = (TextView) findViewById(R.id.chapter_name);
        currentPositionView = (TextView) findViewById(R.id.current_position);
        totalPositionView = (TextView) findViewById(R.id.total_position);

        contentView = (ImageView) findViewById(R.id.content);
        voicePreView = (TextView) findViewById(R.id.voice_pre);
        startView = (TextView) findViewById(R.id.start);
        voiceNextView = (TextView) findViewById(R.id.voice_next);
        clockView = (TextView) findViewById(R.id.clock);
        clockView.setOnClickListener(this);
        startView.setOnClickListener(this);
        voiceNextView.setOnClickListener(this);
        voicePreView.setOnClickListener(this);

        qualityViews[0] = (TextView) findViewById(R.id.voice_lq);
        qualityViews[1] = (TextView) findViewById(R.id.voice_hq);
        qualityViews[2] = (TextView) findViewById(R.id.voice_sq);
        qualityViews[3] = (TextView) findViewById(R.id.voice_auto);

        for (int i = 0; i < qualityViews.length; i++) {
            qualityViews[i].setOnClickListener(qualityClickListener);
        }

        selectedQuality = VoicePrefs.getSavedQuality();
        // Marks the saved quality as selected; nothing here clears the other entries, because all
        // four start unselected.
        qualityViews[selectedQuality].setSelected(true);

        clockViews[0] = (TextView) findViewById(R.id.clock_10);
        clockViews[1] = (TextView) findViewById(R.id.clock_20);
        clockViews[2] = (TextView) findViewById(R.id.clock_30);
        clockViews[3] = (TextView) findViewById(R.id.clock_40);
        clockViews[4] = (TextView) findViewById(R.id.clock_60);
        clockViews[5] = (TextView) findViewById(R.id.clock_close);

        String[] clockLabels = getResources().getStringArray(R.array.voice_clock_items);

        for (int i = 0; i < clockLabels.length; i++) {
            clockViews[i].setText(clockLabels[i]);
            clockViews[i].setOnClickListener(clockClickListener);
        }

        // A tap on the content image goes to OpenCategoryClickListener rather than to onClick.
        contentView.setOnClickListener(new OpenCategoryClickListener(this));

        rewardView = findViewById(R.id.reward);
        rewardView.setOnClickListener(this);
    }

    /**
     * Needs initViews first, because qualityViews is only filled there.
     */
    public void refreshQualityLabels() {
        for (int i = 0; i < qualityViews.length; i++) {
            qualityViews[i].setText(getString(qualityLabels[i]));
        }
    }

    public void hideClockPanel() {
        clockPanel.setVisibility(View.GONE);
    }

    public void showClockPanel() {
        clockPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.choice_quality_view:
                qualityPanel.setVisibility(View.GONE);

                break;
            case R.id.start:
                // Playback starts at once if audio is already playing, if wifi is not restricted
                // for this book's "_RL" key, or if the current URL's cache file exists. Otherwise
                // the no-wifi dialog asks first.
                boolean cached = false;
                // Any failure while resolving the cache path, including a null voiceService,
                // leaves cached false, so the wifi check then decides.
                try {
                    // A null voiceService throws here and is caught below, leaving cached false.
                    String url = voiceService.getVoiceUrl();
                    String path = new DefaultCachePathResolver(this).resolveCachePath(url);
                    cached = new File(path).exists();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ((voiceService != null && voiceService.isPlaying()) || !VoicePrefs.isWifiRestricted(bookId + EXTRA_SUFFIX) || cached) {
                    togglePlayback();
                } else {
                    // The dialog gets the same bookId + "_RL" key that the restriction check above
                    // uses.
                    VoiceDialogs.showWifiDialog(this,
                            R.string.voice_no_wifi_listener,
                            R.string.cancel,
                            R.string.continue_listener, new NoWifiDialogCallback(RealVoiceActivity.this),
                            null, bookId + EXTRA_SUFFIX);
                }

                break;
            case R.id.clock_view:
                hideClockPanel();
                break;
            case R.id.clock:
                showClockPanel();
                break;
            case R.id.voice_pre:
                if (voiceService != null)
                    voiceService.previous();
                break;
            case R.id.voice_next:
                if (voiceService != null)
                    voiceService.next();
                break;
            case R.id.book_cover:
                // The tag is a string handed to NdActionHandler; with no tag the cover does
                // nothing.
                if (goTextView.getTag() != null)
                    NdActionHandler.from(this).execute(null, (String) goTextView.getTag(), null, null, true);
                break;
            case R.id.reward:
                openRewardPage();
                break;
        }

    }

    /**
     * Does nothing until voiceService is set.
     */
    final void togglePlayback() {
        if (voiceService != null) {
            voiceService.togglePlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds first, then stops the service only when it is not playing, so playback that is
        // already running continues after the screen is gone.
        unbindVoiceService();

        if (voiceService != null && !voiceService.isPlaying()) {
            voiceService.stopService();
        }

        voiceListener = null;

        super.onDestroy();
    }

    /**
     * true dims the button by halving its background alpha; false restores it.
     */
    void updateNavButtons(boolean disablePrevious, boolean disableNext) {
        if (disablePrevious) {
            setViewsDimmed(true, voicePreView);
        } else {
            setViewsDimmed(false, voicePreView);
        }

        if (disableNext) {
            setViewsDimmed(true, voiceNextView);
        } else {
            setViewsDimmed(false, voiceNextView);
        }
    }

    /**
     * Alpha is 125 when dimmed and 255 otherwise. Each view must have a background drawable, or
     * getBackground returns null and this throws.
     */
    public void setViewsDimmed(boolean disable, View... views2Dim) {
        for (View v : views2Dim) {
            Drawable background = v.getBackground();
            if (disable) {
                background.setAlpha(125);
            } else {
                background.setAlpha(255);
            }
        }
    }

    /**
     * Repeated states are ignored. loadding has no case in the switch, so it only swaps the button
     * for the progress bar and leaves the button's last background in place.
     */
    void setPlayState(PlaybackState state) {
        if (state == playState) {
            return;
        }

        playState = state;

        // Views are touched only after initViews; loadingBar is assumed to exist whenever
        // startView does.
        if (startView != null) {
            switch (playState) {
                case start:
                    startView
                            .setBackgroundResource(R.drawable.voice_start);
                    break;
                case pause:
                    startView
                            .setBackgroundResource(R.drawable.voice_pause);
                    break;
            }

            if (playState != PlaybackState.loadding) {
                loadingBar.setVisibility(View.GONE);
                startView.setVisibility(View.VISIBLE);
            } else {
                startView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void unbindVoiceService() {
        if (isServiceBound) {
            // The callback is cleared before unbinding so the service stops reporting to this
            // activity.
            if (voiceService != null)
                voiceService.setCallback(null);
            ServiceBinderHelper.getInstance().unbindService(getApplicationContext(),
                    VoiceManagerService.class, serviceConnection, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the chapter chosen in VoiceBookCategoryActivity, whose startForResult uses
        // REQUEST_SELECT_CHAPTER.
        if (resultCode == RESULT_OK && requestCode == RealVoiceActivity.REQUEST_SELECT_CHAPTER) {
            Serializable object = data.getSerializableExtra(VoiceBookCategoryActivity.EXTRA_SELECT_CHAPTER);
            if (object instanceof ProtocolData.Response_1009_PandaChapterInfoForBinary) {
                ProtocolData.Response_1009_PandaChapterInfoForBinary r = (ProtocolData.Response_1009_PandaChapterInfoForBinary)object;

                try {
                    if (voiceService != null) {
                        int index = voiceService.getChapterIndex();
                        // r.index is a string; a non-numeric value throws here and is swallowed by
                        // the catch below, so nothing happens.
                        int current = Integer.valueOf(r.index);
                        // A different chapter is handed to the service; picking the chapter
                        // already loaded toggles play or pause instead.
                        if (index != current) {
                            voiceService.addChapterInfo(r);
                        } else {
                            voiceService.togglePlay();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Clicks are throttled per R.id.reward with a 1000 ms interval. An empty book id or "0" opens
     * nothing.
     */
    public void openRewardPage() {
        if (ActionRepeatController.isEnabledWithDelay(R.id.reward, CLICK_INTERVAL_MS)
                && !TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
            Intent intent = new Intent(this, DeatilRewardActivity.class);
            intent.putExtra("bookId", bookId);
            startActivity(intent);
        }
    }

    /**
     * price must parse as an int, or Integer.valueOf throws NumberFormatException before the
     * recharge popup appears.
     */
    public void requestBatchBuy(String price) {
        ResultMessage rmsg = new ResultMessage(-12, "10011",
                getString(R.string.batch_buy_no_money));
        rmsg.userId = SessionManager.getSession().getUserId();
        rmsg.sessionKey = ClickUtil.getSessionId();
        rmsg.payId = Integer.valueOf(price);
        rmsg.forceRecharge = false;

        RechargePopup.getInstance().show(this,
                DrawablePuller.getInstance(),
                rmsg,
                new BatchBuyCallback(RealVoiceActivity.this),
                true);
    }

    @Override
    public void finish() {
        // The shelf lookup uses the suffixed id and is done only once, then cached in
        // bookShelfItem.
        if(bookShelfItem == null){
            bookShelfItem = BookShelfUtils.findBookShelfItem(bookId + EXTRA_SUFFIX);
        }

        if(bookShelfItem != null){
            if(bookShelfItem != null){
                // Stamps the current time as the last-read time of this shelf entry before the
                // screen closes.
                BookShelfUtils.updateLastRead(System.currentTimeMillis(), getDBBookId(), bookShelfItem.id);
            }

            ClickUtil.markGate(ClickUtil.GateTarget.BookShelf);

            finishActivity();
        }else{

            // When the book is not on the shelf, the screen stays open; ExitDialogCallback decides
            // what each button does.
            final ConfirmDialog2 exitDialog = new ConfirmDialog2(this, R.string.hite_humoral, R
                    .string.hint_exit_bookshelf_tip, R.string.cancel, R.string.join_the_bookshelf);

            exitDialog.show();

            exitDialog.setCallback(new ExitDialogCallback(this));


        }

    }

    /**
     * Skips the shelf check in finish and closes the activity directly; finishBase does the same.
     */
    public void finishActivity() {
        super.finish();
    }

    /**
     * The service is told when the screen goes to the background and when it comes back (it shows
     * the notification only in between); both do nothing until the service connects.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (voiceService != null)
            voiceService.enterBackground();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (voiceService != null)
            voiceService.leaveBackground();
    }

    public void setBookId(String bookId) {
        // replaceAll takes a regex, but "_RL" has no special characters, so every literal "_RL" is
        // removed, for example "123_RL" becomes "123". A null id throws.
        this.bookId = bookId.replaceAll(EXTRA_SUFFIX,"");
    }

    public String getDBBookId() {
        return bookId + EXTRA_SUFFIX;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open quality panel first, then an open clock panel, and only then reaches
        // finish through the normal path.
        if (qualityPanel.getVisibility() == View.VISIBLE) {
            qualityPanel.setVisibility(View.GONE);
        } else if (clockPanel.getVisibility() == View.VISIBLE) {
            clockPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so readBookIdFromIntent inside onCreate sees the new extras.
        setIntent(intent);
        // The old binding is released before onCreate binds again.
        unbindVoiceService();
        // Calling onCreate directly rebuilds the layout and views and starts and binds the service
        // again; the new extras are passed in place of saved state.
        onCreate(intent.getExtras());
    }

    public void finishBase() {
        super.finish();
    }
}
