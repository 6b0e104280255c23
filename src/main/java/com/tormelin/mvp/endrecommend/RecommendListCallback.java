/*
 * Receives the plain recommendation list from the list-only loader and stores it in the model. It
 * then tells the view to render with no response, and an empty result also brings up the empty
 * state.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.ReadDataListener;
import com.tormelin.bookread.text.RecommendBook;

import java.util.ArrayList;

class RecommendListCallback implements ReadDataListener {
    final EndRecommenPresenterImpl presenter;

    RecommendListCallback(EndRecommenPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        if (null != presenter.getView()) {
            ((EndRecommenContract.EndRecommenView) presenter.getView()).onLoadError();
        }
    }

    @Override
    public void onDataLoaded(ArrayList<?> datas) {
        ((EndRecommenContract.EndRecommenModel) presenter.getModel()).setBooks((ArrayList<RecommendBook>) datas);
        if (null != presenter.getView()) {
            ((EndRecommenContract.EndRecommenView) presenter.getView()).showResponse(null);
            if (((EndRecommenContract.EndRecommenModel) presenter.getModel()).isEmpty()) {
                ((EndRecommenContract.EndRecommenView) presenter.getView()).showEmptyState(((EndRecommenContract.EndRecommenModel) presenter.getModel()).isActionsMissing());
            }
        }
    }

}
