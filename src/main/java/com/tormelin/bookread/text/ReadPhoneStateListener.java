/*
 * Forwards TelephonyManager call-state changes to receiver.phoneListener as idle, ringing or
 * off-hook callbacks.
 */
package com.tormelin.bookread.text;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class ReadPhoneStateListener extends PhoneStateListener {

    final ReadPhoneReceiver receiver;

    ReadPhoneStateListener(ReadPhoneReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // The listener is read again and null-checked on each change, so it can be set or cleared
        // at any time. Any state other than the three below is ignored.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (receiver.phoneListener != null) {
                    receiver.phoneListener.onCallIdle();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if (receiver.phoneListener != null) {
                    receiver.phoneListener.onCallRinging();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (receiver.phoneListener != null) {
                    receiver.phoneListener.onCallOffHook();
                }
                break;
        }
    }
}
