// Stand-in for the ad SDK's splash ad: no ad network is reachable, so it shows a plain placeholder
// view in the container and reports present, a tick a second and dismiss through the listener, as
// the real ad would. A tap on the placeholder reports a click; a tap on the skip view dismisses.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class SplashAD implements Runnable, View.OnClickListener {

    /** How long the placeholder ad shows. */
    static final long SHOW_MILLIS = 5000;
    /** Reported when the request carries no ids. */
    public static final int ERROR_NO_AD = 5004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private final View skipView;
    private TextView adView;
    private long remaining = SHOW_MILLIS;

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        this.skipView = skipContainer;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            listener.onNoAD(ERROR_NO_AD);
            return;
        }
        adView = new TextView(activity);
        adView.setText("广告");
        adView.setTextSize(32);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(40, 90, 160));
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(this);
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (skipView != null) {
            skipView.setOnClickListener(this);
        }
        listener.onADPresent();
        handler.post(this);
    }

    @Override
    public void run() {
        if (remaining <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(remaining);
        remaining -= 1000;
        handler.postDelayed(this, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v == adView) {
            listener.onADClicked();
        } else {
            dismiss();
        }
    }

    private void dismiss() {
        handler.removeCallbacks(this);
        if (remaining > -1000) {
            remaining = -1000;
            listener.onADDismissed();
        }
    }
}
