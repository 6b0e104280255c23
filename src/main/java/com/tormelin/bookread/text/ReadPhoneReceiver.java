package com.tormelin.bookread.text;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Hears the phone's calls while a book is open (register to unregister) and tells phoneListener,
 * which what plays while reading (the audio-book service) sets.
 */
public class ReadPhoneReceiver {

    /** What plays while reading: a ringing or answered call pauses it, the call's end resumes it. */
    public interface PhoneListener {
        void onCallIdle();

        void onCallRinging();

        void onCallOffHook();
    }

    /**
     * Static, so one listener serves every receiver; unregister leaves it set.
     */
    public static PhoneListener phoneListener;

    private final ReadPhoneStateListener stateListener = new ReadPhoneStateListener(this);

    public void register(Context context) {
        telephony(context).listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unregister(Context context) {
        // LISTEN_NONE stops updates for this listener object only, so register and unregister must
        // use the same instance.
        telephony(context).listen(stateListener, PhoneStateListener.LISTEN_NONE);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
