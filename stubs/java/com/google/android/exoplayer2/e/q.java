// Stand-in for the obfuscated ExoPlayer's ExtractorMediaSource: a URI's stream, read through the data
// source factory and measured by the extractors.
package com.google.android.exoplayer2.e;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.c.c_2;
import com.google.android.exoplayer2.h.g;

import java.io.IOException;

public final class q {

    private final Uri uri;
    private final g dataSourceFactory;
    private final c_2 extractorsFactory;

    /**
     * eventHandler and eventListener go unused, unlike in ExoPlayer.
     */
    public q(Uri uri, g dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    /** Loads the stream (blocking) and gives its duration in ms. */
    public long a() throws IOException {
        return extractorsFactory.a(dataSourceFactory.a().a(uri));
    }
}
