/*
 * Posted by DiskSpaceCheckTask after the tasks are added; reports onComplete to the request's
 * listener, or to the manager's global callback if no listener was given.
 */
package com.ximalaya.ting.android.download;

class CompletionNotifier implements Runnable {
    final DiskSpaceCheckTask task;

    CompletionNotifier(DiskSpaceCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.parent.listener != null) {
            task.parent.listener.onComplete();
        } else if (task.parent.downloader.globalCallback != null) {
            task.parent.downloader.globalCallback.onComplete();
        }
    }
}
