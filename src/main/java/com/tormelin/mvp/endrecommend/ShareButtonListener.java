/*
 * Handles clicks on the share buttons. The button with the fixed share id hides the share tip and
 * notifies the presenter. Any other view with a tag formats that tag with the activity's share
 * parameter and passes the result to share.
 */
package com.tormelin.mvp.endrecommend;

import android.view.View;

import com.tormelin.R;

class ShareButtonListener implements View.OnClickListener {
    final EndRecommenActivity activity;

    ShareButtonListener(EndRecommenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_umeng:
                if (activity.shareTipView != null) {
                    activity.shareTipView.setVisibility(View.GONE);
                }
                ((EndRecommenContract.EndRecommenPresenter) activity.getPresenter()).onShareClicked();
                break;

            default:
                if (v.getTag() != null) {
                    // The tag must be a format String. For example, "read %s" with shareParam
                    // "abc" yields "read abc".
                    String tag = String.format((String) v.getTag(), activity.shareParam);
                    ((EndRecommenContract.EndRecommenPresenter) activity.getPresenter()).share(tag);
                }
                break;
        }
    }
}
