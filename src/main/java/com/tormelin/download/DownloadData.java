package com.tormelin.download;

/**
 * One download: what to fetch, where to keep it, and how far it is. States: 0 downloading,
 * 1 paused, 2 finished, 3 waiting.
 */
public class DownloadData {

    /**
     * This is the download table's key: saving another download with this id replaces the row.
     */
    private String id;
    private int type;
    private String url;
    private String name;
    private String savePath;
    /**
     * A new instance starts at 0, downloading, until this is set.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The group the download belongs to (19: voice chapters); callbacks report it as groupCode. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
