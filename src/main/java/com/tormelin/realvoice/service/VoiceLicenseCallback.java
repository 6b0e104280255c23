/*
 * Handles a chapter license response (Response_20019). On state 10000 it makes the response's
 * index the current chapter. If the license is not "1" and the chapter is in service.chapterInfos,
 * it stores the license and voices, takes audio focus and prepares that voice at the effective
 * quality. On state 10011 it shows the chapter's coin value in the UI. It then toasts data.errMsg
 * and hides loading.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader.DataLoadResult;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.ProtocolData.Response_20019;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoicePrefs;

class VoiceLicenseCallback implements PullCallback {

    final VoiceManagerService service;

    VoiceLicenseCallback(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onPulled(int requestId, Object data, DataLoadResult result) {
        handleLicense(requestId, (Response_20019) data, result);
    }

    public void handleLicense(int requestId, Response_20019 data, DataLoadResult result) {
        try {

            if (data.resultState == 10000) {
                // chapterIndex changes as soon as the state is 10000, even if the chapter is then
                // not found or not played. A non-numeric index throws NumberFormatException and
                // jumps to the catch.
                service.chapterIndex = Integer.parseInt(data.index);
                Response_1009_PandaChapterInfoForBinary chap = service.findChapter(service.chapterInfos, service.chapterIndex);
                if (!data.license.trim().equals("1") && (null != chap)) {
                    chap.license = data.license;
                    chap.voices = data.voices;

                    service.requestAudioFocus();
                    service.chapters.addChapter(chap);

                    // The response's voices are set on service.chapters after addChapter, so
                    // prepareVoice reads this response's list.
                    service.chapters.voiceInfos = data.voices;
                    // 开始播放

                    service.prepareVoice(service.chapters.voiceInfos.get(VoicePrefs.getEffectiveQuality()), service.chapterIndex);
                }

            } else if (data.resultState == 10011) {
                Response_1009_PandaChapterInfoForBinary chap2 = service.findChapter(service.chapterInfos, service.chapterIndex);
                if (null != service.callback && chap2 != null)
                    service.callback.showMessage(chap2.coin);
            }
            ToastUtil.show(data.errMsg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (null != service.callback)
            service.callback.hideLoading();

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
