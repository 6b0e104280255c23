/*
 * Routes player progress, buffering and completion events to the bound UI callback, or to
 * broadcasts and the notification when no UI is bound. On completion it either ends playback
 * because the sleep clock has ended, or moves on to the next chapter.
 */
package com.tormelin.realvoice.service;

import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.PlayerCore.PlayerBufferListener;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.util.ActionRepeatController;

class PlayerBufferHandler implements PlayerBufferListener {

    final VoiceManagerService service;

    PlayerBufferHandler(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onProgress(int progress) {
        if (null != service.callback) {
            service.callback.setProgress(service.player.getDuration(), progress);
        } else {
            // Without a UI, progress is broadcast in seconds: 90500 ms of progress and a 300000 ms
            // duration are sent as 90 and 300.
            String url = String.format(VoiceManagerService.actionUrlFormat, service.bookId, 1);
            MediaPlayReceiver.sendProgress(service, service.bookKey(), service.bookInfo.bookName, service.bookInfo.cover, url, progress / 1000,
                    service.player.getDuration() / 1000);
        }
    }

    @Override
    public void onBufferProgress(int pos) {
        if (null != service.callback) {
            service.callback.setBufferProgress(pos);
        }
    }

    @Override
    public void onCompletion() {
        // After the clock has ended, the finished chapter is not followed by the next one. Without
        // a UI the service stops; with one, the UI shows start and progress is saved.
        if (service.clockEnded) {
            service.clearClockTip();
            if (service.callback == null) {// 界面未绑定时直接停止
                service.binder.stopService();
            } else {
                service.callback.setPlayState(RealVoiceActivity.PlaybackState.start);
                service.saveProgress();
            }
        } else {
            // The fixed id 1223629 and the 3000 ms window are passed to ActionRepeatController;
            // when it returns false, this completion neither updates the UI nor calls next().
            if (ActionRepeatController.isEnabledWithDelay(1223629, 3000)) {// 3秒内防止连续点击

                if (null != service.callback) {
                    service.callback.setPlayState(RealVoiceActivity.PlaybackState.start);
                } else {
                    // The notification is refreshed with false while no UI is bound, before the
                    // next chapter is requested.
                    service.notificationHelper.show(service.bookId, service.bookInfo.bookName, service.chapters.bookTitle, false);
                }
                if (null != service.binder)
                    service.binder.next();
            }
        }
    }

}
