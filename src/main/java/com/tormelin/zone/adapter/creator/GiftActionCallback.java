/*
 * Opens the target of a tapped gift-scroll item once NdActionHandler has parsed its href. A link
 * that starts with ndaction:readbyte goes straight to the reader activity that ClickUtil picks for
 * it, launched with FLAG_ACTIVITY_NEW_TASK. Any other link is split into an id and a restype.
 * ClickUtil turns these into a detail URL, which is opened in StyleActivity with PARAM_MODEL_CODE
 * set to 1.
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

class GiftActionCallback implements ReadBtyeNdAction.ActionCallback {

    final GiftScrollClickListener parent;
    final Context context;

    GiftActionCallback(GiftScrollClickListener parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public boolean onAction(int key, ActionParser.NdAction action) {
        if (action != null) {
            String url = action.getRawUrl();
            // An indexOf result of 0 means the URL begins with this prefix.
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
                // Example: in "ndaction:x(a=1&id=42&restype=3)" the id starts after "&id=" and
                // ends at the following "&", giving "42"; the restype text then runs to the first
                // ")", giving 3.
                int endIndex = url.indexOf("&", idIndex) > 0 ? url.indexOf("&", idIndex) : url.indexOf(")", idIndex);
                String id = url.substring(idIndex, endIndex);
                // Any exception while cutting out or parsing the restype text is swallowed, and
                // resType stays RES_TYPE_INVALID.
                int resType = ResTypes.RES_TYPE_INVALID;
                try {
                    resType = Integer.valueOf(url.substring(url.indexOf("restype=") + "restype=".length(),
                                    url.indexOf(")"))
                    );
                } catch (Throwable ex) {
                }
                // An empty id, as in "&id=&restype=3)", opens nothing.
                if (!TextUtils.isEmpty(id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code_visit_url",
                            ClickUtil.buildDetailUrl(resType,
                                    id));
                    bundle.putInt("PARAM_MODEL_CODE", 1);
                    Intent intent = new Intent(context,
                            StyleActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }
        return false;
    }
}
