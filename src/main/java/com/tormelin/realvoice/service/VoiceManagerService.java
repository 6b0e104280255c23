/*
 * Background service that owns the shared voice player, the current book and chapter, and its
 * links to networking, notifications, audio focus, headset and phone-call receivers. A start
 * intent carries a book id. The service then requests the page of the chapter list that holds the
 * saved chapter and hands the reply to a registered PullCallback. The bound screen drives playback
 * through VoiceBinder and gets state back through the VoiceCallback it registers. saveProgress
 * pauses the player and records its position in ReadHistory under bookKey(). It runs before a new
 * chapter starts, on pause, on focus release and on stop, and the saved value is read back when
 * resuming.
 */
package com.tormelin.realvoice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.text.ReadPhoneReceiver;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.bookread.history.ReadHistory;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.DefaultCachePathResolver;
import com.tormelin.realvoice.PlayerCore;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceBookUtils;
import com.tormelin.realvoice.VoicePlayerHolder;
import com.tormelin.realvoice.VoicePrefs;
import com.tormelin.realvoice.notify.NotificationHelper;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;
import com.tormelin.util.ClickUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VoiceManagerService extends Service {

    private final int progressIntervalMs = 1000;
    /**
     * Chapters per page in 1009 chapter-list requests. addChapterInfo also clears its held list
     * once the list has grown past this many entries.
     */
    public static final int PAGE_SIZE = 5;

    // Service state
    DataLoader dataLoader;
    NotificationHelper notificationHelper;

    VoiceController.VoiceCallback callback;
    /**
     * Empty until a start intent supplies an id. It is kept non-null so onStart can call
     * equalsIgnoreCase on it.
     */
    String bookId = "";
    Handler handler;
    PlayerCore player;
    VoiceBinder binder;
    EarphoneChangeBroadcastReceiver earphoneReceiver;
    EarphoneChangeBroadcastReceiver.EarphoneListener earphoneListener;

    // Book data
    BookInfo bookInfo;
    ChapterList chapters;
    /**
     * Chapters are numbered from 1; isFirstChapter compares against 1 and page math assumes
     * 1-based indices.
     */
    int chapterIndex = 1; // 当前章节
    /**
     * Chapter requested by switchChapter when its info is not yet held locally. It is sent with
     * pandaInfoListener to fetch the page that contains it.
     */
    int pendingIndex = 1;
    /**
     * Filled by addChapterInfo and searched by findChapter, which matches on the trimmed index
     * string.
     */
    List<ProtocolData.Response_1009_PandaChapterInfoForBinary> chapterInfos;
    /**
     * CoverSaveTask formats this with the book id and type 1 to build the shelf item's action.
     */
    public static String actionUrlFormat = "ndaction:tovoiceplayer(id=%s&type=%d)";

    // Progress tracking
    ReadHistory readHistory = new ReadHistory();
    // Playback state
    int chapterCount = -1;
    /**
     * True once player.play has been given the current chapter's url. togglePlay and seekTo then
     * resume or seek instead of loading again, and onStart clears it when switching books.
     */
    boolean prepared;
    /**
     * Set by enterBackground and cleared by leaveBackground; updateNotification does nothing while
     * it is false.
     */
    boolean inBackground;


    // Sleep timer
    CountDownTimer sleepTimer;
    /**
     * Marks the end-of-chapter sleep mode. clearClockTip resets it and blanks the tip on the next
     * toggle or chapter prepare.
     */
    boolean clockEnded;

    RealVoiceActivity.PlaybackState playbackState;
    RequestPlayStateReceiver playStateReceiver;

    // 音频焦点
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);


    // =============== Callbacks ===============

    PullCallback<ProtocolData.Response_20019> voiceFileListener = new VoiceLicenseCallback(this);
    /**
     * Three listeners share the 1009 response. chapterListListener loads a newly started book,
     * chapterInfoListener handles the quiet refresh after addChapterInfo, and pandaInfoListener
     * handles a switchChapter target that is not held locally.
     */
    PullCallback<ProtocolData.Response_1009> chapterListListener = new VoiceInfoCallback(this);
    PullCallback<ProtocolData.Response_1009> chapterInfoListener = new EmptyVoiceInfoCallback(this);
    PullCallback<ProtocolData.Response_1009> pandaInfoListener = new ChapterRetryCallback(this);
    private PlayerCore.PlayerStateListener playerListener = new PlayerStateHandler(this);
    private PlayerCore.PlayerBufferListener playerBufferListener = new PlayerBufferHandler(this);
    /**
     * Runnable posted on handler. postCoverTask only reposts an existing one and never creates it.
     */
    CoverSaveTask coverTask;

    // =============== Core Playback Methods ===============

    @Override
    public void onCreate() {
        super.onCreate();

        earphoneReceiver = new EarphoneChangeBroadcastReceiver();

        earphoneListener = new EarphoneUnplugHandler(this);
        earphoneReceiver.setListener(earphoneListener);
        EarphoneChangeBroadcastReceiver.register(this, earphoneReceiver, earphoneListener);
        // The static phone listener points at this service until onDestroy sets it back to null.
        ReadPhoneReceiver.phoneListener = new CallPauseHandler(this);

        handler = new Handler();
        this.bookInfo = new BookInfo();
        this.chapters = new ChapterList();

        binder = new VoiceBinder();

        notificationHelper = new NotificationHelper(this, binder);
        notificationHelper.init();
        // The player comes from a shared holder, and onDestroy releases it through
        // VoicePlayerHolder.release().
        player = VoicePlayerHolder.getPlayer(this);
        player.setStateListener(playerListener);
        player.setBufferListener(playerBufferListener);
        dataLoader = new DataLoader();
        registerPlayStateReceiver();
    }

    /**
     * Lets other components ask for the current play state through a private broadcast.
     * unregisterPlayStateReceiver nulls the field, so a second call does nothing.
     */
    public void registerPlayStateReceiver() {
        playStateReceiver = new PlayStateRequestReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tormelin.media.request.state");
        ClickUtil.registerPrivateReceiver(this, playStateReceiver, filter);
    }

    public void unregisterPlayStateReceiver() {
        if (playStateReceiver != null) {
            unregisterReceiver(playStateReceiver);
            playStateReceiver = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent == null) {
            return;
        }
        String intentExtra = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_ID);
        // With neither an extra nor a loaded book, this only shows a toast and carries on. A null
        // extra passes through stripActionUrl as null and ends as an empty one does.
        if (TextUtils.isEmpty(intentExtra) && TextUtils.isEmpty(bookId)) {
            ToastUtil.show("数据异常");
        }

        // replaceAll treats EXTRA_SUFFIX as a regular expression. The stripped id is what gets
        // compared with bookId.
        String extra = stripActionUrl(intentExtra);
        // For the same book, playback only resumes if the chapter is already prepared and paused;
        // otherwise nothing happens.
        if (this.bookId.equalsIgnoreCase(extra)) {
            if (this.prepared && binder != null) {
                if (!binder.isPlaying()) {
                    requestAudioFocus();
                    binder.togglePlay();
                }
            }
        } else {
            if (TextUtils.isEmpty(extra))
                return;

            // saveProgress must run before bookId changes, because bookKey() is built from bookId
            // and the old book's position would otherwise be filed under the new key.
            if (hasPlayer()) {
                saveProgress();
                this.prepared = false;
            }

            this.bookId = extra;
            // Element 0 of the saved progress is taken as the chapter. The current chapterIndex,
            // as a string, is the second argument.
            this.chapterIndex = readHistory.getProgress(bookKey(), "" + this.chapterIndex)[0];

            // A saved chapter of 0 is replaced by 1, the first chapter.
            if (this.chapterIndex == 0) {
                this.chapterIndex = 1;
            }

            loadChapter(chapterListListener, this.chapterIndex);
        }
    }

    public boolean hasPlayer() {
        return player != null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    private void loadChapter(PullCallback<ProtocolData.Response_1009> callback, int index) {
        // Always shows the loading indicator, unlike the quiet refresh in addChapterInfo.
        requestChapterList(callback, index, true);
    }

    private void requestChapterList(PullCallback<ProtocolData.Response_1009> callback, int index, boolean showWaiting) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (null == info) {
        }

        if (this.callback != null && showWaiting) {
            this.callback.showLoading();
        }
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        // Page that contains the requested chapter
        int pageIndex;
        // Ceiling division maps a 1-based chapter to its 1-based page. With PAGE_SIZE 5, chapter 1
        // gives page 1, chapter 5 gives page 1, chapter 6 gives page 2 and chapter 12 gives page
        // 3. An index of 0 falls back to the current chapterIndex.
        if (index == 0) {
            pageIndex = (chapterIndex + PAGE_SIZE - 1) / PAGE_SIZE;
        } else {
            pageIndex = (index + PAGE_SIZE - 1) / PAGE_SIZE;
        }
        netWriter.append("pi", pageIndex);
        netWriter.append("ps", PAGE_SIZE);
        String protocol = netWriter.url(1009);
        // The response is cached per book, page size and page, so each page has its own cache
        // file.
        String voiceCachePath = VoiceBookUtils.getVoiceCachePath(this.getBaseContext(), bookId, PAGE_SIZE, pageIndex);
        dataLoader.requestData(DataLoader.RequestType.ACT, 1009, protocol, ProtocolData.Response_1009.class,
                null, voiceCachePath, callback, true);
    }


    public void switchChapter(boolean next) {
        try {
            // Going forward is blocked while the current chapter is the last one. Going back is
            // blocked on chapter 1.
            if ((!isLastChapter() || !next) && (!isFirstChapter() || next)) {
                int newIndex;
                if (next) {
                    newIndex = this.chapterIndex + 1;
                } else {
                    newIndex = this.chapterIndex - 1;
                }

                // A chapter info held locally is used directly. Otherwise the target is kept in
                // pendingIndex and its page is requested.
                ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo = findChapter(this.chapterInfos, newIndex);
                if (chapterInfo != null) {
                    // A license other than "1" plays from this chapter's voice info at the
                    // effective quality. "1" goes through addChapterInfo, which also makes the
                    // chapter current.
                    if (!chapterInfo.license.trim().equals("1")) {// 已购走本地逻辑
                        chapters.addChapter(chapterInfo);
                        // chapterIndex only moves when playVoiceAt runs. If prepareVoice shows the
                        // Wi-Fi dialog instead, the current chapter stays where it was.
                        prepareVoice(chapters.voiceInfos.get(VoicePrefs.getEffectiveQuality()), newIndex);
                    } else { // 未购走绑定逻辑
                        if (binder != null) {
                            binder.addChapterInfo(chapterInfo);
                        }
                    }
                } else {
                    pendingIndex = newIndex;
                    loadChapter(pandaInfoListener, this.pendingIndex);
                }
            }
        } catch (Throwable e) {
            // A failure here, such as a null license or a missing quality entry, is only printed.
            e.printStackTrace();
        }
    }

    private void playVoiceAt(ProtocolData.Response_1009_VoiceInfo voiceInfo, int index, int pos) {
        // The order matters. saveProgress files the outgoing position under
        // player.getChapterIndex() before stop, and only then do chapterIndex and the url change.
        // The seek to pos comes last.
        saveProgress();
        player.stop();
        this.chapterIndex = index;
        String voiceUrl = voiceInfo.voice_url;
        player.play(voiceUrl, index);
        this.prepared = true;
        player.seekAndPlay(pos);
    }

    final void playVoice(ProtocolData.Response_1009_VoiceInfo info, int index) {
        // Starts the chapter from position 0.
        playVoiceAt(info, index, 0);
    }

    public void resumeVoice(ProtocolData.Response_1009_VoiceInfo voiceInfo, int index, int pos) {
        playVoiceAt(voiceInfo, index, pos);

        // Positions of 1000 or less leave chapters.progress unchanged. For example, 800 keeps the
        // old value and 1500 stores 1500.
        if (pos > 1000) {
            chapters.progress = pos;
        }

        if (callback != null) {
            callback.updateNavButtons(this.isFirstChapter(), isLastChapter());
            callback.updateChapters(this.chapters);
        }
    }

    public void prepareVoice(ProtocolData.Response_1009_VoiceInfo info, int index) {
        clearClockTip();
        boolean isDownloaded = false;
        try {
            String voiceUrl = info.voice_url;
            // Checks for a cached file for this url. Any error while resolving it leaves
            // isDownloaded false, so the chapter is treated as needing streaming.
            String local = new DefaultCachePathResolver(this).resolveCachePath(voiceUrl);
            isDownloaded = new File(local).exists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // When Wi-Fi is restricted for this book and the chapter is not cached, the user is asked
        // instead of playing. StreamDialogListener keeps info and index for that choice. With no
        // callback registered, the request is dropped.
        if (VoicePrefs.isWifiRestricted((bookId + RealVoiceActivity.EXTRA_SUFFIX)) && !isDownloaded) {
            StreamDialogListener dlg = new StreamDialogListener(this, info, index);
            if (this.callback != null) {
                this.callback.showDialog(dlg);
            }
        } else {
            playVoice(info, index);
            if (this.callback != null) {
                this.callback.updateNavButtons(isFirstChapter(), isLastChapter());
                this.callback.updateChapters(this.chapters);
            }
        }
    }

    public void requestVoiceFile() {
        if (this.callback != null) {
            callback.showLoading();
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("Index", this.chapterIndex);
        writer.append("Quality", VoicePrefs.getEffectiveQuality());
        String url = writer.url(20019);
        // Protocol 20019 asks for the current chapter at the effective quality. Its cache file is
        // per book and chapter, and voiceFileListener handles the reply.
        File cacheFile = VoiceBookUtils.getBuyInfoFile(this.getBaseContext(), this.bookId, this.chapterIndex + "");
        dataLoader.requestData(DataLoader.RequestType.ACT, 20019, url, ProtocolData.Response_20019.class,
                null, cacheFile.getAbsolutePath(), this.voiceFileListener, true);
    }

    /**
     * Linear search that returns the first entry whose trimmed index string equals index. For
     * example, 7 matches an entry with " 7 ". A null list or no match returns null.
     */
    public ProtocolData.Response_1009_PandaChapterInfoForBinary findChapter(List<ProtocolData.Response_1009_PandaChapterInfoForBinary> list, int index) {
        ProtocolData.Response_1009_PandaChapterInfoForBinary ret = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).index.trim().equals(index + "")) {
                    return list.get(i);
                }
            }
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        ReadPhoneReceiver.phoneListener = null;
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }

        unregisterPlayStateReceiver();

        EarphoneChangeBroadcastReceiver.unregister(this, earphoneReceiver);
        if (earphoneReceiver != null) {
            earphoneReceiver = null;
        }

        if (notificationHelper != null) {
            try {
                notificationHelper.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (coverTask != null) {
            // Removes a pending cover save so it cannot run after the service and its book data
            // are gone.
            handler.removeCallbacks(coverTask);
            coverTask = null;
            this.chapters = null;
        }
        VoicePlayerHolder.release();
        // With book data nulled, updateNotification does nothing for any late caller.
        bookInfo = null;
        chapters = null;

        super.onDestroy();
    }

    final void updateNotification(boolean showPause) {
        if (bookInfo != null && chapters != null && inBackground) {
            if (notificationHelper != null) {
                // bookTitle on the chapter list is shown alongside the book name.
                notificationHelper.show(bookId, bookInfo.bookName, chapters.bookTitle, showPause);
            }
        }
    }

    public void saveCover(String name,
                          String coverUrl, Bitmap cover, String actionUrl, String docId) {
        // Adds the book to the shelf under the voice folder, using the book's author. The callback
        // is only told when an item comes back.
        BookShelfUtils.BookShelfItem item = VoiceBookUtils.addVoiceBookToShelf(
                File.separator + "voice", RealVoiceActivity.DEFAULT_REQUEST_CODE,
                docId, name,
                name, coverUrl, cover,
                actionUrl, bookInfo.author);
        if (callback != null && item != null) {
            callback.addToShelf(item);
        }
    }

    public void saveProgress() {
        // Pausing comes first. The position is then filed under the player's own chapter index,
        // not chapterIndex, so it stays correct while chapterIndex has already moved. A player
        // chapter of 0 is skipped, and any error is only printed.
        player.pause();
        int position = player.getPosition();
        try {
            if (player.getChapterIndex() != 0) {
                if (readHistory != null) {
                    readHistory.save(bookKey(), "" + player.getChapterIndex(), chapters.bookTitle, position);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void postCoverTask(long delayMillis) {
        // Removing before posting keeps at most one pending run of the task. With no task, nothing
        // is posted.
        if (coverTask != null) {
            handler.removeCallbacks(coverTask);
            handler.postDelayed(coverTask, delayMillis);
        }
    }

    public String stripActionUrl(String extra) {
        return extra == null ? null : extra.replaceAll(RealVoiceActivity.EXTRA_SUFFIX, "");
    }

    public String bookKey() {
        // ReadHistory, shelf lookups and play-state broadcasts all use this key: bookId followed
        // by EXTRA_SUFFIX.
        return this.bookId + RealVoiceActivity.EXTRA_SUFFIX;
    }

    public boolean isLastChapter() {
        // False while chapterCount is still -1.
        return this.chapterCount == this.chapterIndex;
    }

    public boolean isFirstChapter() {
        return this.chapterIndex == 1;
    }

    private void showChapterOrFetch(ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo) {
        if (VoicePrefs.isShowBuyAlert()) {
            if (callback != null) {
                ChapterList chapterList = new ChapterList();
                chapterList.addChapter(chapterInfo);
                callback.showChapter(chapterList);
            }
        } else {
            requestVoiceFile();
        }
    }

    /**
     * When the buy alert preference is on, the whole chapter list goes to the callback to show.
     * Otherwise the current chapter's voice file is fetched. With the alert on and no callback,
     * nothing happens.
     */
    private void playCurrentOrFetch() {
        if (VoicePrefs.isShowBuyAlert()) {
            if (callback != null) {
                callback.showChapter(chapters);
            }
        } else {
            requestVoiceFile();
        }
    }

    /**
     * Handed out by onBind; each method works directly on the enclosing service's fields.
     */
    public class VoiceBinder extends Binder implements VoiceController {
        final VoiceManagerService service = VoiceManagerService.this;

        @Override
        public BookInfo getBookInfo() {
            return bookInfo;
        }

        @Override
        public ChapterList getChapters() {
            return chapters;
        }

        @Override
        public void next() {
            switchChapter(true);
        }

        @Override
        public void previous() {
            switchChapter(false);
        }

        @Override
        public void requestFocusAndPlay() {
            requestAudioFocus();
            player.start();
        }

        @Override
        public void abandonFocus() {
            // Saving pauses the player first, so it does not keep playing after focus is released.
            saveProgress();
            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
            am.abandonAudioFocus(focusListener);
            if (AppConfig.DEBUG)
                Logger.debug("========================解除了AudioFocus==========");

        }

        @Override
        public void seekTo(int position) {
            // Focus is requested even if the chapter is not prepared. When unprepared, the current
            // chapter's url at the effective quality is loaded first. A failure, such as missing
            // voice info, shows a network toast and leaves prepared false.
            requestAudioFocus();
            if (prepared) {
                player.seekTo(position);
            } else {
                try {
                    int quality = VoicePrefs.getEffectiveQuality();
                    player.play(chapters.voiceInfos.get(quality).voice_url, chapterIndex);
                    player.seekTo(position);
                    prepared = true;
                } catch (Throwable e) {
                    ToastUtil.show(R.string.network_anomaly);
                }
            }
        }

        @Override
        public void playAtQuality(int quality) {
            int pos = 0;
            // Fall back to the saved position when the player has barely started
            if (player.getPosition() < 500) {
                if (readHistory != null) {
                    int[] chapterProgress = readHistory.getProgress(bookKey(), "" + chapterIndex);
                    pos = chapterProgress[1];
                }
            } else {
                pos = player.getPosition();
            }
            try {
                // The argument selects the quality entry in voiceInfos, not the chapter. The
                // chapter stays chapterIndex.
                resumeVoice(chapters.voiceInfos.get(quality), chapterIndex, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void saveCurrentPosition() {
            player.getPosition();
        }

        @Override
        public void setSleepTimer(int sleepTime) {
            // Any running countdown is cancelled first, so each call replaces the previous mode.
            if (sleepTimer != null) {
                sleepTimer.cancel();
            }
            // A sleep time of 0 cancels the timer. A negative value means "stop at end of chapter"
            // and only sets the flag. A positive value starts a countdown of sleepTime*60 ms with
            // 1000 ms ticks.
            if (sleepTime == 0) {
                // 取消计时器
                setClockEnded(false);
                sleepTimer = null;
                if (callback != null) {
                    callback.showClockTip("");
                }
            } else if (sleepTime < 0) {
                sleepTimer = null;
                // In end-of-chapter mode, playback is started if paused so that there is a chapter
                // to end.
                if (!player.isPlaying()) {
                    togglePlay();
                }
                setClockEnded(true);

            } else {
                setClockEnded(false);
                if (!player.isPlaying()) {
                    togglePlay();
                }
                // The countdown is given this binder and a 1000 ms tick, and it replaces any timer
                // cancelled above.
                sleepTimer = new PlayCountdownTimer(this, sleepTime * 60, 1000L).start();
            }

        }

        @Override
        public void leaveBackground() {
            if (notificationHelper != null) {
                // Hides the notification because the screen is showing; updateNotification then
                // does nothing until enterBackground.
                notificationHelper.hide();
            }
            inBackground = false;
        }

        @Override
        public String getVoiceUrl() {
            return player.getMediaUrl();
        }

        @Override
        public String getBookId() {
            return bookId;
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public void stopService() {
            // Progress is saved and focus dropped before stopSelf, which leads to onDestroy
            // releasing the player.
            saveProgress();
            notificationHelper.hide();
            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
            am.abandonAudioFocus(focusListener);
            if (AppConfig.DEBUG)
                Logger.debug("========================解除了AudioFocus==========");
            stopSelf();
        }

        @Override
        public void togglePlay() {
            // Any manual toggle ends the end-of-chapter sleep mode.
            clearClockTip();
            if (player.isPlaying()) {
                // Pausing happens inside saveProgress; focus is then released and the state
                // broadcast.
                saveProgress();
                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                am.abandonAudioFocus(focusListener);
                if (AppConfig.DEBUG)
                    Logger.debug("========================解除了AudioFocus==========");
                MediaPlayReceiver.notifyPlayState(VoiceManagerService.this, true);
            } else {
                if ((prepared)) {
                    requestAudioFocus();
                    // A prepared chapter resumes where the player is, without reloading the url.
                    player.resume();
                    MediaPlayReceiver.notifyPlayState(VoiceManagerService.this, bookKey(), true);
                } else {
                    // Not prepared: the chapter must have voice info. An empty url at the
                    // effective quality goes to the buy view or a voice-file request instead of
                    // playing.
                    if (chapters.voiceInfos == null) {
                        ToastUtil.show("暂无章节信息");
                        return;
                    }
                    int quality = VoicePrefs.getEffectiveQuality();
                    ProtocolData.Response_1009_VoiceInfo info = chapters.voiceInfos.get(quality);
                    if (TextUtils.isEmpty(info.voice_url)) {
                        playCurrentOrFetch();
                    } else {
                        requestAudioFocus();
                        player.play(chapters.voiceInfos.get(VoicePrefs.getEffectiveQuality()).voice_url, chapterIndex);
                        int[] chapterProgress = readHistory.getProgress(bookKey(), "" + chapterIndex);
                        // Element 1 of the saved progress is the position to seek to.
                        player.seekAndPlay(chapterProgress[1]);
                        prepared = true;
                        MediaPlayReceiver.notifyPlayState(VoiceManagerService.this, bookKey(), true);
                    }
                }
            }
            // 保存当前播放的页码
            readHistory.save(bookKey(), "" + chapterIndex, chapters.bookTitle,
                    player.getPosition());
        }

        @Override
        public void requestCurrentChapter() {
            requestVoiceFile();
        }

        @Override
        public void scheduleCoverTask(int delayMillis) {
            postCoverTask(delayMillis);
        }

        @Override
        public void addChapterInfo(ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo) {
            // Saves the outgoing chapter before chapterIndex is replaced below.
            saveProgress();
            if (chapterInfos == null) {
                chapterInfos = new ArrayList<ProtocolData.Response_1009_PandaChapterInfoForBinary>();
            }

            // For example, with 6 entries the list is cleared, so the 7th call leaves one entry.
            if (chapterInfos.size() > PAGE_SIZE) {
                chapterInfos.clear();
            }
            chapterInfos.add(chapterInfo);

            // UI
            chapters.addChapter(chapterInfo);
            // A non-numeric index makes parseInt throw here, and the exception leaves this method.
            chapterIndex = Integer.parseInt(chapterInfo.index);
            if (callback != null) {
                callback.updateNavButtons(isFirstChapter(), isLastChapter());
                callback.updateChapters(chapters);
            }

            if (!chapterInfo.license.trim().equals("1")) {// 已购走本地逻辑
                // Goes through prepareVoice, so the Wi-Fi check and dialog still apply.
                prepareVoice(chapters.voiceInfos.get(VoicePrefs.getEffectiveQuality()), chapterIndex);
            } else { // 未购走绑定逻辑
                // The url is handed to the player first, then the buy view or voice-file request
                // follows. prepared is not changed here.
                player.play(chapters.voiceInfos.get(VoicePrefs.getEffectiveQuality()).voice_url, chapterIndex);
                playCurrentOrFetch();
            }
            // Refreshes the page containing the new chapter through chapterInfoListener without
            // showing the loading indicator.
            requestChapterList(chapterInfoListener, chapterIndex, false);
        }

        @Override
        public int getChapterIndex() {
            return chapterIndex;
        }

        @Override
        public void cancelCoverTask() {
            if (handler != null) {
                // Removes a posted cover save but keeps coverTask, so scheduleCoverTask can post
                // it again.
                handler.removeCallbacks(coverTask);
            }
        }

        @Override
        public void enterBackground() {
            if (notificationHelper != null) {
                // The notification is only shown while playing. inBackground is set below, so
                // later updateNotification calls work.
                if (isPlaying()) {
                    notificationHelper.show(bookId, bookInfo.bookName, chapters.bookTitle, true);
                }
            }
            // 可能还没点开过播放
            if (player.getChapterIndex() != 0) {
                readHistory.save(bookKey(), "" + player.getChapterIndex(), chapters.bookTitle,
                        player.getPosition());
            }
            inBackground = true;
        }

        @Override
        public void setCallback(VoiceController.VoiceCallback callback) {
            VoiceManagerService.this.callback = callback;
            // Only with both the book name and the chapter title loaded is the new screen restored
            // with nav buttons, progress and book data. Duration is voice_length times 1000; for
            // example, 185 gives 185000. Progress is the live position while playing, otherwise
            // the saved one.
            if (!TextUtils.isEmpty(bookInfo.bookName) && !TextUtils.isEmpty(chapters.bookTitle)) {
                if (VoiceManagerService.this.callback != null) {
                    callback.updateNavButtons(isFirstChapter(), isLastChapter());
                    int duration = chapters.voiceInfos.get(VoicePrefs.getEffectiveQuality()).voice_length * 1000;
                    int progress;
                    if (isPlaying()) {
                        progress = player.getPosition();
                    } else {
                        progress = readHistory.getProgress(bookKey(), "" + chapterIndex)[1];
                    }
                    callback.setProgress(duration, progress);
                }
                if (callback != null) {
                    callback.setBookData(bookInfo, chapters);
                }
            }
            if (callback != null && notificationHelper != null) {
                // The notification is hidden whenever a screen registers.
                notificationHelper.hide(); // Foreground == activity
            }
        }
    }

    /**
     * Keeps the flag and the tip in step: true shows the clock_end string and false blanks the
     * tip.
     */
    public void setClockEnded(boolean ended) {
        this.clockEnded = ended;
        if (ended) {
            if (callback != null) {
                callback.showClockTip(getString(R.string.clock_end));
            }
        } else {
            if (callback != null) {
                callback.showClockTip("");
            }
        }
    }

    public void clearClockTip() {
        // Acts only in end-of-chapter mode, so an ordinary toggle does not blank a running
        // countdown's tip.
        if (clockEnded) {
            if (callback != null) {
                callback.showClockTip("");
            }
            clockEnded = false;
        }
    }

    public void requestAudioFocus() {

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Requests lasting music-stream focus for focusListener, which then receives later loss
        // and gain changes.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (AppConfig.DEBUG)
            Logger.debug("========================绑定了AudioFocus==========");
    }

    /**
     * The cover bitmap is held weakly, so it may be collected before run. In that case null
     * reaches saveCover.
     */
    public class CoverSaveTask implements Runnable {

        String coverUrl;
        WeakReference<Bitmap> coverRef;

        public CoverSaveTask(String coverUrl, Bitmap coverBmp) {
            this.coverUrl = coverUrl;
            this.coverRef = new WeakReference<Bitmap>(coverBmp);
        }

        @Override
        public void run() {
            // Runs only while coverTask is still set and no shelf item exists for bookKey(), so
            // the book is added at most once per shelf state.
            if (coverTask != null && BookShelfUtils.findBookShelfItem(bookKey()) == null) {
                // The shelf action is actionUrlFormat filled with the book id and type 1, and
                // bookKey() is used as the item's doc id.
                saveCover(bookInfo.bookName, coverUrl, coverRef.get(), String.format(
                        actionUrlFormat, bookId, Integer.valueOf(1)),
                        bookKey());
            }
        }
    }
}
