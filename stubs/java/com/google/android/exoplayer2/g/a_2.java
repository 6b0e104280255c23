// Stand-in for the obfuscated ExoPlayer's AdaptiveTrackSelection: an audio book has one track, so there
// is nothing to select.
package com.google.android.exoplayer2.g;

import com.google.android.exoplayer2.h.n;

public final class a_2 {

    /** The selection's factory. */
    public static final class a_3 {

        public a_3(n bandwidthMeter) {
        }
    }
}
