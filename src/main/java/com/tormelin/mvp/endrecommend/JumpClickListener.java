/*
 * Opens an ad's target when its view is clicked. The view's tag must hold the ad info; any other
 * tag, no tag or an empty jump URL makes the click do nothing.
 */
package com.tormelin.mvp.endrecommend;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class JumpClickListener implements View.OnClickListener {
    final EndRecommenActivity activity;

    JumpClickListener(EndRecommenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof ProtocolData.Response_40026_AdInfo) {
            ProtocolData.Response_40026_AdInfo data = (ProtocolData.Response_40026_AdInfo) v.getTag();
            if (!TextUtils.isEmpty(data.jumpUrl)) {
                activity.jumpTo(data.jumpUrl);
            }
        }
    }
}
