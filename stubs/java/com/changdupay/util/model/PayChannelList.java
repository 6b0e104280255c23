// Stand-in for the pay SDK's channel list, as the pay config gives it.
package com.changdupay.util.model;

import java.util.ArrayList;

public class PayChannelList {
    public ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
}
