// Stand-in for the image library's RoundedImageView: an ImageView that, set oval, clips its
// content to the oval of its bounds.
package com.changu.imageviewlib.roundimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    private static final ViewOutlineProvider OVAL = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }
    };

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOval(boolean oval) {
        setOutlineProvider(oval ? OVAL : ViewOutlineProvider.BACKGROUND);
        setClipToOutline(oval);
    }
}
