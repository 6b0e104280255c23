/*
 * Drives the reward screen for book 10001 under Robolectric, as a signed-in user or as a guest.
 * The tests check what the screen fills in once loaded, the recharge page it opens when coins run
 * short, the refusal of an own amount under twenty, and how often its reward button answers taps.
 * Each test opens the screen with open() and then waits on the loaded flag or on a toast before
 * asserting. The shared ActionRepeatController instance is released before every test.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ActionRepeatController;
import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.tormelin.zone.ndaction.Links.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeatilRewardActivityTest {

    @Before
    public void clearClickThrottle() {
        ActionRepeatController.releaseInstance();
    }

    /** The screen as RealVoiceActivity opens it for book 10001. */
    private static DeatilRewardActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeatilRewardActivity.class)
                .putExtra("bookId", "10001");
        // setup() takes the activity through create, start, resume and visible before returning
        // it; anything that arrives later is waited for through loaded.
        return Robolectric.buildActivity(DeatilRewardActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheServersOptionsAndTheUsersBalance() {
        signIn("rewarder1");
        DeatilRewardActivity reward = open();
        Waits.until(() -> reward.loaded);
        assertEquals("0阅币", reward.holder.balanceText.getText().toString());
        // The first option's title is expected as amount and unit with a line break between them.
        assertEquals("100 \n阅币", reward.holder.items[0].title.getText().toString());
        assertEquals("送月票*1", reward.holder.items[2].tip.getText().toString());
        assertEquals(View.VISIBLE, reward.holder.items[2].tip.getVisibility());
        // The second option (index 1) is expected to be selected without any tap, and the loading
        // view to be gone.
        assertTrue(reward.holder.items[1].root.isSelected());
        assertEquals(View.GONE, reward.holder.loadingView.getVisibility());
    }

    @Test
    public void rewardWithNoCoinsShowsBalanceTooLowAndOpensTheRecharge() {
        signIn("rewarder2");
        DeatilRewardActivity reward = open();
        Waits.until(() -> reward.loaded);
        reward.findViewById(R.id.id_reward).performClick();
        // The click is answered later, so the test waits for the toast instead of asserting at
        // once.
        Waits.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The recharge page opens in ShowInfoBrowserActivity, and the reward screen stays open
        // behind it, as the last assertion checks.
        Intent next = shadowOf(reward).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("code_visit_url").endsWith("/page/pay.html"));
        assertFalse(reward.isFinishing());
    }

    /** Taps the view at the given milliseconds after start. */
    private static void tapAt(View view, long start, long at) throws InterruptedException {
        // Math.max holds the sleep at zero once the target time has passed, since Thread.sleep
        // throws on a negative value; each tap is timed from the test's start, not from the
        // previous tap.
        Thread.sleep(Math.max(0, start + at - System.currentTimeMillis()));
        view.performClick();
    }

    /**
     * The button takes a tap a second: the throttle keeps its taps while taps keep coming (its
     * release thread wakes at 2 s and 4 s), also after a caller released it while that thread slept.
     */
    @Test
    public void anOwnAmountBelowTwentyIsRefusedWithoutAskingOnceASecond() throws Exception {
        signIn("rewarder3");
        DeatilRewardActivity reward = open();
        Waits.until(() -> reward.loaded);
        ((EditText) reward.findViewById(R.id.id_et_reward)).setText("10");
        View button = reward.findViewById(R.id.id_reward);
        // Every later tap time is measured from this instant, so slow steps between taps do not
        // shift the schedule.
        long start = System.currentTimeMillis();
        button.performClick();
        // The first tap shows the minimum-amount hint at once, with no wait.
        assertEquals(reward.getString(R.string.reward_min_hint), ShadowToast.getTextOfLatestToast());
        tapAt(button, start, 1500);
        tapAt(button, start, 2250);
        // shownToastCount counts every toast since the test began: the first tap's, plus exactly
        // one from the taps at 1.5 s and 2.25 s.
        assertEquals(2, ShadowToast.shownToastCount());
        // The instance is released while its thread sleeps; the taps at 3.5 s and 4.25 s still add
        // only one toast, for three in all.
        ActionRepeatController.releaseInstance();
        tapAt(button, start, 3500);
        tapAt(button, start, 4250);
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void guestIsToldToSignIn() {
        NetWriter.setSessionID("");
        DeatilRewardActivity reward = open();
        Waits.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The sign-in toast appears without loaded turning true, and the first option's title
        // stays empty, so no options were filled in.
        assertFalse(reward.loaded);
        assertEquals("", reward.holder.items[0].title.getText().toString());
    }
}
