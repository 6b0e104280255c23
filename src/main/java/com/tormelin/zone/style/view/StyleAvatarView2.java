/*
 * Shows a single 50dp square avatar ImageView centred in a vertical LinearLayout. The image has
 * default_avatar as its background and a selector drawable as its foreground. Callers can swap
 * either layer through setAvatarDrawable and setAvatarSelector, or take the ImageView itself from
 * getAvatarView.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.DisplayInfo;
import com.tormelin.drawable.DrawableHelper;
import com.tormelin.util.ClickUtil;

public class StyleAvatarView2 extends LinearLayout {
    private ImageView avatarImage;
    private DisplayInfo background;
    /**
     * Side length of the avatar in dp. It is converted to pixels only when the layout params are
     * built, so both dimensions stay equal.
     */
    private final int size = 50;

    public StyleAvatarView2(Context context) {
        this(context, null);
    }

    public StyleAvatarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOrientation(LinearLayout.VERTICAL);
        super.setGravity(Gravity.CENTER);
        initBackground();
        initAvatar();
    }

    private void initBackground() {
        background = DrawableHelper.getDisplayInfo(R.drawable.avater_bg);
        background.height -= ClickUtil.dipToPx(1.0F);
        background.width -= ClickUtil.dipToPx(1.0F);
    }

    private void initAvatar() {
        avatarImage = new ImageView(getContext());
        avatarImage.setBackgroundResource(R.drawable.default_avatar);
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarImage.setImageResource(R.drawable.btn_avatar_selector);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.height = ClickUtil.dipToPx(size);
        layoutParams.width = ClickUtil.dipToPx(size);
        layoutParams.gravity = Gravity.CENTER;
        addView(avatarImage, layoutParams);
    }

    public void setAvatarDrawable(Drawable drawable) {
        // Replaces only the background layer, so the foreground selector from initAvatar keeps
        // drawing over the new picture.
        avatarImage.setBackgroundDrawable(drawable);
    }

    public void setAvatarSelector(Drawable drawable) {
        // Replaces the foreground layer; passing null removes the selector overlay.
        avatarImage.setImageDrawable(drawable);
    }

    public ImageView getAvatarView() {
        return avatarImage;
    }
}
