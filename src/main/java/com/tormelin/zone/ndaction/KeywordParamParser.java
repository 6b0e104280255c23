/*
 * Stores the text before the first comma of an action's parameter string as its "keyword" param,
 * after a URLDecoder pass and then a UrlUtil.decodeUrl pass.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlUtil;

import java.net.URLDecoder;

final class KeywordParamParser implements NdActionParser.ParamParser {

    @Override
    public void parse(ActionParser.NdAction action, String paramStr) {
        String[] tmp = TextUtils.split(paramStr, ",");
        if (tmp != null && tmp.length >= 1) {
            action.putParam("keyword", UrlUtil.decodeUrl(URLDecoder.decode(tmp[0])));
        }
    }

}
