package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.changdulib.util.Logger;

/**
 * The voice player's broadcasts inside the app: which book plays, and its progress. The receiver
 * notes them in the log.
 */
public class MediaPlayReceiver extends BroadcastReceiver {

    public static final String ACTION_STATE = "com.tormelin.media.state";
    public static final String ACTION_PROGRESS = "com.tormelin.media.progress";
    public static final String EXTRA_ID = "com.tormelin.media.id";
    public static final String EXTRA_PLAYING = "com.tormelin.media.playing";

    /** This book plays (or not). */
    public static void notifyPlayState(Context context, String bookKey, boolean playing) {
        Intent intent = new Intent(ACTION_STATE);
        // Setting the package limits delivery to this app's receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ID, bookKey);
        intent.putExtra(EXTRA_PLAYING, playing);
        context.sendBroadcast(intent);
    }

    /** No book plays any more (paused, stopped or failed) when stopped is set. */
    public static void notifyPlayState(Context context, boolean stopped) {
        // Sends an empty book key, with playing as the inverse of stopped, so stopped true gives
        // playing false.
        notifyPlayState(context, "", !stopped);
    }

    /** The playing book, its link, and position and duration in seconds. */
    public static void sendProgress(Context context, String bookKey, String bookName, String cover, String url,
                                    int position, int duration) {
        Intent intent = new Intent(ACTION_PROGRESS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ID, bookKey);
        intent.putExtra("name", bookName);
        intent.putExtra("cover", cover);
        intent.putExtra("url", url);
        // Position and duration use plain keys rather than the prefixed EXTRA_ID, and receivers
        // have to read them by these names.
        intent.putExtra("position", position);
        intent.putExtra("duration", duration);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras log as their defaults, so a state broadcast logs position 0 and a
        // progress broadcast logs playing false.
        Logger.debug(intent.getAction() + " " + intent.getStringExtra(EXTRA_ID) + " "
                + intent.getBooleanExtra(EXTRA_PLAYING, false) + " " + intent.getIntExtra("position", 0));
    }
}
