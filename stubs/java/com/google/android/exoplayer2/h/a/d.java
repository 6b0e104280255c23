// Stand-in for the obfuscated ExoPlayer's CacheDataSource: answers from the cache when it holds the URI
// (reporting the bytes read from it), otherwise reads upstream and writes the content into the cache.
package com.google.android.exoplayer2.h.a;

import android.net.Uri;

import com.google.android.exoplayer2.h.f;

import java.io.File;
import java.io.IOException;

public final class d implements f {

    /** Told about reads from the cache. */
    public interface a_2 {
        void a(long cacheSizeBytes, long cachedBytesRead);
    }

    private final l cache;
    private final f upstream;
    private final f cacheRead;
    private final c sink;
    private final a_2 listener;

    d(l cache, f upstream, f cacheRead, c sink, a_2 listener) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheRead = cacheRead;
        this.sink = sink;
        this.listener = listener;
    }

    @Override
    public byte[] a(Uri uri) throws IOException {
        String key = uri.toString();
        File cached = cache.a(key);
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            byte[] data = cacheRead.a(Uri.fromFile(cached));
            if (listener != null) {
                listener.a(cache.b(), data.length);
            }
            return data;
        }
        byte[] data = upstream.a(uri);
        sink.a(key, data);
        return data;
    }
}
