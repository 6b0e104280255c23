package com.tormelin.zone.personal;

import java.io.Serializable;

/**
 * Who a conversation of private messages is with.
 */
public class MessageMetaData {

    /** The other user: nickname, user id and avatar URL. */
    public static class Entry implements Serializable {
        /**
         * Serializable, so an Entry can be put into an Intent or Bundle extra as it is.
         */
        public String nickName;
        public String uid;
        public String headUrl;
    }
}
