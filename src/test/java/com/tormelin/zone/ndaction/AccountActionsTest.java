/*
 * Tests for ndaction links that open the user's account screens. Each test taps a link on a fresh
 * in-app browser page with Links.tap, checks the class of the screen that page starts next with
 * Links.shown, builds that screen, and drives its plain_* views. Tests that need an account call
 * signIn first, which registers with the server and saves the login. The guest test clears the
 * session id instead. Server answers arrive asynchronously and are awaited with Waits.until.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookshelf.usergrade.CodeCheckActivity;
import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.circle.CircleAccountActivity;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tormelin.zone.ndaction.Links.shown;
import static com.tormelin.zone.ndaction.Links.signIn;
import static com.tormelin.zone.ndaction.Links.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links to the user's own screens: phone, codes, gift money, membership, messages, circle, login. */
@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest {

    /**
     * Reads the text of a TextView found by id in the activity; the cast fails if the view is not
     * a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bindPhoneOpensTheBindingForTheSessionAndBinds() {
        // Signing in first gives the binding screen the account name binder.
        signIn("binder");
        PhoneBindingActivity binding = shown(tap("ndaction:gotobindphone(1)"), PhoneBindingActivity.class);
        Intent intent = binding.getIntent();
        assertEquals("binder", intent.getStringExtra("account"));
        // The binding screen receives the session's account, a from flag set to true, and a
        // webshare action to run.
        assertTrue(intent.getBooleanExtra("from", false));
        assertEquals("ndaction:webshare(1)", intent.getStringExtra("webshare"));
        assertEquals("账号：binder", text(binding, R.id.plain_text));
        ((EditText) binding.findViewById(R.id.plain_edit)).setText("13800138000");
        binding.findViewById(R.id.plain_button).performClick();
        // The screen finishes once the server accepts the number, and only then is its result code
        // read.
        Waits.until(binding::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
    }

    @Test
    public void codeCheckOpensTheCheckWhichAcceptsAKnownCode() {
        // No sign-in is needed here; the check screen finishing is the sign that the code was
        // accepted.
        CodeCheckActivity check = shown(tap("ndaction:tocodecheck()"), CodeCheckActivity.class);
        ((EditText) check.findViewById(R.id.plain_edit)).setText("TORMELIN2026");
        check.findViewById(R.id.plain_button).performClick();
        Waits.until(check::isFinishing);
    }

    @Test
    public void giftMoneyShowsTheUsersGiftMoney() {
        signIn("giver");
        GiftMoneyDetailsActivity details = shown(tap("ndaction:togiftmoney()"), GiftMoneyDetailsActivity.class);
        // The balance text is filled in when the server answers, so the test waits for it to
        // change.
        Waits.until(() -> text(details, R.id.plain_text).equals("礼券余额：0"));
    }

    @Test
    public void giftAccountOpensTheGiftMoneyToo() {
        // Only the class of the started screen is checked; the screen is never built.
        Intent next = shadowOf(tap("ndaction:togiftaccount()")).getNextStartedActivity();
        assertEquals(GiftMoneyDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void vipCenterShowsTheMembership() {
        signIn("member");
        VipMemberActivity vip = shown(tap("ndaction:tovipcenter()"), VipMemberActivity.class);
        Waits.until(() -> text(vip, R.id.plain_text).equals("尚未开通会员"));
    }

    @Test
    public void feedbackOpensTheConversationWhereAMessageIsSent() {
        // The link's three arguments are a nickname, a uid and an avatar url, and they reach the
        // screen as a serialized message_user entry.
        SmsDetailActivity sms = shown(tap("ndaction:toumengfeedback(%E9%98%BF%E7%A6%BE,100001,http://a/h.png)"),
                SmsDetailActivity.class);
        MessageMetaData.Entry user = (MessageMetaData.Entry) sms.getIntent().getSerializableExtra("message_user");
        assertEquals("阿禾", user.nickName);
        assertEquals("100001", user.uid);
        assertEquals("意见反馈", text(sms, R.id.plain_title));
        ((EditText) sms.findViewById(R.id.plain_edit)).setText("章节加载慢");
        sms.findViewById(R.id.plain_button).performClick();
        ListView list = (ListView) sms.findViewById(R.id.plain_list);
        // The list gains exactly one row, the sent text prefixed with 我：.
        Waits.until(() -> list.getCount() == 1 && list.getItemAtPosition(0).equals("我：章节加载慢"));
    }

    @Test
    public void promoteAccountShowsTheCircleAccount() {
        signIn("circler");
        CircleAccountActivity circle = shown(tap("ndaction:topromoteaccount()"), CircleAccountActivity.class);
        assertEquals("circle", circle.getIntent().getStringExtra("from"));
        // The circle account text is expected to begin with the signed-in account's name.
        Waits.until(() -> text(circle, R.id.plain_text).startsWith("circler"));
    }

    @Test
    public void userDoThatTheServerRefusesToAGuestOpensTheLogin() {
        // An empty session id makes the request a guest's, so the server's refusal of action 7001
        // makes the page start the login screen.
        NetWriter.setSessionID("");
        String url = AppConfig2.defaultServerUrl + "?ActionID=7001&commentid=5";
        ShowInfoBrowserActivity page = tap("ndaction:readuserdo(" + url + ")");
        Waits.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
