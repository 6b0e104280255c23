package com.tormelin.common.view;

/**
 * A book cover as the store shows it.
 */
public class BookCoverLayout {

    /** The sizes covers are loaded at, in pixels. */
    public static class CoverSize {
        public static final int DEFAULT = 0;

        /** Width and height of each size type, indexed by the type. */
        private static final int[][] SIZES = {{180, 240}};

        public final int width;
        public final int height;

        CoverSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static CoverSize fromType(int type) {
            return new CoverSize(SIZES[type][0], SIZES[type][1]);
        }
    }
}
