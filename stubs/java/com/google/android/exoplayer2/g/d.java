// Stand-in for the obfuscated ExoPlayer's DefaultTrackSelector (one track, nothing to select).
package com.google.android.exoplayer2.g;

public final class d {

    public d(a_2.a_3 trackSelectionFactory) {
    }
}
