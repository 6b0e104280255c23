package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.bookread.text.AutoTextView;
import com.tormelin.common.data.IDrawablePullover;

/**
 * A book cover as the store shows it: the cover image, a mask image over it and the book's name
 * along its foot, in the proportions of the cover style.
 */
public class BookCoverLayout extends FrameLayout {

    /** The sizes covers are loaded at, in pixels. */
    public static class CoverSize {
        /**
         * Index 0 of SIZES, that is 180x240. Every size is 3:4.
         */
        public static final int DEFAULT = 0;

        /** Width and height of each size type, indexed by the type. */
        private static final int[][] SIZES = {{180, 240}, {90, 120}, {240, 320}};

        /**
         * SMALL is 90x120 and LARGE is 240x320.
         */
        public static final CoverSize SMALL = fromType(1);
        public static final CoverSize LARGE = fromType(2);

        public final int width;
        public final int height;

        CoverSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static CoverSize fromType(int type) {
            // type must be 0, 1 or 2. Any other value throws ArrayIndexOutOfBoundsException.
            return new CoverSize(SIZES[type][0], SIZES[type][1]);
        }

        /** The cover shown while a book's own cover is loading or missing. */
        public static int getDefaultCoverResId(CoverSize size) {
            // The same drawable for every size.
            return R.drawable.default_cover;
        }
    }

    private final ImageView coverView;
    private final ImageView maskView;
    private final AutoTextView nameView;
    private CoverSize coverSize = CoverSize.fromType(CoverSize.DEFAULT);

    public BookCoverLayout(Context context) {
        this(context, null);
    }

    public BookCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added bottom to top: cover, then mask over it, then the name over both.
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new ImageView(context);
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = new AutoTextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(Color.WHITE);
        // Black at 0x99/0xFF, about 60% opaque, so the name reads over any cover.
        nameView.setBackgroundColor(0x99000000);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.cover_name_height), Gravity.BOTTOM));
    }

    public void setCoverStyle(CoverSize coverSize) {
        this.coverSize = coverSize;
        // The measured height depends on the style, so layout has to run again.
        requestLayout();
    }

    public void setBookCover(Drawable d) {
        coverView.setImageDrawable(d);
    }

    /** Loads the cover at url; the default cover shows until it comes, or when it can't be had. */
    public void setBookCover(String url, int defaultResId, IDrawablePullover pullover) {
        if (pullover == null) {
            // Without a puller only the default shows, and url is not used.
            coverView.setImageResource(defaultResId);
        } else {
            // No size is passed, so the cover decodes at its own size and the view's FIT_XY
            // stretches it.
            pullover.pullForImageView(url, defaultResId, coverView);
        }
    }

    public void setBookMaskCover(Drawable d) {
        maskView.setImageDrawable(d);
    }

    public void setBookName(String name) {
        nameView.setText(name);
    }

    /** Clears the cover and its mask. */
    public void reset() {
        // The book's name stays. Set it with setBookName().
        setBookCover((Drawable) null);
        setBookMaskCover(null);
    }

    /** As wide as it is given, as tall as the cover style's proportions make it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height follows the style's ratio, with integer division. At 300 px wide and 180x240,
        // 300*240/180 gives 400. At 301 wide it gives 401.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * coverSize.height / coverSize.width,
                MeasureSpec.EXACTLY));
    }
}
