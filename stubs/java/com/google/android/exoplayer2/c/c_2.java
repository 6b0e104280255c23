// Stand-in for the obfuscated ExoPlayer's DefaultExtractorsFactory: reads an MP3 stream's first frame
// header (after an ID3 tag) and works out the duration from the bitrate, as ExoPlayer does for a
// constant-bitrate MP3; any other stream is unrecognised.
package com.google.android.exoplayer2.c;

import java.io.IOException;

public final class c_2 {

    /** Layer III bitrates in kbit/s by index: MPEG-1, then MPEG-2 and 2.5. */
    private static final int[] MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** The stream's duration in ms. */
    public long a(byte[] data) throws IOException {
        int start = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            start = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | data[9] & 0x7F);
        }
        // Frame sync (11 bits set) and layer III.
        if (start + 4 <= data.length && (data[start] & 0xFF) == 0xFF && (data[start + 1] & 0xE6) == 0xE2) {
            int version = (data[start + 1] >> 3) & 3;
            int index = (data[start + 2] >> 4) & 0x0F;
            int kbps = version == 1 || index == 15 ? 0 : (version == 3 ? MPEG1 : MPEG2)[index];
            if (kbps > 0) {
                // Xing or VBRI headers go unread here; ExoPlayer's MP3 extractor uses them.
                return (data.length - start) * 8L / kbps;
            }
        }
        throw new IOException("None of the available extractors could read the stream.");
    }
}
