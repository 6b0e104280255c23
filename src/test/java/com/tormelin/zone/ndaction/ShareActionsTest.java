/*
 * Tests for ndaction share links, each tapped on a fresh in-app page or passed straight to the
 * page's NdActionHandler. copywx copies its argument to the clipboard and starts the messaging
 * app, which the package manager must first be able to resolve. Without that app installed,
 * shareto shows a toast and starts nothing. webshare and shareweixin are only run through execute,
 * and their return codes are checked with no screen started.
 */
package com.tormelin.zone.ndaction;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormelin.Waits;
import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static com.tormelin.zone.ndaction.Links.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Links that share through WeChat, and the share entries that are kept but do nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShareActionsTest {

    @Test
    public void copyWxCopiesTheTextAndLaunchesWechat() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // Registers the messaging app's launcher activity, with a MAIN/LAUNCHER filter, so that a
        // launch intent for its package can be resolved and started.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        packages.addActivityIfNotPresent(wechat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(wechat, launcher);

        ShowInfoBrowserActivity page = tap("ndaction:copywx(tormelin_books)");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the link's argument as it was given.
        assertEquals("tormelin_books", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(wechat, shadowOf(page).getNextStartedActivity().getComponent());
    }

    @Test
    public void shareToWithoutWechatSaysItIsMissing() {
        // This test registers no messaging app, so the link reports that it is missing.
        ShowInfoBrowserActivity page = tap("ndaction:shareto(weixin)");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void webShareIsTakenAndShareWeixinRefusedWithNothingOpened() {
        ShowInfoBrowserActivity page = Links.page();
        NdActionHandler handler = NdActionHandler.from(page);
        // execute returns 0 for webshare and -1 for shareweixin, and neither call starts a screen.
        assertEquals(0, handler.execute(null, "ndaction:webshare(http://localhost/a.html)", null, null, true));
        assertEquals(-1, handler.execute(null, "ndaction:shareweixin()", null, null, true));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
