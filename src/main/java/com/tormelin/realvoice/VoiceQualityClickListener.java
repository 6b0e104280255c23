/*
 * Quality-option tap handler for the player screen: on a restricted network it hides the panel and
 * defers the choice to VoiceQualityDialogCallback through the Wi-Fi prompt; otherwise it applies
 * the choice at once.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;

class VoiceQualityClickListener implements View.OnClickListener {
    final RealVoiceActivity activity;

    VoiceQualityClickListener(RealVoiceActivity a) {
        this.activity=a;
    }

    @Override
    public void onClick(final View view) {
        // on voice quality click
    	if(VoicePrefs.isWifiRestricted(activity.bookId+ RealVoiceActivity.EXTRA_SUFFIX)){
    		activity.qualityPanel.setVisibility(View.GONE);
    		VoiceDialogs.showWifiDialog(activity, R.string.voice_no_wifi_listener, R.string.cancel,R.string.continue_listener, new VoiceQualityDialogCallback(this, view), null, activity.bookId+ RealVoiceActivity.EXTRA_SUFFIX);
    	}else{
            for (int i = 0; i < activity.qualityViews.length; i++) {
                activity.qualityViews[i].setSelected(view == activity.qualityViews[i]);
                // A view not in qualityViews leaves selectedQuality at its previous value.
                if (view == activity.qualityViews[i]) activity.selectedQuality=i;
            }
            Logger.error("===============================================voiceQualityIndex"+activity.selectedQuality);
            activity.applyQuality(activity.selectedQuality);
            // The service gets VoicePrefs' effective quality, which can differ from
            // selectedQuality, e.g. a saved 3 arrives as 2 or 0.
            if(activity.voiceService != null) activity.voiceService.playAtQuality(VoicePrefs.getEffectiveQuality());
    	}
    }
}
