/*
 * Handles the first book and chapter-list response (Response_1009). It fills service.bookInfo with
 * formatted display strings and merges cached per-chapter licenses. It then finds the current
 * chapter and either starts playback or, when VoicePrefs.isWifiRestricted holds for the book, asks
 * the UI to confirm through a ChapterDialogListener. After that it stores the list and count,
 * gives book data to the UI, creates a cover task and cancels any sleep timer.
 */
package com.tormelin.realvoice.service;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.DataLoader.DataLoadResult;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData.Response_1009;
import com.tormelin.netprotocol.ProtocolData.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.ProtocolData.Response_20019;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceBookUtils;
import com.tormelin.realvoice.VoicePrefs;

import java.io.File;

class VoiceInfoCallback implements PullCallback {

    /**
     * ChapterDialogListener reaches the service through this field via its parent reference.
     */
    final VoiceManagerService service;

    VoiceInfoCallback(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onPulled(int requestId, Object data, DataLoadResult result) {
        handleVoiceInfo(requestId, (Response_1009) data, result);
    }

    public void handleVoiceInfo(int requestId, Response_1009 data, DataLoadResult result) {
        try {
            if (null != data) {
                service.bookInfo.bookId = String.valueOf(data.bookId);
                // Each label is a resource format string with the raw value substituted, so the UI
                // receives ready-made text.
                service.bookInfo.sounder = String.format(service.getString(R.string.voice_sounder), data.sounder);
                service.bookInfo.author = String.format(service.getString(R.string.voice_author), data.author);
                service.bookInfo.coin = String.format(service.getString(R.string.voice_coin), data.coin);
                service.bookInfo.status = String.format(service.getString(R.string.voice_statu), data.status);
                service.bookInfo.bookName = data.bookName;
                service.bookInfo.cover = data.cover;
                service.bookInfo.desc = data.desc;
                service.bookInfo.readUrl = data.toReadUrl;
                // 读取本地缓存的章节授权
                for (Response_1009_PandaChapterInfoForBinary chap : data.pandanotes) {
                    // This is the same cached-license merge as the retry path: a cached
                    // state-10000 reply replaces the chapter's license and voices.
                    File f = VoiceBookUtils.getBuyInfoFile(service.getBaseContext(), service.bookId, chap.index);
                    Response_20019 voiceLisense = service.dataLoader.loadCache(DataLoader.RequestType.ACT, Response_20019.class,
                            f.getAbsolutePath());
                    if (voiceLisense != null && voiceLisense.resultState == 10000) {
                        chap.license = voiceLisense.license;
                        chap.voices = voiceLisense.voices;
                    }
                }

                // Unlike the retry path, the lookup uses the existing chapterIndex, not
                // pendingIndex.
                Response_1009_PandaChapterInfoForBinary chap = service.findChapter(data.pandanotes, service.chapterIndex);
                if (null != chap) {
                    service.chapters.addChapter(chap);
                    if (null != service.callback) {
                        service.callback.updateNavButtons(service.isFirstChapter(), service.isLastChapter());
                        // voice_length is scaled by 1000 to match the millisecond-based position;
                        // for example, 215 becomes 215000. The saved position is element 1 of the
                        // history entry keyed by book and chapter index.
                        service.callback.setProgress(chap.voices.get(VoicePrefs.getEffectiveQuality()).voice_length * 1000,
                                service.readHistory.getProgress(service.bookKey(), "" + service.chapterIndex)[1]);
                    }

                    // The preference key is the book id plus EXTRA_SUFFIX. When it holds, playback
                    // waits for the dialog's confirm; with no UI attached, nothing plays.
                    if (VoicePrefs.isWifiRestricted(service.bookId + RealVoiceActivity.EXTRA_SUFFIX)) {
                        if (null != service.callback)
                            service.callback.showDialog(new ChapterDialogListener(this));
                    } else {
                        // Audio focus is requested before togglePlay, the same order
                        // ChapterDialogListener uses on confirm.
                        service.requestAudioFocus();
                        service.binder.togglePlay();
                    }
                }

                // The list is stored after the lookup above, which searched data.pandanotes
                // directly.
                service.chapterInfos = data.pandanotes;
                service.chapterCount = data.pageinfo.recordNum;
                if (null != service.callback)
                    service.callback.setBookData(service.bookInfo, service.chapters);

                // A new CoverSaveTask for this cover URL replaces whatever service.coverTask held
                // before.
                service.coverTask = service.new CoverSaveTask(service.bookInfo.cover, null);

                // Loading a book cancels any running sleep timer.
                if (null != service.sleepTimer) {
                    service.sleepTimer.cancel();
                }
            } else {
                if (null != service.callback)
                    service.callback.hideLoading();
            }
        } catch (Exception e) {
            // Any exception from the block ends here, such as a null field in the response: a
            // network-anomaly toast is shown, loading is hidden and the stack trace is printed.
            ToastUtil.show(R.string.network_anomaly);
            if (null != service.callback)
                service.callback.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int requestId, int errCode, DataLoadResult result) {
        if (null != service.callback) {
            service.callback.hideLoading();
            service.callback.setPlayState(RealVoiceActivity.PlaybackState.start);
        }

        ToastUtil.show(result.toString());
    }

}
