// Stand-in for the audio platform SDK's album (the platform's SDK can't be had here).
package com.ximalaya.ting.android.opensdk.model.album;

/** An album, read from the server's line "id|title|author|cover url|episodes". */
public class Album {
    private final long id;
    private final String albumTitle;
    private final String author;
    private final String coverUrl;
    private final int trackCount;

    public Album(String[] row) {
        id = Long.parseLong(row[0]);
        albumTitle = row[1];
        author = row[2];
        coverUrl = row[3];
        trackCount = Integer.parseInt(row[4]);
    }

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getTrackCount() {
        return trackCount;
    }
}
