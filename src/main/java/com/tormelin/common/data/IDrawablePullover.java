package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads images from URLs in the background, through a file cache, onto views or to a listener.
 * A defaultResId of 0 means no default; a width or height of 0 keeps the image's own size; a
 * radius above 0 rounds the corners. Call from the main thread.
 */
public interface IDrawablePullover {

    /**
     * Told on the main thread when a pullDrawable ends: code 0 with the image, or -1 with the
     * default image (null when there is none).
     */
    interface OnPullDrawableListener {

        /**
         * Called on the caller's thread, before the load is queued.
         */
        void onLoadStart();

        /**
         * url is the one asked for, so one listener can tell its pulls apart.
         */
        void onLoaded(int code, Bitmap bitmap, String url);
    }

    /**
     * Loads with no default, no resizing and no rounding.
     */
    void pullForImageView(String url, ImageView view);

    void pullForImageView(String url, int defaultResId, ImageView view);

    /**
     * Sizes and radius are in pixels. Given both sizes, the image is stretched to exactly width by
     * height.
     */
    void pullForImageView(String url, int defaultResId, int width, int height, int radius, ImageView view);

    /** Like pullForImageView, but sets the view's background. */
    void pullForViewBg(String url, int defaultResId, int width, int height, int radius, View view);

    /** context may be null: the app's context is used then. */
    void pullDrawable(Context context, String url, int defaultResId, int width, int height,
            OnPullDrawableListener listener);

    /** Loads on the calling thread; null when the image can't be had. */
    Bitmap pullDrawabeSync(Context context, String url);

    /**
     * Each size decodes a bitmap of its own from the one cached file.
     */
    Bitmap pullDrawabeSync(Context context, String url, int width, int height);

    /** The image's cached file, or null when it isn't cached yet. */
    File getFile(String url);

    /** Forgets the views bound to images: a load that ends later shows on none. */
    void releaseHolderCache();

    /** Drops the loads still waiting. */
    void releaseResource();

    /** Ends the loading threads: the puller loads nothing more. */
    void destroy();
}
