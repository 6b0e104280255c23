/*
 * Splits a parameter string at its first comma: the text before it becomes the first param and the
 * URL-decoded rest the second. With no comma, or a comma at position 0, the whole string is the
 * first param and the second is not set, e.g. "1,a%2Fb" gives "1" and the decoded "a%2Fb".
 */
package com.tormelin.zone.ndaction;

import com.tormelin.common.UrlUtil;

final class UrlParamParser implements NdActionParser.ParamParser {

    @Override
    public void parse(ActionParser.NdAction action, String paramStr) {
        int idx = paramStr.indexOf(',');
        if (idx > 0) {
            action.setFirstParam(paramStr.substring(0, idx));
            paramStr = paramStr.substring(idx + 1);// 拿出网址
            action.setSecondParam(UrlUtil.decodeUrl(paramStr));
        } else {
            action.setFirstParam(paramStr);
        }
    }
}
