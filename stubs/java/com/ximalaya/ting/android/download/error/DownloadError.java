// Stand-in for the audio platform SDK's download error (the platform's SDK can't be had here).
package com.ximalaya.ting.android.download.error;

/** Why a batch of tracks was not queued: one of the codes below, or a request's own code. */
public class DownloadError {
    public static final int TRACK_NOT_FOUND = 1;
    public static final int TOO_MANY_TASKS = 2;
    public static final int DISK_FULL = 3;
    public static final int EXCEED_MAX_SPACE = 4;

    private final int code;
    private final String message;

    public DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
