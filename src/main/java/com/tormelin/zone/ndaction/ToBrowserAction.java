package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlUtil;

/*
 * 功能：跳转到外部浏览器
 * 格式：ndaction:tobrowser(0，www.baidu.com#Aritcle)
 * 参数：类型（为1时对网址再做一次处理，default=0）,需要打开的网页
 * 返回值：0：成功。 -1：失败
 */
public class ToBrowserAction extends ActionParser {

    @Override
    protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
        super.handle(wv, ndAction, handler);
        if (ndAction == null) {
            return -1;
        }
        String url = ndAction.getRawUrl();
        int num = 0;// 类型
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            url = url.replace("ndaction:tobrowser(", "");
            url = url.substring(0, url.length() - 1);

            int index = url.indexOf(',');// 第一个逗号分割
            // The type is read only from a non-empty, all-digit prefix before the first comma.
            // Otherwise the whole string is the URL, it is not decoded, and the type stays 0.
            if (index > 0 && TextUtils.isDigitsOnly(url.substring(0, index))) {
                num = Integer.parseInt(url.substring(0, index));
                url = url.substring(index + 1);// 拿出网址
                url = UrlUtil.decodeUrl(url);
            }

            if (1 == num) {
                url = UrlUtil.normalizeUrl(url);
            }

            if (url.startsWith("www.")) {
                url = "http://" + url;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    protected int handleWithoutView(NdAction ndAction, ActionCallback handler, boolean isBackground) {
        return handle(null, ndAction, null);
    }

    @Override
    public String getActionName() {
        return "tobrowser";
    }
}
