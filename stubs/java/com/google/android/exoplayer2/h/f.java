// Stand-in for the obfuscated ExoPlayer's DataSource: reads what a URI names.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import java.io.IOException;

public interface f {

    /** The whole content that uri names. */
    byte[] a(Uri uri) throws IOException;
}
