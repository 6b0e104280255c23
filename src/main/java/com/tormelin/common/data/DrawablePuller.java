/*
 * Loads images by URL for views and listeners, keeping each fetched file in the cache folder so a
 * later pull of the same URL decodes it without a fetch. The asynchronous pulls hand their work to
 * a pool of three threads, where load finds or downloads the file, decodes it at the asked size
 * and rounds its corners; results go back through a main-looper handler. For views, boundUrls
 * records the latest URL per view, so a slow answer for an older URL is dropped instead of
 * overwriting a newer image. The shared instance and each create() instance work the same way but
 * own separate pools.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's image loader. Images are fetched over HTTP on background threads into
 * cacheDir/images (file name: MD5 of the URL); a cached file is used without a fetch.
 */
public class DrawablePuller implements IDrawablePullover {

    private static DrawablePuller instance;

    /**
     * Up to three images fetch and decode at once; further pulls wait in the queue, which
     * releaseResource can empty.
     */
    private final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);

    /**
     * The URL each view was last bound to; a result for an older URL is dropped. Kept here rather
     * than in the view's tag, which the callers use for their own data. Touched on the main
     * thread only.
     */
    private final Map<View, String> boundUrls = new WeakHashMap<View, String>();

    public static synchronized DrawablePuller getInstance() {
        if (instance == null) {
            instance = new DrawablePuller();
        }
        return instance;
    }

    /** A puller of its own, for a screen that destroys it when it closes. */
    public static DrawablePuller create() {
        return new DrawablePuller();
    }

    @Override
    public void pullForImageView(String url, ImageView view) {
        pullForImageView(url, 0, 0, 0, 0, view);
    }

    @Override
    public void pullForImageView(String url, int defaultResId, ImageView view) {
        pullForImageView(url, defaultResId, 0, 0, 0, view);
    }

    @Override
    public void pullForImageView(String url, int defaultResId, int width, int height, int radius, ImageView view) {
        pullForView(url, defaultResId, width, height, radius, view, false);
    }

    @Override
    public void pullForViewBg(String url, int defaultResId, int width, int height, int radius, View view) {
        pullForView(url, defaultResId, width, height, radius, view, true);
    }

    @Override
    public void pullDrawable(Context context, final String url, final int defaultResId, final int width,
            final int height, final OnPullDrawableListener listener) {
        // The task holds the application context rather than the caller's, so a waiting pull does
        // not keep a closing screen alive.
        final Context appContext = appContext(context);
        if (listener != null) {
            listener.onLoadStart();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = load(appContext, url, width, height, 0);
                // The code is fixed before the default is decoded, so a failed pull gives the
                // listener -1 with the default bitmap, or -1 with null when there is no default.
                final int code = bitmap != null ? 0 : -1;
                if (bitmap == null && defaultResId != 0 && appContext != null) {
                    bitmap = BitmapFactory.decodeResource(appContext.getResources(), defaultResId);
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoaded(code, result, url);
                        }
                    }
                });
            }
        });
    }

    @Override
    public Bitmap pullDrawabeSync(Context context, String url) {
        return pullDrawabeSync(context, url, 0, 0);
    }

    @Override
    public Bitmap pullDrawabeSync(Context context, String url, int width, int height) {
        // Runs entirely on the calling thread, download included; null when the URL is empty or
        // the fetch or decode fails.
        return load(appContext(context), url, width, height, 0);
    }

    @Override
    public File getFile(String url) {
        // A null context means the application's own cache folder; only a file already downloaded
        // counts, and nothing is fetched.
        File file = cacheFile(appContext(null), url);
        return file != null && file.isFile() ? file : null;
    }

    @Override
    public void releaseHolderCache() {
        // Forgets every binding, so results still in flight for any view are dropped when they
        // arrive.
        boundUrls.clear();
    }

    @Override
    public void releaseResource() {
        // Drops pulls still waiting in the queue; those already running finish and still deliver.
        executor.getQueue().clear();
    }

    @Override
    public void destroy() {
        // Lets queued and running pulls finish and takes no new ones.
        executor.shutdown();
    }

    /**
     * Shows the default at once, then the fetched image if the view is still bound to url.
     */
    private void pullForView(final String url, int defaultResId, final int width, final int height,
            final int radius, final View view, final boolean background) {
        if (view == null) {
            return;
        }
        if (defaultResId != 0) {
            if (background) {
                view.setBackgroundResource(defaultResId);
            } else {
                ((ImageView) view).setImageResource(defaultResId);
            }
        }
        // Recorded before the empty-URL check, so binding a view to no URL also cancels the image
        // that a previous pull is still fetching for it.
        boundUrls.put(view, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context appContext = appContext(view.getContext());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed load leaves the default in place; no error reaches the caller.
                final Bitmap bitmap = load(appContext, url, width, height, radius);
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when the view was bound to another URL since; a view
                        // bound again to the same URL still accepts it.
                        if (!url.equals(boundUrls.get(view))) {
                            return;
                        }
                        if (background) {
                            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                        } else {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Takes the image from the cache, fetching it first when missing, and decodes it. */
    private static Bitmap load(Context context, String url, int width, int height, int radius) {
        File file = cacheFile(context, url);
        if (file == null) {
            return null;
        }
        // Only a missing file is downloaded, straight into the cache path; a cached file is used
        // as it is until it fails to decode.
        if (!file.isFile()) {
            ResultMessage result = DownloadManager.create(DownloadMethod.HttpMethod.get)
                    .download(url, file.getPath(), -1);
            if (result.getCode() != 0) {
                return null;
            }
        }
        Bitmap bitmap = decode(file, width, height);
        if (bitmap == null) {
            // Not an image: drop it so that a later pull fetches again.
            file.delete();
            return null;
        }
        return radius > 0 ? round(bitmap, radius) : bitmap;
    }

    /** Decodes at the asked size when width and height are given, else at the image's own. */
    private static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Picks the largest power of two that keeps the decoded image at least the asked size. A
        // 1000x800 image asked at 200x150 tries 2 (500x400) and 4 (250x200), stops at 8 since 125
        // < 200, and decodes with 4.
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            decodeStream(file, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            // A fresh Options object, so inJustDecodeBounds from the measuring pass does not carry
            // into the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = decodeStream(file, options);
        // The sampled image is then stretched to exactly the asked size, so about 250x200 becomes
        // 200x150; the aspect ratio is not kept.
        if (bitmap != null && width > 0 && height > 0
                && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    private static Bitmap decodeStream(File file, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }

    private static Bitmap round(Bitmap bitmap, int radius) {
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Paints the image through a shader into a rounded rectangle; radius is in pixels of the
        // decoded bitmap, and the corners outside it stay transparent.
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius,
                paint);
        return rounded;
    }

    private static File cacheFile(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // One file per URL, named by its MD5, so the same URL always maps to the same cached file.
        return new File(new File(context.getCacheDir(), "images"), md5(url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Pads with leading zeros so the name is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Context appContext(Context context) {
        // Falls back to the application's context when none is given.
        return context != null ? context.getApplicationContext() : ApplicationInit.appContext;
    }
}
