// Stand-in server (stands in for the book store's server): builds one protocol answer in the byte
// format the app's NetReader reads: little-endian ints, strings as an int byte length and UTF-8
// bytes, records as an int length (counting itself) and the record's fields.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public final class Response {

    public static final int OK = 10000;

    private byte[] buf = new byte[256];
    private int size;
    /** Start offsets of the records still open, innermost first. */
    private final Deque<Integer> openRecords = new ArrayDeque<>();
    private int result = OK;
    private String message = "";

    public Response writeInt(int value) {
        return put(value, 4);
    }

    public Response writeInt64(long value) {
        return put(value, 8);
    }

    public Response writeByte(int value) {
        return put(value, 1);
    }

    public Response writeString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        return append(bytes, bytes.length);
    }

    /** Opens a record; its length is written by the matching endRecord(). */
    public Response beginRecord() {
        openRecords.push(size);
        return writeInt(0);
    }

    public Response endRecord() {
        int start = openRecords.pop();
        int length = size - start;
        for (int i = 0; i < 4; i++) {
            buf[start + i] = (byte) (length >>> (8 * i));
        }
        return this;
    }

    /** Makes this answer an error: the header carries result and message instead of 10000. */
    public void fail(int result, String message) {
        this.result = result;
        this.message = message;
    }

    /** The message an answer that went through carries in its header. */
    public void message(String message) {
        this.message = message;
    }

        public boolean isOk() {
        return result == OK;
    }

    /** The whole answer: header (total length, result, rmId 0, message, actionId, session id), then the body. */
    public byte[] toBytes(int actionId, String sessionId) {
        Response whole = new Response();
        whole.writeInt(0).writeInt(result).writeInt(0).writeString(message)
                .writeInt(actionId).writeString(sessionId).append(buf, size);
        byte[] bytes = Arrays.copyOf(whole.buf, whole.size);
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) (bytes.length >>> (8 * i));
        }
        return bytes;
    }

    private Response put(long value, int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return append(bytes, count);
    }

    private Response append(byte[] bytes, int count) {
        if (size + count > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, size + count));
        }
        System.arraycopy(bytes, 0, buf, size, count);
        size += count;
        return this;
    }
}
