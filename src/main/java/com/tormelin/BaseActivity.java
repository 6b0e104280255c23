package com.tormelin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.tormelin.util.SwipeBackDetector;

/**
 * Base of the app's screens: a rightward fling closes the screen (SwipeBackDetector), with the
 * screen's enter and exit animations around it.
 */
public class BaseActivity extends Activity implements SwipeBackDetector.SwipeCallback {

    /**
     * Created in onCreate. Until then it is null and dispatchTouchEvent passes every touch
     * through.
     */
    private SwipeBackDetector swipeBackDetector;
    private boolean flingExitEnabled = true;
    private ProgressDialog waiting;
    /** Views bound again on each resume, by event id. */
    private final SparseArray<ViewHolder<?>> resumeEvents = new SparseArray<ViewHolder<?>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackDetector = new SwipeBackDetector(this, this);
        // Runs in onCreate, so the transition into this screen uses these animations.
        enterAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Walks backwards so that removeAt(i) does not shift the entries still to be visited.
        for (int i = resumeEvents.size() - 1; i >= 0; i--) {
            if (!resumeEvents.valueAt(i).rebind()) {
                resumeEvents.removeAt(i);
            }
        }
    }

    /** Binds the holder's view on each resume from now on, until the id is removed. */
    public void appendResumeEvent(int id, ViewHolder<?> holder) {
        // A holder put under an id that is already present replaces the earlier one.
        resumeEvents.put(id, holder);
    }

    public void removeResumeEvent(int id) {
        resumeEvents.remove(id);
    }

    /** A view that a resume binds again; a holder whose source can be recycled is dropped instead. */
    public abstract static class ViewHolder<T> {
        /**
         * The source is fixed when the holder is built. Every rebind uses the same object.
         */
        private final T source;

        public ViewHolder(T source) {
            this.source = source;
        }

        public abstract void onBindView(T view);

        public abstract void bindEntry(T view);

        public abstract boolean canRecycle(T source);

        /** Binds the source again; false when it can be recycled and was not bound. */
        boolean rebind() {
            // canRecycle is asked before every bind. Once it returns true, onResume drops the
            // holder for good.
            if (canRecycle(source)) {
                return false;
            }
            onBindView(source);
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // onFlingExitExcute is called only when the detector recognises the fling. A false from it
        // lets the event reach the views as usual.
        if (swipeBackDetector != null && swipeBackDetector.handleTouch(ev) && onFlingExitExcute()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canSwipeBack() {
        // A fling closes the screen only when disableFlingExit has not been called and the
        // subclass allows it.
        return flingExitEnabled && isNeedExcuteFlingExit();
    }

    /** Whether a fling to the right closes this screen. */
    public boolean isNeedExcuteFlingExit() {
        // Override to return false for a screen that must not close on a fling.
        return true;
    }

    public void disableFlingExit() {
        // Nothing in this class sets the flag back, so fling exit stays off for this screen.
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
        // A second call while the dialog is shown changes nothing, not even cancelable.
        if (waiting == null) {
            // The third boolean argument makes the dialog indeterminate, a spinner with no
            // progress value.
            waiting = ProgressDialog.show(this, null, getString(R.string.waiting), true, cancelable);
        }
    }

    public boolean isWaiting() {
        return waiting != null;
    }

    public void hideWaiting() {
        if (waiting != null) {
            waiting.dismiss();
            waiting = null;
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition must come after finish() for the closing transition to use it.
        super.finish();
        exitAnimation();
    }

    protected void enterAnimation() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    protected void exitAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /** The kinds of screen that the eye-strain rest tells apart. */
    public enum ActivityType {
        text_view, text_chapter, ro_chapter, magazine, magazine_online, ndbtype1, ndbtype1_online, html_viewer,
        comic, cartoon_online, view_image, vip_image, vip_book_chapter, chm_index2, chm_viewer2, epub_info,
        umd_cartoon_browser, image_browser, pdf_viewer, pdf_info, eye_strain
    }

    /** What kind of screen this is; null for a screen that is none of them. */
    public ActivityType getActivityType() {
        // The base screen returns null, meaning none of the types.
        return null;
    }
}
