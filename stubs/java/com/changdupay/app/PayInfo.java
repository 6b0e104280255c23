// Stand-in for the pay SDK's pay-grid item: what one channel's cell shows.
package com.changdupay.app;

public class PayInfo {
    public String payId;
    public String name;
    /** The channel the user paid through last. */
    public boolean lastSelected;
    /** A recommended channel, shown highlighted. */
    public boolean highlighted;
}
