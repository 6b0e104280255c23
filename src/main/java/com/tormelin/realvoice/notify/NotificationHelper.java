/*
 * init must run first. It gets the NotificationManager used by show, hide and destroy, creates the
 * low-importance channel on Android 8 and later, and registers a receiver that turns the button's
 * broadcast into controller.togglePlay(). show posts or replaces the one notification, and destroy
 * cancels it and unregisters the receiver.
 */
package com.tormelin.realvoice.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tormelin.R;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.service.VoiceController;
import com.tormelin.util.ClickUtil;

/**
 * The notification of the book that plays in the background: the book and chapter, a tap opens the
 * player screen, its button pauses or plays through the service.
 */
public class NotificationHelper {

    static final int NOTIFICATION_ID = 1009;
    static final String CHANNEL_ID = "voice";
    static final String ACTION_TOGGLE = "com.tormelin.media.notify.toggle";

    final Context context;
    final VoiceController controller;
    NotificationManager manager;
    BroadcastReceiver toggleReceiver;

    public NotificationHelper(Context context, VoiceController controller) {
        this.context = context;
        this.controller = controller;
    }

    public void init() {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8. Creating the same channel id again does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.voice_notify_channel), NotificationManager.IMPORTANCE_LOW));
        }
        toggleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The intent's content is not read, so every broadcast this receiver gets toggles
                // playback.
                controller.togglePlay();
            }
        };
        ClickUtil.registerPrivateReceiver(context, toggleReceiver, new IntentFilter(ACTION_TOGGLE));
    }

    /** showPause: the book plays, so the button pauses it. */
    public void show(String bookId, String bookName, String chapterTitle, boolean showPause) {
        Intent open = new Intent(context, RealVoiceActivity.class);
        open.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, bookId);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage limits the broadcast to this app's package, where the ACTION_TOGGLE filter
        // catches it.
        Intent toggle = new Intent(ACTION_TOGGLE).setPackage(context.getPackageName());
        // Every call uses request code 0 and the same intents, so each show reuses its
        // PendingIntents. FLAG_UPDATE_CURRENT then puts the newest book id into the tap intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // While the book plays, the status icon shows play, the action shows pause, and the
        // notification is ongoing, so it cannot be swiped away. When paused, these all flip and
        // the notification can be dismissed.
        builder.setSmallIcon(showPause ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(bookName)
                .setContentText(chapterTitle)
                .setOngoing(showPause)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, flags))
                .addAction(showPause ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        context.getString(showPause ? R.string.voice_notify_pause : R.string.voice_notify_play),
                        PendingIntent.getBroadcast(context, 0, toggle, flags));
        // The fixed id means each call replaces the earlier notification instead of adding
        // another.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void hide() {
        manager.cancel(NOTIFICATION_ID);
    }

    public void destroy() {
        hide();
        // Once the receiver is unregistered, the button's broadcasts no longer reach the
        // controller.
        context.unregisterReceiver(toggleReceiver);
    }
}
