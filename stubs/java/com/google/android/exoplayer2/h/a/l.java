// Stand-in for the obfuscated ExoPlayer's SimpleCache: one file per cached URI in the folder.
package com.google.android.exoplayer2.h.a;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class l {

    private final File dir;
    private final j evictor;

    public l(File dir, j evictor) {
        this.dir = dir;
        this.evictor = evictor;
    }

    /** The file that holds key's content (it may not exist). */
    File a(String key) {
        return new File(dir, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + ".exo");
    }

    synchronized void a(String key, byte[] data) throws IOException {
        dir.mkdirs();
        Files.write(a(key).toPath(), data);
        evictor.a(dir);
    }

    /** The bytes the cache holds. */
    long b() {
        long size = 0;
        File[] files = dir.listFiles();
        for (int k = 0; files != null && k < files.length; k++) {
            size += files[k].length();
        }
        return size;
    }
}
