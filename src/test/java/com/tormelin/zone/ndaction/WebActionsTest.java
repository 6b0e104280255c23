/*
 * Robolectric tests that pass ndaction links to Links.tap, which hands back the
 * ShowInfoBrowserActivity the link was handled in. Each test then checks one outcome: the intent
 * the page started, the URL the page's own WebView loaded, or the dialog shown while a result is
 * awaited. Links.signIn sets the session before a tap, and Links.shown builds the activity a page
 * started.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.zone.CreditActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.tormelin.zone.ndaction.Links.shown;
import static com.tormelin.zone.ndaction.Links.signIn;
import static com.tormelin.zone.ndaction.Links.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links to web pages (in the app, outside it, the credit mall) and to the reader. */
@RunWith(RobolectricTestRunner.class)
public class WebActionsTest {

    private static Intent next(ShowInfoBrowserActivity page) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch,
        // not the same one again.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void inWebOpensThePageWithTheBaseParametersAndItsSwitches() {
        // The link's own refreshdisable=1 is kept and the session is added after it with "&Sid=",
        // because the URL already has a query. The same parameter is what turns off the refresh
        // flag checked below.
        Intent next = next(tap("ndaction:toinweb(http://localhost/a.html?refreshdisable=1)"));
        assertEquals(ShowInfoBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("code_visit_url").startsWith("http://localhost/a.html?refreshdisable=1&Sid="));
        assertFalse(next.getBooleanExtra("layout_to_refresh_enable", true));
        assertTrue(next.getBooleanExtra("slide_to_exit", true));
    }

    @Test
    public void inPayWebWithAParameterSignsTheUser() {
        signIn("payer");
        // The leading 1 is the argument that makes this a signed pay page: the URL gains the
        // signed-in user's nick and a 32-character sign. Only the path and these two parameters
        // are checked, so other parts of the URL may vary.
        Intent next = next(tap("ndaction:toinpayweb(1,http://localhost/pay.html)"));
        Uri url = Uri.parse(next.getStringExtra("code_visit_url"));
        assertEquals("/pay.html", url.getPath());
        assertEquals("payer", url.getQueryParameter("nick"));
        assertEquals(32, url.getQueryParameter("sign").length());
    }

    @Test
    public void visitInAPageLoadsTheServersPageThere() {
        // visit starts no activity; the page loads the server URL in its own WebView, which is why
        // the WebView is read instead of an intent.
        ShowInfoBrowserActivity page = tap("ndaction:visit(/page/credit.html)");
        WebView web = (WebView) page.findViewById(R.id.browser_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AppConfig2.defaultServerUrl + "page/credit.html?Sid="));
    }

    @Test
    public void toBrowserOfTypeOneOpensTheNormalizedUrlOutsideAndWithoutATypeTheUrlAsGiven() {
        Intent next = next(tap("ndaction:tobrowser(1,localhost%2Fa.html)"));
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://localhost/a.html", next.getDataString());
        // Without a type, the comma inside the query is not split off as an argument, so "ids=1,2"
        // reaches the intent unchanged.
        next = next(tap("ndaction:tobrowser(http://localhost/a.html?ids=1,2)"));
        assertEquals("http://localhost/a.html?ids=1,2", next.getDataString());
    }

    @Test
    public void duibaWaitsForTheUsersLoginUrlAndOpensTheCreditMallThere() {
        signIn("spender");
        ShowInfoBrowserActivity page = tap("ndaction:turntoduiba()");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // peekNextStartedActivity only looks, leaving the intent for shown() below to take; the
        // dialog must be gone once the launch has happened.
        Waits.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        CreditActivity credit = shown(page, CreditActivity.class);
        // The expected URL is the server's credit page with the session's uid. It must match both
        // the intent's url extra and what the WebView, the first child of CreditActivity's content
        // view, loaded.
        String url = AppConfig2.defaultServerUrl + "page/credit.html?uid=" + SessionManager.getSession().getUid();
        assertEquals(url, credit.getIntent().getStringExtra("url"));
        WebView web = (WebView) ((ViewGroup) credit.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void readByteOpensTheReaderWithTheLink() {
        String link = "ndaction:readbyte(" + AppConfig2.defaultServerUrl + "?ActionID=1010&bookid=10001)";
        Intent next = next(tap(link));
        assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
        // The reader receives the whole ndaction link, prefix included, not only the inner server
        // URL.
        assertEquals(link, next.getStringExtra("code_visit_url"));
    }
}
