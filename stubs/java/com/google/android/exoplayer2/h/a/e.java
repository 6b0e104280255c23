// Stand-in for the obfuscated ExoPlayer's CacheDataSourceFactory.
package com.google.android.exoplayer2.h.a;

import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.h.g;

public final class e implements g {

    private final l cache;
    private final g upstream;
    private final g cacheRead;
    private final c sink;
    private final d.a_2 listener;

    public e(l cache, g upstream, g cacheRead, c sink, int flags, d.a_2 listener) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheRead = cacheRead;
        this.sink = sink;
        this.listener = listener;
    }

    @Override
    public f a() {
        return new d(cache, upstream.a(), cacheRead.a(), sink, listener);
    }
}
