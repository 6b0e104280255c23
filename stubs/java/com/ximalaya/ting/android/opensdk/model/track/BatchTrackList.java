// Stand-in for the audio platform SDK's list of tracks asked by id (the platform's SDK can't be had here).
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.ArrayList;
import java.util.List;

/** The tracks found, one a server line. */
public class BatchTrackList {
    private final List<Track> tracks = new ArrayList<Track>();

    public BatchTrackList(List<String[]> rows) {
        for (String[] row : rows) {
            tracks.add(new Track(row));
        }
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
