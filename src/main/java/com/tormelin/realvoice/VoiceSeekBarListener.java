package com.tormelin.realvoice;

import android.widget.SeekBar;

/**
 * The seek bar counts milliseconds: moving it shows the time, letting go seeks the service there.
 */
class VoiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final RealVoiceActivity activity;

    VoiceSeekBarListener(RealVoiceActivity a) {
        this.activity = a;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds and is shown in whole seconds, so 65900 shows as 65.
        activity.currentPositionView.setText(activity.getTimeStringFromSecond(progress / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.voiceService != null) {
            // Seeks only on release, so dragging just updates the time; with no bound service,
            // letting go only moves the bar.
            activity.voiceService.seekTo(seekBar.getProgress());
        }
    }
}
