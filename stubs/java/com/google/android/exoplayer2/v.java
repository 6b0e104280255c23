// Stand-in for the obfuscated ExoPlayer's Timeline (the stand-in reports none).
package com.google.android.exoplayer2;

public abstract class v {
}
