package com.tormelin.home;

import android.os.Bundle;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * The home screen, which the splash opens: the app's tabs.
 */
public class Changdu extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

    /** Home is the root screen: a fling does not close it. */
    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }
}
