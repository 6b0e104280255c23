/*
 * Reacts to an ad bitmap finishing its load. It resizes the activity's ad image view so the bitmap
 * keeps its aspect ratio at a fixed display width, then shows the image and reveals the ad image
 * row, the ad view and its container. It reads and writes views owned by the activity it was
 * given.
 */
package com.tormelin.mvp.endrecommend;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.ClickUtil;

class AdImageListener implements IDrawablePullover.OnPullDrawableListener {
    final EndRecommenActivity activity;
    final View adView;
    final ViewGroup adContainer;

    AdImageListener(EndRecommenActivity activity, View adView, ViewGroup adContainer) {
        this.activity = activity;
        this.adView = adView;
        this.adContainer = adContainer;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoaded(int index, Bitmap adDrawable, String imgUrl) {
        if (adDrawable != null) {
            int w = adDrawable.getWidth();
            int h = adDrawable.getHeight();

            // 按屏幕宽度减去边距等比缩放广告图高度
            int sh = ClickUtil.getScreenSize()[0] - ClickUtil.dipToPx(30.0F);
            // Scale factor from bitmap width to target width. For example, if sh is 990 and the
            // bitmap is 600×300, sf is 1.65 and rh becomes 495.
            float sf = ((float) sh) / w;

            int rh = (int) (sf * h);

            // If the activity has no ad image view, the loaded bitmap is dropped and no view
            // changes.
            if (null != activity.adImageView) {
                RelativeLayout.LayoutParams ll = (android.widget.RelativeLayout.LayoutParams) activity.adImageView.getLayoutParams();
                ll.height = rh;
                activity.adImageView.setLayoutParams(ll);
                activity.adImageView.requestLayout();

                activity.adImageView.setImageBitmap(adDrawable);
                activity.findViewById(R.id.rl_end_ad_img).setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);

                if (activity.contentLayout != null) {
                    activity.contentLayout.requestLayout();
                }
            }
        }
    }
}
