package com.tormelin.netprotocol;

/**
 * The protocol's enumerated values: form styles and the kinds within a style.
 */
public class NdDataConst {

    /** A form's style, the value the server sends in PortalForm.style. */
    public enum FormStyle {
        /**
         * Values are the server's; each must stay unique, since toFormStyle returns the first
         * constant that matches.
         */
        NONE(0), TOP_TXT(3), WIN_MIX(4), OPT_WIDGET_BUTTON(7), COMMENT(9), DETAIL_HERO(10), HEAD_AD(18), DETAIL_TAB(19),
        GIFT_PAGER(20), THREE_COVER(41), CATEGORY_TAG(42), GIFT_LIST(43), IMAGE_TEXT(46), TILES(47), HERO_MORE(48),
        NEWEST_CHAPTER(49), TAB_COMBINATION(50), USER_ROW(55), DUAL_CARD(56), CONDITION_FILTER(57),
        DETAIL_WEB(60), MONTH_PATMENT(61), ITEM_TOP_TXT_CELL_CATEGORY_XMLY(62), TOP_TXT_XMLY(63);

        public final int value;

        FormStyle(int value) {
            this.value = value;
        }

        /** The style of that value; NONE for a style this client does not show. */
        public static FormStyle toFormStyle(int value) {
            // A linear search of values(); a value with no constant and NONE's own 0 both give
            // NONE.
            for (FormStyle style : values()) {
                if (style.value == value) {
                    return style;
                }
            }
            return NONE;
        }
    }

    /** The kind of a DETAIL_HERO form's hero area (PortalItem_Style10.heroAreaType). */
    public enum HeroAreaType {
        /**
         * The only constant, so toHeroAreaType gives NONE for every value.
         */
        NONE(0);

        public final int value;

        HeroAreaType(int value) {
            this.value = value;
        }

        public static HeroAreaType toHeroAreaType(int value) {
            for (HeroAreaType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /** The cell kind of a two-column TOP_TXT form (PortalItem_Style3.styleType). */
    public enum TopTxtCellType {
        /**
         * Has no lookup from a value, unlike FormStyle.
         */
        FEATURED(0), CATEGORY(1);

        public final int value;

        TopTxtCellType(int value) {
            this.value = value;
        }
    }
}
