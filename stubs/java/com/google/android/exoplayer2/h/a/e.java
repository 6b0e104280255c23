// Stand-in for the obfuscated ExoPlayer's CacheDataSourceFactory: its sources answer from the
// cache when it holds the URI (reporting the bytes read from it), otherwise read upstream and write
// the content into the cache.
package com.google.android.exoplayer2.h.a;

import android.net.Uri;

import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.h.g;

import java.io.File;

public final class e implements g {

    private final l cache;
    private final g upstream;
    private final g cacheRead;
    private final c sink;
    private final d.a_2 listener;

    /**
     * flags is ignored, unlike ExoPlayer, whose flags change how cache reads and errors are
     * handled.
     */
    public e(l cache, g upstream, g cacheRead, c sink, int flags, d.a_2 listener) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheRead = cacheRead;
        this.sink = sink;
        this.listener = listener;
    }

    @Override
    public f a() {
        final f upstreamSource = upstream.a();
        final f cacheSource = cacheRead.a();
        return uri -> {
            String key = uri.toString();
            File cached = cache.a(key);
            if (cached.isFile()) {
                cached.setLastModified(System.currentTimeMillis());
                byte[] data = cacheSource.a(Uri.fromFile(cached));
                if (listener != null) {
                    listener.a(cache.b(), data.length);
                }
                return data;
            }
            byte[] data = upstreamSource.a(uri);
            sink.a(key, data);
            return data;
        };
    }
}
