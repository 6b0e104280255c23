package com.tormelin.zone.adapter;

import com.tormelin.zone.style.FormUpdater;
import com.tormelin.zone.style.PageInfo;

/**
 * A form's load-more footer: the page its next request asks from, and whether it loads as soon as
 * it shows (the last group's) rather than on a tap.
 */
public class LoadMoreItem extends AdapterItem {
    public PageInfo pageInfo;
    /**
     * refresh ANDs this with the host's isLoadAtEnd, so setting it alone does not make the footer
     * load.
     */
    public boolean autoLoad;
    public FormUpdater formUpdater;
}
