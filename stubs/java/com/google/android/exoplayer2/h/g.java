// Stand-in for the obfuscated ExoPlayer's DataSource.Factory.
package com.google.android.exoplayer2.h;

public interface g {

    f a();
}
