/*
 * Checks the state the application leaves after it is created under Robolectric: values read from
 * the bundled config, pay constants copied from them, the version, channel and screen-size fields,
 * and a registered connectivity receiver.
 */
package com.tormelin;

import android.content.BroadcastReceiver;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.CommonConfig;
import com.tormelin.home.ConnectChangeBroadcastReceiver;
import com.changdupay.config.base.PayConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {

    @Test
    public void startReadsDiffConfigAndSetsUpPayAndReceivers() {
        // Robolectric has already created and set up the manifest's application before the test
        // runs, so these assertions see that setup's results.
        ApplicationInit app = (ApplicationInit) RuntimeEnvironment.getApplication();
        // assets/diffCfg.ini, read by position
        assertTrue(FileBrowser.storageFolder.endsWith("/tormelin/"));
        assertEquals("tormelin/covers/.nomedia", AppConfig.coverNoMediaPath);
        assertEquals(1001L, CommonConfig.a);
        assertEquals("tormelin.apk", CommonConfig.c);
        assertEquals(1, AppSettings.pageStyle);
        // pay config copied from CommonConfig and the two strings
        assertEquals(1001L, PayConstants.a);
        assertEquals("tormelin.apk", PayConstants.e);
        assertEquals(app.getString(R.string.ipay_readicon_coin_name), PayConstants.j);
        assertEquals("tormelin", PayConstants.m);
        assertEquals("125", ApplicationInit.versionCode);
        assertEquals("tormelin", ApplicationInit.channel);
        // The expected string is rebuilt from the same helper, width first, so the check holds for
        // whatever display size Robolectric sets up.
        int[] size = com.tormelin.util.ClickUtil.getScreenSize();
        assertEquals(size[0] + "x" + size[1], ApplicationInit.screenSize);
        // A receiver counts only if it is a ConnectChangeBroadcastReceiver and its filter has the
        // connectivity action; |= keeps the flag set once any one receiver matches.
        boolean connectivity = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            connectivity |= receiver instanceof ConnectChangeBroadcastReceiver
                    && wrapper.getIntentFilter().hasAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
        assertTrue(connectivity);
    }
}
