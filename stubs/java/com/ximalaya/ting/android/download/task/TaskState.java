// Stand-in for the audio platform SDK's download task states (the platform's SDK can't be had here).
package com.ximalaya.ting.android.download.task;

/** A track's download state; its value is what Track.getDownloadStatus() and the download table hold. */
public enum TaskState {
    WAITING(0), STARTED(1), STOPPED(2), FINISHED(3);

    private final int value;

    TaskState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
