package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

/**
 * The server's responses. Each class reads its own body from a NetReader, field by field in the
 * server's order, after the header that BaseResponse reads.
 */
public class ProtocolData {

    private static ProtocolData instance;

    public static synchronized ProtocolData getInstance() {
        if (instance == null) {
            instance = new ProtocolData();
        }
        return instance;
    }

    /**
     * The header of every response: resultState (10000 = ok) and the server's message. The body
     * is read only when the header checks out.
     */
    public static class BaseResponse {
        public int resultState;
        public String errMsg;

        public void parse(byte[] data) {
            NetReader reader = new NetReader(data);
            boolean ok = reader.check();
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
            if (ok) {
                readBody(reader);
            }
        }

        protected void readBody(NetReader reader) {
        }
    }

    /** Action 1001: the splash screen's ad. */
    public static class HomeAdResponse extends BaseResponse {
        public int adType;
        public String adId;
        public String imageUrl;
        public int displayType;
        public int durationSeconds;
        public String action;

        @Override
        protected void readBody(NetReader reader) {
            adType = reader.readInt();
            adId = reader.readString();
            imageUrl = reader.readString();
            displayType = reader.readInt();
            durationSeconds = reader.readInt();
            action = reader.readString();
        }
    }
}
