/*
 * Robolectric tests for NetReader, built on responses that Bytes writes in the server's
 * little-endian format. A response is a header of total length, result, a zero int, message,
 * action id and session, followed by the body; strings are a byte count and UTF-8 bytes. check()
 * validates the length and result, and a successful check stores the session that NetWriter.url
 * then sends as Sid.
 */
package com.tormelin.netprotocol.netreader;

import com.tormelin.util.ClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetReaderTest {

    /** Little-endian bytes as the server writes them. */
    static class Bytes {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bytes i(int v) {
            // Low byte first; ByteArrayOutputStream.write keeps only the low 8 bits, so 16 becomes
            // 10 00 00 00.
            for (int k = 0; k < 4; k++) out.write(v >>> (8 * k));
            return this;
        }

        Bytes s(String v) {
            byte[] b = v.getBytes(StandardCharsets.UTF_8);
            i(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        /** The whole response: header with its total length, then this body. */
        byte[] response(int result, String message, int action, String session) {
            byte[] body = out.toByteArray();
            // The first int is a placeholder for the total length, filled in once the body size is
            // known.
            Bytes head = new Bytes().i(0).i(result).i(0).s(message).i(action).s(session);
            byte[] all = new byte[head.out.size() + body.length];
            System.arraycopy(head.out.toByteArray(), 0, all, 0, head.out.size());
            System.arraycopy(body, 0, all, head.out.size(), body.length);
            // Only the two low bytes of the length are written, so a response must stay under
            // 65536 bytes.
            all[0] = (byte) all.length;
            all[1] = (byte) (all.length >>> 8);
            return all;
        }
    }

    @Test
    public void headerFieldsAndSessionAreRead() {
        byte[] data = new Bytes().i(7).s("书").response(10000, "", 1001, "sess-9");
        NetReader reader = new NetReader(data);
        assertTrue(reader.check());
        assertEquals(1001, reader.getActionId());
        assertEquals(7, reader.readInt());
        assertEquals("书", reader.readString());
        assertEquals("sess-9", ClickUtil.getSessionId());
        assertTrue(new NetWriter().url(1).contains("Sid=sess-9&"));
    }

    @Test
    public void failedResultKeepsMessageAndSession() {
        NetWriter.setSessionID("before");
        NetReader reader = new NetReader(new Bytes().response(10011, "余额不足", 20002, "other"));
        assertFalse(reader.check());
        assertEquals(10011, reader.getResult());
        assertEquals("余额不足", reader.getErrorMsg());
        // A failed result does not replace the stored session.
        assertTrue(new NetWriter().url(1).contains("Sid=before&"));
    }

    @Test
    public void wrongLengthFailsAndShortBuffersReadAsZero() {
        byte[] data = new Bytes().i(1).response(10000, "", 1, "");
        // Raising the low length byte makes it disagree with the real size, so check fails.
        data[0]++;
        assertFalse(new NetReader(data).check());
        NetReader shortReader = new NetReader(new byte[]{5, 0});
        // On a two-byte buffer, reading past the end gives 0 and an empty string instead of
        // throwing.
        assertEquals(0, shortReader.readInt());
        assertEquals("", shortReader.readString());
    }

    @Test
    public void recordEndSkipsFieldsTheReaderDoesNotKnow() {
        // record: length 16 (its own 4 bytes + three ints), then an int after it
        byte[] data = new Bytes().i(16).i(1).i(2).i(3).i(4).response(10000, "", 1, "");
        NetReader reader = new NetReader(data);
        reader.check();
        reader.recordBegin();
        assertEquals(1, reader.readInt());
        // recordEnd jumps to the record start plus its length of 16, skipping ints 2 and 3 that
        // were never read.
        reader.recordEnd();
        assertEquals(4, reader.readInt());
    }
}
