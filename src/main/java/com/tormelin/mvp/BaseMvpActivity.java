package com.tormelin.mvp;

import android.os.Bundle;

import com.tormelin.BaseActivity;

/**
 * A screen with a presenter: created with the screen, dropped when it is destroyed.
 */
public abstract class BaseMvpActivity extends BaseActivity {

    private MvpPresenter presenter;

    protected abstract MvpPresenter createMvpPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, so code the base activity runs there can already reach the
        // presenter.
        presenter = createMvpPresenter();
        super.onCreate(savedInstanceState);
    }

    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            // After destroy getPresenter() returns null, which callers such as onActivityResult
            // check.
            presenter = null;
        }
        super.onDestroy();
    }
}
