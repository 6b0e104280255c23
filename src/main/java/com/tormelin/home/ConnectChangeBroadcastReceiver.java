/*
 * Keeps a process-wide offline flag in step with connectivity broadcasts, working it out again
 * from the active network on each one.
 */
package com.tormelin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the connectivity changes: offline holds while no network is connected.
 */
public class ConnectChangeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts false, so the app counts as online until the first broadcast arrives.
     */
    public static boolean offline = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        offline = info == null || !info.isConnected();
    }
}
