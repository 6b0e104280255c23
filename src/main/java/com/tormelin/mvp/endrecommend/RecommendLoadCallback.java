/*
 * Receives the full recommendation response and stores it in the model. It then pushes the
 * response, the unread count, one ad and, when needed, the empty state to the view. A load failure
 * is reported through onRefresh.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.RewardResultListener;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.Random;

class RecommendLoadCallback implements RewardResultListener {
    final EndRecommenPresenterImpl presenter;

    RecommendLoadCallback(EndRecommenPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        if (null != presenter.getView()) {
            ((EndRecommenContract.EndRecommenView) presenter.getView()).onLoadError();
        }
    }

    @Override
    public void onResult(ProtocolData.Response_40026 response40026) {
        ((EndRecommenContract.EndRecommenModel) presenter.getModel()).setResponse(response40026);
        if (null != presenter.getView()) {
            ((EndRecommenContract.EndRecommenView) presenter.getView()).showResponse(response40026);
            ((EndRecommenContract.EndRecommenView) presenter.getView()).showUnReadCount(((EndRecommenContract.EndRecommenModel) presenter.getModel()).getUnReadNum());

            if (null != ((EndRecommenContract.EndRecommenModel) presenter.getModel()).getAds()) {
                ArrayList<ProtocolData.Response_40026_AdInfo> ads = ((EndRecommenContract.EndRecommenModel) presenter.getModel()).getAds();
                if (null != ads && !ads.isEmpty()) {
                    // Picks one ad uniformly at random; with three ads, index is 0, 1 or 2.
                    int index = new Random().nextInt(ads.size());
                    ProtocolData.Response_40026_AdInfo ad = ads.get(index);
                    ((EndRecommenContract.EndRecommenView) presenter.getView()).showAd(ad);
                }
            }
            // Only a null response shows the empty state here; an empty book list alone does not.
            if (response40026 == null) {
                ((EndRecommenContract.EndRecommenView) presenter.getView()).showEmptyState(((EndRecommenContract.EndRecommenModel) presenter.getModel()).isActionsMissing());
            }
        }
    }
}
