package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleActivity;

/**
 * Same handling as GiftActionCallback, used for Style43 gift rows.
 */
class GiftItemActionCallback implements ReadBtyeNdAction.ActionCallback {

    final GiftItemClickListener parent;
    final Context context;

    GiftItemActionCallback(GiftItemClickListener parent, Context context1) {
        this.parent = parent;
        this.context = context1;
    }

    @Override
    public boolean onAction(int key, ActionParser.NdAction action) {
        if (action != null) {
            String url = action.getUrl();
            if (url.indexOf("ndaction:readbyte") == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", url);
                AbstractActivityGroup.ActivityStarter.start(
                        (Activity) this.context, ClickUtil
                                .resolveReaderClass(url), bundle,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // The id is the text between the last "&id=" and the last "&"; if there is no "&"
                // after it, substring throws.
                int endIndex = url.lastIndexOf("&");
                String id = url.substring(
                        url.lastIndexOf("&id=")
                                + "&id=".length(), endIndex);
                // Stays -1 when restype is absent or not numeric.
                int resType = -1;
                try {
                    resType = Integer.valueOf(url.substring(url.indexOf("restype=") + "restype=".length(),
                                    url.indexOf(")"))
                    );
                } catch (Throwable ex) {
                }
                if (!TextUtils.isEmpty(id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code_visit_url",
                            ClickUtil.buildDetailUrl(resType,
                                    id));
                    bundle.putInt("PARAM_MODEL_CODE", 1);
                    Intent intent = new Intent(this.context,
                            StyleActivity.class);
                    intent.putExtras(bundle);
                    this.context.startActivity(intent);
                }
            }
        }
        // Always returns false.
        return false;
    }
}
