/*
 * Chooses a path by the network state from VoicePrefs: 2 shows the Wi-Fi prompt and leaves the
 * timer to SleepTimerDialogCallback, 1 sets the timer at once, 0 shows a network toast. Every path
 * hides the clock panel 200 ms later, even while the prompt is open.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

/**
 * Handles taps on sleep-timer options; each option's tag holds a number of minutes as a string.
 */
class SleepTimerClickListener implements View.OnClickListener {
    final RealVoiceActivity activity;

    SleepTimerClickListener(RealVoiceActivity a){
        this.activity=a;
    }

    @Override
    public void onClick(final View view) {
        // Highlights only the tapped option, and does so before the network check, so it stays
        // highlighted even when no timer is set.
        for (int i = 0; i < activity.clockViews.length; i++) {
            activity.clockViews[i].setSelected(view == activity.clockViews[i]);
        }
        // The same per-book key that the Wi-Fi prompt saves when its check box is kept.
        final String key = activity.bookId + RealVoiceActivity.EXTRA_SUFFIX;

        int state = VoicePrefs.getNetworkState(key, 0);
        if (state == 2) {
            // 非Wi-Fi状态
            VoiceDialogs.showWifiDialog(activity, R.string.voice_no_wifi_listener,R.string.cancel,R.string.continue_listener,new SleepTimerDialogCallback(this, view),null,key);
        } else if (state == 1) {
            if (view.getTag() != null) {
                // Minutes times 1000, e.g. tag "30" gives 30000; a non-numeric tag throws
                // NumberFormatException.
                int sleepTime = Integer.parseInt((String) view.getTag()) * 1000;
                if (activity.voiceService != null) {
                    activity.voiceService.setSleepTimer(sleepTime);
                }
            }
        } else if (state == 0) {
            // 网络不可用
            ToastUtil.show(R.string.network_anomaly);
        }

        view.postDelayed(new ClockPanelHideRunnable(this),200);
    }
}
