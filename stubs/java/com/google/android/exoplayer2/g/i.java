// Stand-in for the obfuscated ExoPlayer's TrackSelectionArray (the stand-in reports none).
package com.google.android.exoplayer2.g;

public final class i {
}
