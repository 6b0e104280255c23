// Stand-in for the obfuscated ExoPlayer's ExoPlaybackException: a source's failure, its cause the error
// that opening or reading the source gave.
package com.google.android.exoplayer2;

public final class e_2 extends Exception {

    e_2(Throwable cause) {
        super(cause);
    }
}
