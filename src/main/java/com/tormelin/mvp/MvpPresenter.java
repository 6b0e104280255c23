package com.tormelin.mvp;

/**
 * A screen's presenter, as its BaseMvpActivity holds it.
 */
public interface MvpPresenter {

    /** The screen is gone: drop the view. */
    void onDestroy();
}
