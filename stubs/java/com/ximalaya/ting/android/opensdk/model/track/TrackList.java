// Stand-in for the audio platform SDK's page of an album's tracks (the platform's SDK can't be had here).
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/** The album (the server's first line), one page of its tracks (the lines after) and the page counts. */
public class TrackList extends BatchTrackList {
    private final Album album;
    private final int currentPage;
    private final int totalPage;

    public TrackList(List<String[]> rows, int page, int count) {
        super(rows.subList(1, rows.size()));
        album = new Album(rows.get(0));
        currentPage = page;
        totalPage = (album.getTrackCount() + count - 1) / count;
    }

    public Album getAlbum() {
        return album;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return album.getTrackCount();
    }
}
