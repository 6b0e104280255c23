/*
 * Checks that a banner keeps load requests made before its delegate exists and replays them once
 * the delegate appears: two early loads give one child view and two received callbacks, and a
 * later load is answered at once.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Test
    public void loadsAskedForBeforeTheCoreExistsAreReplayed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity, ADSize.BANNER, "app", "pos");
        final int[] received = new int[1];
        banner.setADListener(new BannerADListener() {
            @Override
            public void onADReceiv() {
                received[0]++;
            }

            @Override
            public void onNoAD(int errorCode) {
            }
        });
        banner.setRefresh(30);
        banner.loadAD();
        banner.loadAD();
        // Polls at most 100 times, sleeping 10 ms and running the main looper each time, and stops
        // as soon as the banner has added a child view.
        for (int i = 0; i < 100 && banner.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(banner.delegate);
        assertEquals(1, banner.getChildCount());
        assertEquals(2, received[0]);
        // With the delegate ready, this load is answered synchronously, since no looper idling
        // comes before the check.
        banner.loadAD();
        assertEquals(3, received[0]);
    }
}
