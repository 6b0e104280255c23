// Stand-in for the obfuscated ExoPlayer's FileDataSourceFactory: reads local files.
package com.google.android.exoplayer2.h;

import java.io.FileInputStream;
import java.io.InputStream;

public final class u implements g {

    @Override
    public f a() {
        return uri -> {
            try (InputStream in = new FileInputStream(uri.getPath())) {
                return in.readAllBytes();
            }
        };
    }
}
