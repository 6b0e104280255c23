/*
 * ArrayList that holds just the given track id once built, and keeps that id and the manager as
 * fields.
 */
package com.ximalaya.ting.android.download;

import java.util.ArrayList;

class TrackIdList extends ArrayList<Long> {
    final long trackId;
    final DownloadManager outer;

    TrackIdList(DownloadManager outer, long trackId) {
        super();
        this.outer = outer;
        this.trackId = trackId;
        add(Long.valueOf(trackId));
    }
}
