// Stand-in for the obfuscated ExoPlayer's LeastRecentlyUsedCacheEvictor: keeps the cache within its size
// by deleting the files used longest ago.
package com.google.android.exoplayer2.h.a;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public final class j {

    private final long maxBytes;

    public j(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    void a(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int k = 0; k < files.length && total > maxBytes; k++) {
            total -= files[k].length();
            files[k].delete();
        }
    }
}
