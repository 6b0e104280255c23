// Stand-in for the obfuscated ExoPlayer's CacheDataSource: its event listener (the stand-in's
// reads through the cache are made by the factory, e).
package com.google.android.exoplayer2.h.a;

public final class d {

    /** Told about reads from the cache. */
    public interface a_2 {
        void a(long cacheSizeBytes, long cachedBytesRead);
    }
}
