package com.tormelin.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Looks up the current skin's drawables and colours by resource name.
 */
public class SkinManager {

    /**
     * Null until init runs; getInstance returns it as it is.
     */
    private static SkinManager instance;

    private final Context context;

    private SkinManager(Context context) {
        // Holds the application context, so the single instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new SkinManager(context);
    }

    public static SkinManager getInstance() {
        return instance;
    }

    /** The id of the skin in use; Integer.MAX_VALUE for the built-in one. */
    public int getWorkSkinId() {
        // The "setting" preferences are also read by ClickUtil and ReaderConfig, so the keys must
        // not clash.
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("skin_id", Integer.MAX_VALUE);
    }

    /** The current skin's drawable called name; the built-in skin is the app's own resources. */
    public Drawable getDrawable(String name) {
        Resources res = context.getResources();
        // Always the app's own resources, whatever the skin id. An unknown name gives id 0, and
        // getDrawable then throws Resources.NotFoundException.
        return res.getDrawable(res.getIdentifier(name, "drawable", context.getPackageName()), null);
    }

    /** Whether a skin other than the built-in one is in use. */
    public boolean isSkinWork() {
        return getWorkSkinId() != Integer.MAX_VALUE;
    }

    public int getColor(String name) {
        Resources res = context.getResources();
        // Same lookup for colours; an unknown name throws in the same way.
        return res.getColor(res.getIdentifier(name, "color", context.getPackageName()), null);
    }

    public ColorStateList getColorStateList(String name) {
        Resources res = context.getResources();
        return res.getColorStateList(res.getIdentifier(name, "color", context.getPackageName()), null);
    }
}
