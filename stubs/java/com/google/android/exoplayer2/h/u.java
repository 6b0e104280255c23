// Stand-in for the obfuscated ExoPlayer's FileDataSourceFactory: reads local files.
package com.google.android.exoplayer2.h;

import java.io.File;
import java.nio.file.Files;

public final class u implements g {

    @Override
    public f a() {
        return uri -> Files.readAllBytes(new File(uri.getPath()).toPath());
    }
}
