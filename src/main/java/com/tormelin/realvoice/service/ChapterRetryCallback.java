/*
 * Processes a retried chapter-list response (Response_1009). When the state is 10000 it merges
 * locally cached license data into each chapter and stores the list and count on the service. It
 * then looks up the chapter at service.pendingIndex. If that chapter's license is not "1", the
 * chapter is added and its voice is prepared at the effective quality; otherwise the chapter is
 * passed to the binder. Loading is hidden afterwards whenever a UI callback is attached.
 */
package com.tormelin.realvoice.service;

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

class ChapterRetryCallback implements PullCallback {

    final VoiceManagerService service;

    ChapterRetryCallback(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onPulled(int requestId, Object data, DataLoadResult result) {
        // The cast expects the loader to deliver a Response_1009; any other payload type throws
        // ClassCastException here.
        handleRetryResponse(requestId, (Response_1009) data, result);
    }

    public void handleRetryResponse(int requestId, Response_1009 data, DataLoadResult result) {
        if ((null != data) && (data.resultState == 10000)) {
            if (null != service.callback) {
                service.callback.hideLoading();
            }

            // 读取本地缓存的章节授权
            for (Response_1009_PandaChapterInfoForBinary chap : data.pandanotes) {
                // The purchase file is keyed by book id and chapter index. A cached 20019 reply
                // with state 10000 replaces the license and voices the server list sent for that
                // chapter.
                File f = VoiceBookUtils.getBuyInfoFile(service.getBaseContext(), service.bookId, chap.index);
                Response_20019 voiceLisense = service.dataLoader.loadCache(DataLoader.RequestType.ACT, Response_20019.class,
                        f.getAbsolutePath());
                if (voiceLisense != null && voiceLisense.resultState == 10000) {
                    chap.license = voiceLisense.license;
                    chap.voices = voiceLisense.voices;
                }
            }

            service.chapterCount = data.pageinfo.recordNum;
            service.chapterInfos = data.pandanotes;
            // pendingIndex becomes chapterIndex only if it is found in the new list; otherwise
            // chapterIndex keeps its old value and nothing is played.
            Response_1009_PandaChapterInfoForBinary chap = service.findChapter(data.pandanotes, service.pendingIndex);
            if (null != chap) {
                // 获取到的章节信息
                service.chapterIndex = service.pendingIndex;
                // trim() lets a padded value such as " 1 " take the binder branch as well.
                if (!chap.license.trim().equals("1")) {
                    service.chapters.addChapter(chap);
                    // prepareVoice reads the voiceInfos held by service.chapters after addChapter,
                    // choosing the entry for the current effective quality.
                    service.prepareVoice(service.chapters.voiceInfos.get(VoicePrefs.getEffectiveQuality()), service.chapterIndex);

                } else {
                    if (null != service.binder) {
                        service.binder.addChapterInfo(chap);
                    }
                }
            }
        }

        // This runs for null or non-10000 responses too, so loading is always cleared; on success
        // it is a second hideLoading call.
        if (null != service.callback)
            service.callback.hideLoading();
    }

    @Override
    public void onError(int requestId, int errCode, DataLoadResult result) {
        // Shows the load result's text and puts the play control back to its start state.
        ToastUtil.show(result.toString());
        if (null != service.callback) {
            service.callback.hideLoading();
            service.callback.setPlayState(RealVoiceActivity.PlaybackState.start);
        }

    }

}
