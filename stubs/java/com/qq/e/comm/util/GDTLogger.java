// Stand-in for the ad SDK's logger.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    public static void e(String message, Throwable e) {
        Log.e("GDT", message, e);
    }
}
