package com.tormelin.zone.adapter;

/**
 * The row types of a form list that FormListAdapter maps to creators. A form's row type is its
 * style times 100 above BASE, plus the variant that the builders add (hero area, widget kind);
 * BASE keeps them apart from the builders' fixed types (1001-1006, 9997-9999, 99991, 99992).
 */
public class FormType {
    /**
     * The base sits above the builders' highest fixed type, 99992, so no form type can equal one
     * of them.
     */
    private static final int BASE = 100000;

    /**
     * fromStyle(3) + 0; the +1 to +3 below are its variants.
     */
    public static final int TYPE_TOP_TXT = BASE + 300;
    public static final int TYPE_WEB = TYPE_TOP_TXT + 1;
    public static final int TOP_TEXT_2 = TYPE_TOP_TXT + 2;
    public static final int STORE_TOP_TEXT_2_CELL = TYPE_TOP_TXT + 3;
    public static final int TYPE_WIN_MIX = BASE + 400;
    public static final int TYPE_NEW_BOOK = TYPE_WIN_MIX + 1;
    /** An OPT_WIDGET_BUTTON form whose first item's mockType is 1: a group of rows with "换一组". */
    public static final int REFRESH = BASE + 700 + 1;
    public static final int COMMENT_SIMPLE = BASE + 900;
    public static final int STORE_COMMENT = COMMENT_SIMPLE + 1;
    /** A THREE_COVER form, rowCol covers a row. */
    public static final int THREE_COLUMN = BASE + 4100;
    public static final int CATEGORY_TAG = BASE + 4200;
    public static final int STORE_CATEGORY_TAG_CIRCLE = CATEGORY_TAG + 1;
    public static final int STORE_CATEGORY_TAG_CUBE = CATEGORY_TAG + 2;
    public static final int SMALL_TAG = BASE + 4400;
    /**
     * Equals fromStyle(50).
     */
    public static final int STORE_TAB_COMBINATION = BASE + 5000;
    /**
     * Equals fromStyle(57).
     */
    public static final int NEW_BOOK_DETAIL_NOVEL_COMPLETE = BASE + 5700;

    /** Kinds that no style of this client's yet gives. */
    public static final int MARQUEE = BASE + 90002;
    public static final int SLIM_BUTTON = BASE + 90003;
    public static final int COMMON_GRID = BASE + 90004;
    public static final int CLASSIFY_LINEAR = BASE + 90005;
    public static final int STORE_CATERED_BIG_CUSTOM = BASE + 90006;
    public static final int STORE_CATERED_BIG_SUPREME = BASE + 90007;
    public static final int SUSPEND_EDGE_LIST = BASE + 90008;
    public static final int SUSPEND_EDGE_GRID = BASE + 90009;
    public static final int SUSPEND_EDGE_MIX = BASE + 90010;
    public static final int STICKY = BASE + 90011;

    /** The row type of a form of that style. */
    public static int fromStyle(int style) {
        // Style 41 gives 104100, THREE_COLUMN. A variant added to this must stay below 100, or it
        // reaches the next style's type.
        return BASE + style * 100;
    }
}
