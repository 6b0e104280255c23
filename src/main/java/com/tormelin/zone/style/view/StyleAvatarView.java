/*
 * Builds a framed avatar: a FrameLayout whose own background is the avater_bg frame, with a 49dp
 * ImageView centred on top. That image carries default_avatar as its background and a selector
 * drawable as its foreground. The frame drawable's size, less 1dp, is kept and used as the
 * requested size whenever a remote avatar is fetched through the injected IDrawablePullover.
 * setDrawablePullover must run before either setAvatarUrl method, because the pullover is
 * dereferenced without a null check.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.DisplayInfo;
import com.tormelin.drawable.DrawableHelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.ClickUtil;

public class StyleAvatarView extends FrameLayout {
    private DisplayInfo avatarBackground;
    private ImageView avatarImage;
    private IDrawablePullover drawablePullover;

    public StyleAvatarView(Context context) {
        this(context, null);
    }

    public StyleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        super.setBackgroundResource(R.drawable.avater_bg);
        initBackground();
        initAvatar();
    }

    private void initBackground() {
        // Reads the frame drawable's size. 1dp is then subtracted from both width and height, and
        // these reduced values are what both avatar loaders request.
        avatarBackground = DrawableHelper.getDisplayInfo(R.drawable.avater_bg);
        avatarBackground.height -= ClickUtil.dipToPx(1.0F);
        avatarBackground.width -= ClickUtil.dipToPx(1.0F);
    }

    private void initAvatar() {
        avatarImage = new ImageView(getContext());
        avatarImage.setBackgroundResource(R.drawable.default_avatar);
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarImage.setImageResource(R.drawable.btn_avatar_selector);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.height = ClickUtil.dipToPx(49.0F);
        layoutParams.width = ClickUtil.dipToPx(49.0F);
        layoutParams.gravity = Gravity.CENTER;
        addView(avatarImage, layoutParams);
    }

    public void setDrawablePullover(IDrawablePullover drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    public void setAvatarUrl(String url) {
        // Loads the URL into the avatar image with default_avatar as the fallback, the reduced
        // frame width and height, and 9dp as the last size argument.
        this.drawablePullover.pullForViewBg(url, R.drawable.default_avatar, avatarBackground.width, avatarBackground.height, ClickUtil.dipToPx(9.0F), avatarImage);
    }

    public void setAvatarUrl2(String url) {
        // Makes exactly the same call as setAvatarUrl.
        this.drawablePullover.pullForViewBg(url, R.drawable.default_avatar, avatarBackground.width, avatarBackground.height, ClickUtil.dipToPx(9.0F), avatarImage);
    }

    public void setOnAvatarClickListener(OnClickListener onClickListener) {
        avatarImage.setOnClickListener(onClickListener);
    }

    public void setAvatarSelector(Drawable drawable) {
        avatarImage.setImageDrawable(drawable);
    }

    /**
     * true restores the selector foreground set in initAvatar; false removes it.
     */
    public void setAvatarSelected(boolean isSelector) {
        if (isSelector) {
            avatarImage.setImageResource(R.drawable.btn_avatar_selector);
        } else {
            // Resource id 0 clears the foreground drawable, leaving only the image's background
            // layer to draw.
            avatarImage.setImageResource(0);
        }
    }

    public ImageView getAvatarView() {
        return avatarImage;
    }
}
