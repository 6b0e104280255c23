package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.util.ClickUtil;

/**
 * The text reader's settings, kept in the "read_setting" preferences; a setting that was never
 * set reads its default. Sizes are in dp (margins, spacing) or sp (font), the getters of
 * spacing answering in pixels.
 */
public class ReadSetting {

    /**
     * The one shared instance. Every getter reads the preferences again, so a saved change shows
     * on the next call.
     */
    private static ReadSetting instance;

    /** The first line's indent of a paragraph, in chars. */
    public int paragraphIndent = 2;

    /**
     * Synchronized, so two threads can't create two instances.
     */
    public static synchronized ReadSetting getInstance() {
        if (instance == null) {
            instance = new ReadSetting();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences("read_setting", Context.MODE_PRIVATE);
    }

    /** The font size step; the font is this plus 12 sp. */
    public int getTextSizeLevel() {
        // Default 6, which gives an 18 sp font.
        return prefs().getInt("text_size_level", 6);
    }

    /** The font size in sp. */
    public int getFontSize() {
        // Level 6 gives 6 + 12 = 18 sp.
        return getTextSizeLevel() + 12;
    }

    public int getLeftMargin() {
        return prefs().getInt("left_margin", 16);
    }

    public int getRightMargin() {
        return prefs().getInt("right_margin", 16);
    }

    /** The gap between two lines, in pixels. */
    public int getLineSpacing() {
        // Stored in dp and converted on every call. The default 8 dp at density 2 gives 8 × 2 +
        // 0.5 = 16.5, which rounds down to 16 px.
        return ClickUtil.dipToPx(prefs().getInt("line_spacing", 8));
    }

    /** The gap after a paragraph, in pixels. */
    public int getParagraphSpacing() {
        return ClickUtil.dipToPx(prefs().getInt("paragraph_spacing", 6));
    }

    /** The gap after each char, in pixels. */
    public int getWordSpacing() {
        // The default 0 dp gives 0 px, so chars sit with no gap.
        return ClickUtil.dipToPx(prefs().getInt("word_spacing", 0));
    }

    public int getTextColor() {
        // An ARGB int; the default is fully opaque.
        return prefs().getInt("text_color", 0xff333333);
    }

    public int getSearchHighlightColor() {
        return prefs().getInt("search_highlight_color", 0xff4a90e2);
    }

    /** 1 shows the notes' marks beside the text. */
    public int getReadMode() {
        return prefs().getInt("read_mode", 0);
    }

    /** 1 keeps full-screen text clear of the display's cutout. */
    public int getCutoutMode() {
        return prefs().getInt("cutout_mode", 0);
    }

    public boolean isFullScreen() {
        // On when it was never set.
        return prefs().getBoolean("full_screen", true);
    }

    /** The underline style of the text; null draws none. */
    public String getUnderline() {
        return prefs().getString("underline", null);
    }

    /** The bold style of the text; null for regular. */
    public String getBoldStyle() {
        return prefs().getString("bold", null);
    }

    /** The italic style of the text; null for upright. */
    public String getItalicStyle() {
        return prefs().getString("italic", null);
    }

    /** 1 turns pages by a tap on the left or right of the page, else on its top or bottom. */
    public int getTurnPageMode() {
        // The default 1 turns pages by left or right taps.
        return prefs().getInt("turn_page_mode", 1);
    }

    /** Which delay of the eye-strain rest is chosen; 0 is off. */
    public int getEyestrainIndex() {
        return prefs().getInt("eyestrain_index", 0);
    }

    /** The image a note paragraph shows: the invitation to give the chapter a gift. */
    public Bitmap getNoteImage() {
        return ApplicationInit.loadBitmap(R.drawable.read_note);
    }
}
