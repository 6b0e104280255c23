/*
 * Splash screen view in an MVP setup, driven by its presenter through SplashView calls. showAdInfo
 * chooses one of three paths: a third-party splash ad, a cached image ad, or a plain short wait.
 * startCountdown and cancelTimeout manage one reusable JumpTimeoutRunnable on the shared main
 * handler. onAction and launchIntent leave the screen. The back key is swallowed, so the screen
 * can only be left through the timer, an ad action or the presenter.
 */
package com.tormelin.splash;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.ads.AdManager;
import com.tormelin.common.UrlUtil;
import com.tormelin.home.HomeAdInfo;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.splash.SplashPresenterImpl;
import com.tormelin.mvp.splash.SplashContract.SplashPresenter;
import com.tormelin.mvp.splash.SplashContract.SplashView;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.io.File;

public class SplashActivity extends BaseMvpActivity implements SplashView {

    private final long splashDelayMs = 3000;
    private final int adType = 1;
    /**
     * Package-visible so the helper runnables and listeners in this package can read and change
     * them directly.
     */
    ViewGroup adContainer;
    TextView timerText;
    View loadingView;
    View platformIcon;
    /**
     * Created once and reused, so removeCallbacks can always find and cancel the instance already
     * posted.
     */
    private Runnable timeoutRunnable;

    @Override
    protected MvpPresenter createMvpPresenter() {
        // The base class obtains its presenter here; subclasses change the presenter by overriding
        // createPresenter.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        ((SplashPresenter) getPresenter()).onViewCreated();
        bindViews();
    }

    @Override
    protected void enterAnimation() {
    }

    @Override
    protected void exitAnimation() {
        super.exitAnimation();
    }

    public void bindViews() {
        this.adContainer = (ViewGroup) findViewById(R.id.gdtad);
        this.loadingView = findViewById(R.id.loading);
        this.timerText = (TextView) findViewById(R.id.et_adv_timer);
        // The timer stays hidden until an ad is shown or the presenter asks for it.
        timerText.setVisibility(View.GONE);
        this.platformIcon = findViewById(R.id.plathform_icon);
        this.timerText.setOnClickListener(new TimerClickListener(this));
    }

    /**
     * Each call cancels any pending timeout and posts it again, so only the latest time counts. A
     * time of 0 or less uses the 3000 ms default, and TimerClickListener passes 1 to jump almost
     * at once.
     */
    public void startCountdown(long time) {
        if (timeoutRunnable == null) {
            timeoutRunnable = new JumpTimeoutRunnable(this);
        }
        ApplicationInit.mainHandler.removeCallbacks(timeoutRunnable);
        ApplicationInit.mainHandler.postDelayed(timeoutRunnable, time <= 0 ? splashDelayMs : time);
    }

    protected SplashPresenter createPresenter() {
        return new SplashPresenterImpl(this);
    }

    @Override
    public Intent createIntent(Class<?> cls) {
        return new Intent(this, cls);
    }

    @Override
    public synchronized void launchIntent(Intent intent, boolean finishCurActivity) {
        // Cancelling first stops a pending timeout from firing after this launch and opening a
        // second screen.
        cancelTimeout();
        startActivity(intent);
        if (finishCurActivity) finish();
    }

    @Override
    public void showAdInfo(int adType, String adId, HomeAdInfo adInfo) {
        // The third-party path needs a non-empty id, a type of 1 and ads enabled globally; the
        // adType parameter shadows the field of the same name.
        if (!TextUtils.isEmpty(adId) && adType == 1 && AdManager.isAdEnabled()) {
            android.view.ViewGroup.LayoutParams params = adContainer.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).bottomMargin = getResources().getDimensionPixelSize(R.dimen.adv_bottom_height);
            }
            adContainer.setLayoutParams(params);
            // The request runs 500 ms later with a 3000 ms timeout, and its events go to the
            // presenter's callback. Here the configured URL fills the spaceId slot and adId fills
            // the bottomSpaceId slot.
            SplashAdHelper.showAd(this, adContainer,
                    timerText, AppConfig.SPLASH_AD_URL,
                    adId,
                    ((SplashPresenter) getPresenter()).getAdCallback(), 3000, 500);
        } else if (null != adInfo && new File(adInfo.imagePath).exists()) {
            // The pending timeout is cancelled because AdShowRunnable starts a new countdown for
            // the ad's duration.
            cancelTimeout();
            final boolean hideIcon = adInfo.displayType == 1;
            // With displayType 1 the image appears after 1000 ms; otherwise it appears on the next
            // main-loop turn.
            long delayMillis = hideIcon ? 1000 : 0;
            BitmapDrawable drawable = new BitmapDrawable(getResources(), adInfo.imagePath);

            ApplicationInit.mainHandler.postDelayed(new AdShowRunnable(this, drawable, adInfo, hideIcon), delayMillis);
        } else {
            // With nothing to show, the screen moves on after 2000 ms.
            startCountdown(2000);
        }
    }

    @Override
    public void setTimerVisible(boolean visible) {
        if (timerText != null) timerText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingVisible(boolean visible, int delay) {
        if (loadingView != null) {
            // Posted on the loading view itself, so it runs on the UI thread after delay ms; a
            // delay of 0 means the next loop turn.
            loadingView.postDelayed(new VisibilityRunnable(this, visible), delay);
        }
    }

    @Override
    public void cancelTimeout() {
        if (timeoutRunnable != null) ApplicationInit.mainHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onAction(String action) {
        // An indexOf of 0 means the string starts with the prefix. The readbyte prefix is tested
        // before the general ndaction prefix so that it opens a reader screen. A null action
        // throws here.
        if (0 == action.indexOf("ndaction:readbyte")) {
            Bundle bundle = new Bundle();
            bundle.putString("code_visit_url", action);
            Intent intent = createIntent(ClickUtil.resolveReaderClass(action));
            intent.putExtras(bundle);
            launchIntent(intent, true);
        } else if (0 == action.indexOf("ndaction:")) {
            // Other ndaction links go to the action handler, and the splash screen then finishes
            // directly.
            NdActionHandler.from(this).execute(null, action, null, null, true);
            finish();
        } else {
            // Anything else is treated as a web address, normalized and opened in the info
            // browser, replacing this screen.
            String url = UrlUtil.normalizeUrl(action);
            Bundle bundle = new Bundle();
            bundle.putString("code_visit_url", url);
            bundle.putBoolean("from_book_store", true);
            bundle.putBoolean("need_to_append_sessionid", false);
            Intent intent = createIntent(ShowInfoBrowserActivity.class);
            intent.putExtras(bundle);
            launchIntent(intent, true);
        }
    }

    @Override
    public Intent getUPActIntent() {
        return getIntent();
    }

    @Override
    public void updateCountdown(int second) {
        // For example, 3 gives "3S " followed by the jump_to text.
        String waitToJump = second + "S " + getString(R.string.jump_to);
        timerText.setText(waitToJump);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back-key events return false before any dispatch, so they never reach onBackPressed or
        // the views.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK ? false : super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        ((SplashPresenter) getPresenter()).onViewPaused();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ((SplashPresenter) getPresenter()).onViewResumed();
        super.onResume();
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

}
