package com.tormelin;

import com.tormelin.bookread.text.textpanel.TextPage;

/**
 * Lays a blank page for a background resource into the page cache.
 */
class PageCacheTask implements Runnable {
    final int resid;

    PageCacheTask(int resid) {
        this.resid = resid;
    }

    @Override
    public void run() {
        ApplicationInit.getPageCache();
        // The cache key is the resource id written as decimal text.
        ApplicationInit.putPageCache(String.valueOf(resid), new TextPage());
    }
}
