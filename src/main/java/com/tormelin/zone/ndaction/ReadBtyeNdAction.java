package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.util.ClickUtil;

/**
 * ndaction:readbyte(URL): opens the book at URL in the reader that ClickUtil picks for it; the
 * reader gets the whole link as "code_visit_url".
 */
public class ReadBtyeNdAction extends ActionParser {

    @Override
    protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
        // The raw link, not getUrl(), so ClickUtil and the reader see the whole ndaction text,
        // with its name and type.
        String url = ndAction.getRawUrl();
        Intent intent = new Intent(getActivity(), ClickUtil.resolveReaderClass(url));
        intent.putExtra("code_visit_url", url);
        getActivity().startActivity(intent);
        // Always reports 0 once the reader is started.
        return 0;
    }

    @Override
    public String getActionName() {
        return "readbyte";
    }
}
