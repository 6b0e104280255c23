/*
 * Opens the action's parameter address in ShowInfoBrowserActivity after adding the shared base
 * parameters. Markers inside the address switch off pull-to-refresh or slide-to-exit on the
 * browser screen. The raw URL only has to be non-empty; the address itself comes from getParam.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;

/*
 * 功能：跳转到内部浏览器进行访问
 * 返回值：0：成功。 -1：失败
 */
public class ToInwebAction extends ActionParser {

    @Override
    protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
        super.handle(wv, ndAction, handler);
        if (ndAction == null) {
            return -1;
        }

        String url = ndAction.getRawUrl();
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            // The address is the parsed parameter, not the trimmed raw URL, so its "?" decides how
            // base parameters are joined.
            url = ndAction.getParam();
            Intent intent = null;
            url = NetWriter.addBaseParatoUrl(url, url.contains("?"));
            int type = 0;
            if (ndAction.getType() != null) {
                // A type that is present must be numeric, or Integer.parseInt throws
                // NumberFormatException.
                type = Integer.parseInt(ndAction.getType().trim());
            }

            intent = createBrowserIntent(url, type);

            // Plain substring checks, so the markers work anywhere in the address, including
            // inside query values.
            if (url.contains("refreshdisable")) {
                intent.putExtra("layout_to_refresh_enable", false);
            }

            if (url.contains("flyexitdisable")) {
                intent.putExtra("slide_to_exit", false);
            }
            getActivity().startActivity(intent);
            return 0;
        }

        return -1;
    }

    /**
     * Builds the browser intent with the address under "code_visit_url"; the caller adds the
     * optional flags after this.
     */
    public Intent createBrowserIntent(String url, int type) {
        Intent intent;
        intent = new Intent(getActivity(), ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", url);
        return intent;
    }

    @Override
    protected int handleWithoutView(NdAction ndAction, ActionCallback handler, boolean isBackground) {
        return handle(null, ndAction, null);
    }

    @Override
    public String getActionName() {
        return "toinweb";
    }
}
