/*
 * Finishes a sleep-timer tap after the Wi-Fi prompt: confirm sets the timer from the tapped
 * option's tag and dismisses, cancel only dismisses.
 */
package com.tormelin.realvoice;

import android.app.Dialog;
import android.view.View;

class SleepTimerDialogCallback implements VoiceDialogs.VoiceDialogCallback {
    final SleepTimerClickListener parent;
    final View view;

    SleepTimerDialogCallback(SleepTimerClickListener p, View v) {
        this.parent = p;
        this.view = v;
    }

    @Override
    public void onCancel(Dialog dialog) {
        // 取消按钮：只关闭弹窗，不执行后续操作
        dialog.dismiss();
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // 确定按钮：设置定时播放时长
        if (view.getTag() != null) {
            // Tag minutes times 1000, as in SleepTimerClickListener; "60" gives 60000.
            int sleepTime = Integer.parseInt((String) view.getTag()) * 1000;
            if (parent.activity.voiceService != null) {
                parent.activity.voiceService.setSleepTimer(sleepTime);
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onNeutral(Dialog dialog) {
        // Called before onConfirm when the check box was kept; it schedules the cover task and
        // leaves the dialog open for onConfirm to close.
        if (parent.activity.voiceService != null) parent.activity.voiceService.scheduleCoverTask(0);

    }
}
