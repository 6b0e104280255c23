// Stand-in for the obfuscated ExoPlayer's CacheDataSinkFactory: writes what was read into the cache.
package com.google.android.exoplayer2.h.a;

import java.io.IOException;

public final class c {

    private final l cache;

    /**
     * maxCacheFileSize is ignored, unlike ExoPlayer, which splits cached content into files of at
     * most that size.
     */
    public c(l cache, long maxCacheFileSize) {
        this.cache = cache;
    }

    void a(String key, byte[] data) throws IOException {
        cache.a(key, data);
    }
}
