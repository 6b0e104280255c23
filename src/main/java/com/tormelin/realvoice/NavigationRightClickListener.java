package com.tormelin.realvoice;

import android.view.View;

/**
 * The top bar's right button opens the quality panel.
 */
class NavigationRightClickListener implements View.OnClickListener {
    final RealVoiceActivity activity;

    NavigationRightClickListener(RealVoiceActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // This only shows the panel; nothing here hides it again.
        activity.qualityPanel.setVisibility(View.VISIBLE);
    }
}
