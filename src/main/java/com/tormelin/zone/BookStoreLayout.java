package com.tormelin.zone;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tormelin.zone.style.UrlHelper;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

/**
 * The page of one store tab: the tab's store page in a StyleLayout.
 */
public class BookStoreLayout extends FrameLayout {

    /** Listens to a store tab's page. */
    public interface OnBookStoreListener {
    }

    private final StyleLayout styleLayout;
    private OnBookStoreListener bookStoreListener;

    public BookStoreLayout(Context context) {
        super(context);
        styleLayout = new StyleLayout(context);
        // The StyleLayout fills the frame; every setter below passes straight to it.
        addView(styleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The same StyleLayout serves for the whole life of this layout.
     */
    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    public void setUrlHelper(UrlHelper urlHelper) {
        styleLayout.setUrlHelper(urlHelper);
    }

    public void setOnStyleClickListener(SuperStyleView.StyleClickListener styleClickListener) {
        styleLayout.setOnStyleClickListener(styleClickListener);
    }

    public void setOnBookStoreListener(OnBookStoreListener bookStoreListener) {
        this.bookStoreListener = bookStoreListener;
    }

    /** Loads the page at the tab's url; a tab without one keeps what it shows. */
    public void setTabData(String url) {
        // A null or empty url leaves the current page loaded.
        if (!TextUtils.isEmpty(url)) {
            styleLayout.reload(url, false);
        }
    }
}
