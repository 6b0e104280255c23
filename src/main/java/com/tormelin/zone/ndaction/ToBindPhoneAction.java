/*
 * Opens the phone-binding screen for the signed-in user and waits for a result. The session's user
 * id and phone are passed as extras, and the outcome comes back through the host activity's
 * onActivityResult under the request code used below.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

public class ToBindPhoneAction extends ActionParser {

    /**
     * 跳转手机绑定页面，绑定结果通过 onActivityResult 返回
     */
    @Override
    protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
        super.handle(wv, ndAction, handler);
        if (ndAction == null) {
            return -1;
        }

        UserSession mUserSession = SessionManager.getSession();
        // Without a session there is no account to bind, so the action fails with -1 and nothing
        // is launched.
        if (mUserSession == null) {
            return -1;
        }

        Intent intent = new Intent(getActivity(),
                PhoneBindingActivity.class);
        intent.putExtra("account", mUserSession.getUserId());
        intent.putExtra("phone", mUserSession.getPhone());
        intent.putExtra("from", true);
        // 带参数时把当前动作改写成 webshare 动作一并传给绑定页面
        if (!TextUtils.isEmpty(ndAction.getParam())) {
            // The binding screen gets the same action renamed, e.g. "ndaction:gotobindphone(x)"
            // becomes "ndaction:webshare(x)"; replace swaps every occurrence of the name,
            // including any inside the parameter.
            intent.putExtra("webshare", ndAction.getRawUrl().replace(ndAction.getName(), "webshare"));
        }
        getActivity().startActivityForResult(intent, 349474);
        return 0;
    }

    @Override
    protected int handleWithoutView(NdAction ndAction, ActionCallback handler, boolean isBackground) {
        // Runs the same path with no WebView or callback; handle only passes them on to the base
        // class.
        return handle(null, ndAction, null);
    }

    @Override
    public String getActionName() {
        return "gotobindphone";
    }
}
