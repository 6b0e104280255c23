/*
 * Robolectric tests of SplashActivity, launched with a push_id extra of "7", and of where it sends
 * the user next. With no ad, it waits about two seconds and then starts the home screen, passing
 * the launch extras on. Tapping the timer skips the wait. A cached image ad is shown, and a touch
 * routes its action to a browser page, the text reader or the ndaction handler. A network ad goes
 * through the ad SDK and counts down before going home. saveAd writes the ad before launch reads
 * it, and idle advances the paused main looper's clock so the delayed steps run.
 */
package com.tormelin.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.usergrade.CodeCheckActivity;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeAdInfo;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.style.StyleTaskRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * An ad refresh that an earlier test's start left running (one worker, in order) keeps the
     * server's ad in this test's app, over the ad a test saves: it ends first.
     */
    @Before
    public void earlierAdRefreshesEnd() {
        AtomicBoolean done = new AtomicBoolean();
        StyleTaskRunner.execute(() -> done.set(true));
        Waits.until(done::get);
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every posted task that falls due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("push_id", "7");
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void saveAd(int adType, String adId, String action) throws Exception {
        // A 4x4 PNG written to the files directory serves as the ad's image.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HomeAdInfo info = new HomeAdInfo();
        // In these tests, type 0 is shown as the cached image and type 1 through the ad SDK under
        // its adId.
        info.adType = adType;
        info.adId = adId;
        info.imagePath = image.getPath();
        info.displayType = 1;
        // Three seconds gives the "3S" timer text.
        info.durationSeconds = 3;
        info.actionType = action;
        info.save(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutAdWaitsThenOpensHomeWithLaunchExtrasAndSwallowsBack() {
        SplashActivity activity = launch();
        // The back key is not consumed, and the onBackPressed call after it neither finishes the
        // screen nor stops the timed move home.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onBackPressed();
        // Nothing has started after 1500 ms, but home has started by 2100 ms, so the wait ends
        // between the two.
        idle(1500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(600);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Changdu.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("push_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheTimerSkips() {
        SplashActivity activity = launch();
        activity.findViewById(R.id.et_adv_timer).performClick();
        // The skip runs at once, so 10 ms of looper time is enough.
        idle(10);
        assertEquals(Changdu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent touchCachedAd(String action) throws Exception {
        saveAd(0, "", action);
        SplashActivity activity = launch();
        // One second lets the cached image be placed in the container.
        idle(1000);
        View image = activity.adContainer.getChildAt(0);
        assertTrue(image instanceof ImageView);
        assertEquals(View.GONE, activity.platformIcon.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) is enough to run the ad's action.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cachedAdShowsAndATapOpensItsPage() throws Exception {
        Intent next = touchCachedAd("http://localhost/ad.html");
        assertEquals(ShowInfoBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost/ad.html", next.getStringExtra("code_visit_url"));
    }

    @Test
    public void cachedAdWithReadbyteOpensTheReader() throws Exception {
        Intent next = touchCachedAd("ndaction:readbyte(http://localhost/book?id=1)");
        assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cachedAdWithAnotherActionRunsItThroughTheActionHandler() throws Exception {
        Intent next = touchCachedAd("ndaction:tocodecheck()");
        assertEquals(CodeCheckActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void networkAdShowsThroughTheAdSdkAndGoesHomeOnDismiss() throws Exception {
        saveAd(1, "pos-1", "");
        SplashActivity activity = launch();
        idle(600);
        assertEquals(1, activity.adContainer.getChildCount());
        // The network ad's timer starts at five seconds, not at the three seconds saved.
        assertEquals("5S " + activity.getString(R.string.jump_to), activity.timerText.getText().toString());
        idle(3000);
        // After 3.6 s nothing has started, and after 6.6 s home has started: the ad's dismissal
        // follows its countdown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(3000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Changdu.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstStartKeepsTheServersAdAndTheNextStartShowsIt() {
        launch();
        // The first launch finds no saved ad and fetches one in the background. The test waits
        // until it is saved and its image file exists, because only then does a second launch show
        // it.
        Waits.until(() -> {
            HomeAdInfo kept = HomeAdInfo.load(RuntimeEnvironment.getApplication());
            return kept != null && new File(kept.imagePath).isFile();
        });
        SplashActivity next = launch();
        idle(1000);
        assertTrue(next.adContainer.getChildAt(0) instanceof ImageView);
        assertEquals(View.GONE, next.platformIcon.getVisibility());
        assertEquals("3S " + next.getString(R.string.jump_to), next.timerText.getText().toString());
    }
}
