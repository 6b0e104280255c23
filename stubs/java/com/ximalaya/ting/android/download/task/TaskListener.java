// Stand-in for the audio platform SDK's download task listener (the platform's SDK can't be had here).
package com.ximalaya.ting.android.download.task;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/** Told on the main thread when a track's download changes state or makes progress. */
public interface TaskListener {

    void onTaskChanged(Track track);
}
