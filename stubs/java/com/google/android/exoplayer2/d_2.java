// Stand-in for the obfuscated ExoPlayer's DefaultLoadControl: the stand-in loads a source whole, so there is
// nothing to control.
package com.google.android.exoplayer2;

public final class d_2 {
}
