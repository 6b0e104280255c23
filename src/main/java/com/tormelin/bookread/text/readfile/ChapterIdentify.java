package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormelin.bookread.text.IIdentifyService;
import com.tormelin.bookread.text.IdentifyService;
import com.tormelin.bookread.text.SmartSplitChapter;

import java.util.ArrayList;

/**
 * A local text file's chapters: those found for it before, else those that the identify service
 * finds by their headings, handed to the listener on the main thread. start() loads the kept
 * chapters on a thread (IdentifyThread); when there are none it binds the service, whose
 * progress and end IdentifyCallback brings to IdentifyHandler.
 */
public class ChapterIdentify extends ContextWrapper {

    /** Who reads the file: the identification's progress in percent, then the chapters. */
    public interface Listener {
        void setProgress(int progress);

        void onChaptersLoaded(ArrayList<IdentifiedChapter> chapters);
    }

    final String path;
    final Listener progressListener;
    IIdentifyService service;
    final IdentifyServiceConnection serviceConnection = new IdentifyServiceConnection(this);
    final IdentifyCallback identifyCallback = new IdentifyCallback(this);
    final IdentifyHandler messageHandler = new IdentifyHandler(this);
    /** The chapters handed to the listener, and those loaded but not handed on yet. */
    final ArrayList<IdentifiedChapter> identifiedChapters = new ArrayList<IdentifiedChapter>();
    final ArrayList<IdentifiedChapter> pendingChapters = new ArrayList<IdentifiedChapter>();

    /** Hears that IdentifyThread has loaded the kept chapters: hands them on, or finds them. */
    final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Kept chapters are handed on without the service; none kept means the file is split
            // by the service.
            if (!pendingChapters.isEmpty()) {
                notifyChaptersLoaded();
            } else {
                // BIND_AUTO_CREATE starts the service when it is not running yet.
                bindService(new Intent(ChapterIdentify.this, IdentifyService.class)
                        .putExtra(IdentifyService.EXTRA_PATH, path), serviceConnection, BIND_AUTO_CREATE);
            }
        }
    };

    public ChapterIdentify(Context context, String path, Listener listener) {
        super(context);
        this.path = path;
        this.progressListener = listener;
    }

    public void start() {
        new IdentifyThread(this).start();
    }

    void loadChapters() {
        // Appends to pendingChapters; it never clears the list.
        pendingChapters.addAll(SmartSplitChapter.load(path));
    }

    void notifyChaptersLoaded() {
        identifiedChapters.addAll(pendingChapters);
        pendingChapters.clear();
        // The listener always gets the same list instance, which it may keep (TextViewerActivity
        // does).
        progressListener.onChaptersLoaded(identifiedChapters);
    }
}
