// Stand-in for the ad SDK's banner core interface.
package com.qq.e.comm.pi;

import android.view.View;

public interface BVI {
    /** The SDK's events of a banner: received, or no ad. */
    interface ADListener {
        void onADReceived();

        void onNoAD(int errorCode);
    }

    void setAdListener(ADListener listener);

    View getView();

    void setRefresh(int seconds);

    void setShowClose(boolean show);

    void setRollAnimation(int animation);

    void setDownConfirmPolicy(int policy);

    void loadAD();
}
