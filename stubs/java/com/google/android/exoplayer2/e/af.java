// Stand-in for the obfuscated ExoPlayer's TrackGroupArray (the stand-in reports none).
package com.google.android.exoplayer2.e;

public final class af {
}
