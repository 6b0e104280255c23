package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.data.DataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Taps "ndaction:" links on a page inside the app, as its WebView hands them over. */
public final class Links {

    /**
     * Each call builds a new page, so taps share neither screens nor their started intents.
     */
    static ShowInfoBrowserActivity page() {
        return Robolectric.buildActivity(ShowInfoBrowserActivity.class,
                new Intent().putExtra("code_visit_url", "http://localhost/links.html")).setup().get();
    }

    public static ShowInfoBrowserActivity tap(String link) {
        ShowInfoBrowserActivity page = page();
        WebView web = (WebView) page.findViewById(R.id.browser_web);
        // Hands the link to the page's WebViewClient as a click inside the page would, without
        // loading anything.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        return page;
    }

    /** The screen that the activity started next, checked to be of the class, and shown. */
    public static <T extends Activity> T shown(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent, so each started screen can be shown only
        // once; with nothing started this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Registers the account on the server, which signs this session in, and keeps the login. */
    public static void signIn(String account) {
        NetWriter writer = new NetWriter();
        writer.append("account", account);
        // Every test account uses "secret1"; other tests log back in with it.
        writer.append("password", "secret1");
        ProtocolData.RegPhoneAccountResponse user = new DataLoader().requestSync(DataLoader.RequestType.ACT, 1003,
                writer.url(1003), ProtocolData.RegPhoneAccountResponse.class);
        // Saving the login makes later requests carry this account's session.
        UserLoginActivity.saveLogin(user, "secret1");
    }
}
