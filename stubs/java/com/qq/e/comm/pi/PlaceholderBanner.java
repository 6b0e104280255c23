// Stand-in for the ad SDK's banner core: a plain placeholder strip that reports each load as
// received.
package com.qq.e.comm.pi;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class PlaceholderBanner implements BVI {
    private final TextView view;
    private ADListener listener;

    PlaceholderBanner(Activity activity) {
        view = new TextView(activity);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(40, 90, 160));
        view.setGravity(Gravity.CENTER);
    }

    @Override
    public void setAdListener(ADListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setRefresh(int seconds) {
    }

    @Override
    public void setShowClose(boolean show) {
    }

    @Override
    public void setRollAnimation(int animation) {
    }

    @Override
    public void setDownConfirmPolicy(int policy) {
    }

    @Override
    public void loadAD() {
        if (listener != null) {
            listener.onADReceived();
        }
    }
}
