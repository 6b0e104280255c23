// Stand-in for the pay SDK's pay channel: one row of the pay config's channel list.
package com.changdupay.util.model;

public class PayChannel {
    /** The channel's code, which tells the pay screens apart. */
    public int code;
    public int sortOrder;
    public String payId;
    public String name;
    /** 1 for a channel the config recommends. */
    public int recommendFlag;
    public int viewType;
}
