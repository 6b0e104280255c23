package com.tormelin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tormelin.util.SwipeBackDetector;

/**
 * Base of the app's screens: a rightward fling closes the screen (SwipeBackDetector), with the
 * screen's enter and exit animations around it.
 */
public class BaseActivity extends Activity implements SwipeBackDetector.SwipeCallback {

    private SwipeBackDetector swipeBackDetector;
    private boolean flingExitEnabled = true;
    private ProgressDialog waiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackDetector = new SwipeBackDetector(this, this);
        enterAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackDetector != null && swipeBackDetector.handleTouch(ev) && onFlingExitExcute()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canSwipeBack() {
        return flingExitEnabled && isNeedExcuteFlingExit();
    }

    /** Whether a fling to the right closes this screen. */
    public boolean isNeedExcuteFlingExit() {
        return true;
    }

    public void disableFlingExit() {
        flingExitEnabled = false;
    }

    /**
     * Runs when the fling to exit is recognised: closes the screen. A screen that returns false
     * stays, and the touch goes on to its views.
     */
    protected boolean onFlingExitExcute() {
        finish();
        return true;
    }

    /**
     * Shows the waiting dialog until hideWaiting(). cancelable lets the back key close it; there
     * is one look (mode 1), and the dialog is always modal.
     */
    public void showWaiting(boolean cancelable, int mode, boolean modal) {
        if (waiting == null) {
            waiting = ProgressDialog.show(this, null, getString(R.string.waiting), true, cancelable);
        }
    }

    public void hideWaiting() {
        if (waiting != null) {
            waiting.dismiss();
            waiting = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        exitAnimation();
    }

    protected void enterAnimation() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    protected void exitAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
