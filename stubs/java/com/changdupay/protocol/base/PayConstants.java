// Stand-in for the pay SDK's protocol constants.
package com.changdupay.protocol.base;

public class PayConstants {
    /** The connection that fetches the pay config. */
    public static final int CONNECT_ACTION = 1;
    /** The pay config's list of recharge channels. */
    public static final int CHANNEL_LIST_TYPE = 1;
}
