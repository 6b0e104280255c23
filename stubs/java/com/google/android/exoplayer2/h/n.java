// Stand-in for the obfuscated ExoPlayer's DefaultBandwidthMeter (nothing adapts to the bandwidth here).
package com.google.android.exoplayer2.h;

public final class n {
}
