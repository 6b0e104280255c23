// Stand-in for the obfuscated ExoPlayer's ExoPlayerFactory: makes the stand-in player.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.g.d;

public final class g_2 {

    public static f_2 a(Context context, d trackSelector, d_2 loadControl) {
        // All three arguments are ignored and a fresh player is returned, unlike ExoPlayer's
        // factory, which builds the player from them.
        return new f_2();
    }
}
