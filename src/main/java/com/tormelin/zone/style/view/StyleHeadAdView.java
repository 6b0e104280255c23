/*
 * Shows up to two ad images side by side in a FrameLayout, sized from the screen width and loaded
 * through an injected IDrawablePullover. On inflation it finds the two ImageViews, applies sizes
 * computed once into static fields, and sets a big or small placeholder. setColNum and setData
 * then decide which images appear. setOnItemClickListener tags each image with its item for a
 * shared listener.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ClickUtil;

import java.util.ArrayList;

public class StyleHeadAdView extends FrameLayout {
    public ImageView adImageLeft;
    private ImageView adImageRight;
    private Context context;
    /**
     * These sizes are static and shared by every instance. Once width and height are positive,
     * initSizes returns at once, so later instances reuse the first values.
     */
    static int itemWidth;
    static int itemHeight;
    static int gap;
    private IDrawablePullover drawablePullover;
    private int colNum;
    static int radius;

    public StyleHeadAdView(Context context) {
        this(context, null);
        this.context = context;

    }

    private void initSizes(Context context) {
        if (itemWidth > 0 && itemHeight > 0)
            return;
        float confWidth = context.getResources().getDimension(R.dimen.head_ad_item_width);
        float confHeight = context.getResources().getDimension(R.dimen.head_ad_item_height);

        gap = (int) context.getResources().getDimension(R.dimen.head_ad_item_gap);
        // Half of the screen width left after both list paddings and the gap. For example, a
        // 1080px screen with 30px paddings and a 20px gap gives (1080-30-30-20)/2 = 500px.
        itemWidth = (int) ((ClickUtil.getScreenSize()[0]
                - context.getResources().getDimension(R.dimen.uniform_list_padding_left)
                - context.getResources().getDimension(R.dimen.uniform_list_padding_right) - gap) / 2.f);

        // Keeps the configured width-to-height ratio. With a 340x170 configured item the ratio is
        // 2, so a 500px item is 250px high.
        itemHeight = (int) (itemWidth / (confWidth / confHeight));
        radius = ClickUtil.dipToPx(4.0F);
    }

    public StyleHeadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public void setDrawablePullover(IDrawablePullover drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must run before the layout params below read the static sizes.
        initSizes(getContext());

        adImageLeft = (ImageView) findViewById(R.id.iv_img1);
        adImageRight = (ImageView) findViewById(R.id.iv_img2);

        // 计算广告位的尺寸
        FrameLayout.LayoutParams leftLP = (FrameLayout.LayoutParams) adImageLeft.getLayoutParams();
        leftLP.width = itemWidth;
        leftLP.height = itemHeight;
        adImageLeft.setLayoutParams(leftLP);

        FrameLayout.LayoutParams rightLP = (FrameLayout.LayoutParams) adImageRight.getLayoutParams();
        rightLP.width = itemWidth;
        rightLP.height = itemHeight;
        // Offsets the right image by one item width plus the gap, which is 520px in the example
        // above.
        rightLP.leftMargin = itemWidth + gap;
        adImageRight.setLayoutParams(rightLP);

        // 这里可以默认的图片
        if (isBigScreen()) {
            adImageLeft.setImageResource(R.drawable.ad_default_big);
            adImageRight.setImageResource(R.drawable.ad_default_big);
        } else {
            adImageLeft.setImageResource(R.drawable.ad_default_small);
            adImageRight.setImageResource(R.drawable.ad_default_small);
        }
    }

    public void setData(ArrayList<ProtocolData.PortalItem_Style18_Child> datas, int first) {
        int size = datas.size();

        // Both images start hidden, so an out-of-range first or a colNum below 1 shows nothing.
        adImageLeft.setVisibility(View.INVISIBLE);
        adImageRight.setVisibility(View.INVISIBLE);

        if (first < size) {
            if (colNum == 1) {
                // With one column only the left image shows.
                loadImage(adImageLeft, datas.get(first).img);
                adImageLeft.setVisibility(View.VISIBLE);
            }

            // Any colNum of 2 or more shows at most two images. The right one appears only when
            // item first + 1 exists; for example, 3 items with first 2 shows the left image alone.
            if (colNum >= 2) {
                loadImage(adImageLeft, datas.get(first).img);
                adImageLeft.setVisibility(View.VISIBLE);
                if ((first + 1) < size) {
                    loadImage(adImageRight, datas.get(first + 1).img);
                    adImageRight.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void loadImage(ImageView view, String url) {
        // Passes the big placeholder regardless of isBigScreen, along with the static size and
        // radius.
        drawablePullover.pullForImageView(url, R.drawable.ad_default_big, itemWidth, itemHeight, radius, view);
    }


    public void setOnItemClickListener(OnClickListener listener, ProtocolData.PortalItem_Style18 item, int first) {
        // first must be a valid index into item.items, because the left tag is read without a
        // range check.
        adImageLeft.setOnClickListener(listener);
        // Each image is tagged with the item it shows so the shared listener can tell them apart.
        // The right tag keeps its old value when there is no item first + 1.
        adImageLeft.setTag(item.items.get(first));
        adImageRight.setOnClickListener(listener);
        if ((first + 1) < item.items.size()) {
            adImageRight.setTag(item.items.get(first + 1));
        }
    }

    public boolean isBigScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Uses the shorter screen side, so rotation does not change the result. A 720x1280 screen
        // counts as big; a 719px side does not.
        if (Math.min(dm.heightPixels, dm.widthPixels) >= 720) {
            return true;
        } else {
            return false;
        }
    }

    public void setColNum(int col) {
        this.colNum = col;
    }

    public int getColNum() {
        return this.colNum;
    }
}
