/*
 * Extends BookCoverLayout to load a main cover and an optional mask layer from URLs through an
 * injected IDrawablePullover. setImageUrl skips the load when the URL matches the last one, and
 * reset clears that memory so the next call reloads. setMainImageUrl reloads on every call. The
 * default cover resource and the pullover are read at load time, so they should be set before any
 * URL. After each layout pass, AutoTextView children are asked to redraw.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.bookread.text.AutoTextView;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;

public class StyleBookCoverView extends BookCoverLayout {
    private int defaultCoverResId; // 默认封面

    private String imageUrl; // 图片或主图

    private String mainImageUrl; // 主图

    String maskImageUrl; // 蒙板图
    private int position;

    private IDrawablePullover drawablePullover;

    public StyleBookCoverView(Context context) {
        super(context);
    }

    public StyleBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setDefaultBookCoverResId(int resId) {
        this.defaultCoverResId = resId;
    }

    public void setDrawablePullover(IDrawablePullover drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    @Override
    public void setBookCover(Drawable d) {
        super.setBookCover(d);
        // Clears the view tag whenever a drawable is assigned directly instead of through a URL.
        setTag(null);
    }

    @Override
    public void reset() {
        super.reset();
        // Only the main URL is forgotten here. The mask URL is kept, so setting the same mask URL
        // again still does nothing.
        imageUrl = null;
    }

    public void setImageUrl(String url) {
        // A null stored URL always triggers a load, even when url is null too. An equal URL
        // returns without any work.
        if (this.imageUrl == null || !this.imageUrl.equals(url)) {
            this.imageUrl = url;
            setBookCover(this.imageUrl, defaultCoverResId, drawablePullover);
        }
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
        setBookCover(this.mainImageUrl, defaultCoverResId, drawablePullover);
    }

    public void setMaskImageUrl(String url) {
        if (this.maskImageUrl == null || !this.maskImageUrl.equals(url)) {
            // The URL is stored before any load starts, so a later call with the same URL does
            // nothing, even if no pullover was set the first time.
            this.maskImageUrl = url;
            if (TextUtils.isEmpty(this.maskImageUrl)) {
                // An empty or null URL removes the mask layer instead of fetching one.
                this.setBookMaskCover(null);
            } else {
                if (drawablePullover != null) {
                    drawablePullover.pullDrawable(getContext(), this.maskImageUrl, 0, 0,
                            defaultCoverResId, new MaskCoverCallback(this));
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View view = getChildAt(i);
            if (view instanceof AutoTextView) {
                view.invalidate();
            }
        }
    }
}
