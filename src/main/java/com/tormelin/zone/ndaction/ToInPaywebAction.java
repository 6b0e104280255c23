/*
 * Builds an address for the in-app browser from "ndaction:toinpayweb(flag,url)". An empty flag
 * only gets the shared base parameters. A non-empty flag appends the session user's uid, nickname,
 * avatar and channel, plus an MD5 sign over them. The result opens in ShowInfoBrowserActivity.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * 在内部浏览器中打开页面；第一个参数不为空时附加用户信息及签名
 */
public class ToInPaywebAction extends ActionParser {

    @Override
    protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
        super.handle(wv, ndAction, handler);
        if (ndAction == null) {
            return -1;
        }

        String url = ndAction.getRawUrl();
        boolean uid_exist = false;
        if (!TextUtils.isEmpty(url)) {
            String param = "";
            url = url.trim();
            url = url.replace("ndaction:toinpayweb(", "");
            // Removes the last character, assumed to be ")", leaving "flag,url".
            url = url.substring(0, url.length() - 1);
            // Splitting on every comma means an address that itself contains a comma is cut there,
            // and only params[1] is kept.
            String[] params = url.split(",");
            if (null != params && params.length > 0) {
                param = params[0].trim();
                if (params.length > 1) {
                    url = params[1].trim();
                }
            }
            // A "?" already present means extra parameters must be joined with "&" instead of
            // starting a query.
            uid_exist = url.contains("?");
            if (TextUtils.isEmpty(param)) {
                url = NetWriter.addBaseParatoUrl(url, uid_exist);
            } else {
                UserSession mUserSession = SessionManager.getSession();
                // With no session the address is opened without any user parameters or base
                // parameters.
                if (mUserSession != null) {
                    if (uid_exist) {
                        url = url + "&";
                    } else {
                        url = url + "?";
                    }
                    // 添加用户参数
                    url = url + "uid=" + mUserSession.getUid() + "&nick=" + Uri.encode(mUserSession.getNickName())
                            + "&headurl=" + Uri.encode(mUserSession.getUserHeadImg()) + "&ts="
                            + ApplicationInit.channel;
                    url = url + "&sign="
                            + NetWriter.getMd5String(mUserSession.getUid() + mUserSession.getNickName()
                                    + mUserSession.getUserHeadImg() + ApplicationInit.channel);
                }
            }

        } else {
            return -1;
        }
        // The built address travels under "code_visit_url", the same key the in-web action uses.
        Intent intent = new Intent(getActivity(), ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", url);
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    protected int handleWithoutView(NdAction ndAction, ActionCallback handler,
            boolean isBackground) {
        return handle(null, ndAction, null);
    }

    @Override
    public String getActionName() {
        return "toinpayweb";
    }
}
