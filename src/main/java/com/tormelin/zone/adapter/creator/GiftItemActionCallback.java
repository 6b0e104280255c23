/*
 * Opens the target of a tapped item in the gift list after NdActionHandler parses its href. A
 * ndaction:readbyte link starts the reader activity that ClickUtil resolves, in a new task. Any
 * other link has its id and restype cut out of the URL, and ClickUtil builds a detail URL from
 * them. That URL is opened in StyleActivity with PARAM_MODEL_CODE 1.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleActivity;

class GiftItemActionCallback implements ReadBtyeNdAction.ActionCallback {

    final GiftItemClickListener parent;
    final Context context;

    GiftItemActionCallback(GiftItemClickListener parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public boolean onAction(int key, ActionParser.NdAction action) {
        if (action != null) {
            String url = action.getRawUrl();
            // A match at index 0 means the link starts with the readbyte prefix.
            if (url.indexOf("ndaction:readbyte") == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", url);
                AbstractActivityGroup.ActivityStarter.start(
                        (Activity) this.context, ClickUtil
                                .resolveReaderClass(url), bundle,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // The id runs from after the last "&id=" to the next "&", or to the ")" that ends
                // the link when it is the last parameter.
                int idIndex = url.lastIndexOf("&id=") + "&id=".length();
                // Example: "ndaction:x(a=1&id=7)" has no "&" after the id, so the id ends at ")"
                // and is "7".
                int endIndex = url.indexOf("&", idIndex) > 0 ? url.indexOf("&", idIndex) : url.indexOf(")", idIndex);
                String id = url.substring(idIndex, endIndex);
                // If the restype text cannot be cut out or parsed, the empty catch leaves
                // RES_TYPE_INVALID.
                int resType = ResTypes.RES_TYPE_INVALID;
                try {
                    resType = Integer.valueOf(url.substring(url.indexOf("restype=") + "restype=".length(),
                                    url.indexOf(")"))
                    );
                } catch (Throwable ex) {
                }
                // The detail page opens only for a non-empty id.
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
        // The result is false on every path, including a null action.
        return false;
    }
}
