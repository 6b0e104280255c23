/*
 * Delivers the avatar image for a PictureTextBlock. onLoaded stores the bitmap, sets avatarLoaded
 * so that draw stops requesting it, notifies the block's listener, and calls sendInvalidate. code
 * and key are ignored. A null bitmap is stored as is, and draw skips a null avatar.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;

import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.common.data.IDrawablePullover;

class PictureLoadCallback
    implements IDrawablePullover.OnPullDrawableListener
{

    final PictureTextBlock owner;

    PictureLoadCallback(PictureTextBlock block)
    {
        owner = block;
    }

    @Override
    public void onLoadStart()
    {
    }

    @Override
    public void onLoaded(int code, Bitmap bitmap, String key)
    {
        owner.avatar = bitmap;
        owner.avatarLoaded = true;
        owner.notifyListener();
        BookReadReceiver.sendInvalidate();
    }
}
