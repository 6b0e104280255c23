// Stand-in for the pay SDK's promotions: the config's recommended channel is the promoted one,
// shown under its name.
package com.changdupay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.changdupay.protocol.PayInitializer;
import com.changdupay.protocol.base.PayConstants;
import com.changdupay.util.model.PayChannel;
import com.changdupay.util.model.PayChannelList;

public class PayPromotion {

    /** How the promotion entry looks; a null part keeps the entry's own look. */
    public static class PromotionInfo {
        public CharSequence text;
        public Drawable background;
        public Drawable icon;
    }

    /** Whether the last connect to the pay server worked. */
    public static boolean isConnected() {
        return PayInitializer.getInstance().connected;
    }

    /** The promoted channel's code and pay id, or null when the config recommends none. */
    public static Pair<Integer, String> getPromotionType(Context context) {
        PayChannel channel = recommended();
        return channel == null ? null : new Pair<Integer, String>(channel.code, channel.payId);
    }

    public static PromotionInfo getPromotionInfo(Context context, int type, String payCode) {
        PayChannel channel = recommended();
        if (channel == null || channel.code != type) {
            return null;
        }
        PromotionInfo info = new PromotionInfo();
        info.text = channel.name;
        return info;
    }

    private static PayChannel recommended() {
        PayChannelList list = PayManager.getInstance().getPayChannelList(PayConstants.CHANNEL_LIST_TYPE);
        if (list != null) {
            for (PayChannel channel : list.channels) {
                if (channel.recommendFlag == 1) {
                    return channel;
                }
            }
        }
        return null;
    }
}
