package com.tormelin.zone.style.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A label with an icon. setIcon takes the label's text, in which an &lt;img src="url"&gt; names
 * the icon: pulled through the pullover at the icon's size, it shows before the text, or above it
 * when not aligned horizontally.
 */
public class IconView extends TextView {
    /**
     * Matches only a src in double quotes as the tag's first attribute. Other forms of the tag
     * stay in the text. Group 1 is the url.
     */
    private static final Pattern IMAGE = Pattern.compile("<img\\s+src=\"([^\"]*)\"\\s*/?>");

    private IDrawablePullover pullover;
    private int iconWidth;
    private int iconHeight;
    /**
     * True by default, so the icon sits before the text.
     */
    private boolean horizontal = true;
    /** The icon url last set; an icon that arrives for an older one is dropped. */
    private String iconUrl;

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The label's colours and the icon's tint. */
    public void setLabelColor(ColorStateList labelColor, ColorStateList iconColor) {
        setTextColor(labelColor);
        // The tint applies to the compound drawables, which is where the icon is shown.
        setCompoundDrawableTintList(iconColor);
    }

    /** The label's size in sp. */
    public void setLabelTextSize(float size) {
        setTextSize(size);
    }

    public void setIconShape(int width, int height) {
        // setIcon and the listener read these sizes, so set them before setIcon.
        iconWidth = width;
        iconHeight = height;
    }

    public void setIconHorizontalAlign(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        this.pullover = pullover;
    }

    public void setIcon(String caption) {
        Matcher matcher = IMAGE.matcher(caption);
        // Only the first image tag names the icon.
        iconUrl = matcher.find() ? matcher.group(1) : null;
        // replaceAll resets the matcher, so every image tag is removed from the label, including
        // the first.
        setText(matcher.replaceAll("").trim());
        // The old icon is cleared at once, so it does not stay beside the new text while the new
        // icon loads.
        setCompoundDrawables(null, null, null, null);
        if (iconUrl != null && pullover != null) {
            // Without a pullover, or with no image tag, no icon shows.
            pullover.pullDrawable(getContext(), iconUrl, 0, iconWidth, iconHeight, new IconListener(this));
        }
    }

    static class IconListener implements IDrawablePullover.OnPullDrawableListener {
        final IconView view;

        IconListener(IconView view) {
            this.view = view;
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoaded(int code, Bitmap bitmap, String url) {
            // An answer for a url other than the one last set is dropped, and so is any answer
            // once a caption without an image has cleared iconUrl.
            if (bitmap == null || !url.equals(view.iconUrl)) {
                return;
            }
            Drawable icon = new BitmapDrawable(view.getResources(), bitmap);
            icon.setBounds(0, 0, view.iconWidth, view.iconHeight);
            // Left of the text when horizontal, otherwise above it.
            view.setCompoundDrawables(view.horizontal ? icon : null, view.horizontal ? null : icon, null, null);
        }
    }
}
