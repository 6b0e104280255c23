/*
 * Tests RechargePopup, a singleton whose most recent window is kept in lastPopup, shown over a
 * plain BaseActivity with a session logged in by setUp. The callback counts onFinish calls in
 * finished and starts launched intents on the activity, so started intents are read from the
 * activity's shadow. Pay channels arrive asynchronously from the pay config, and show waits for
 * all four before any assertion. Some tests also use the static PaySdk and PayContext.
 */
package com.tormelin.zone.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DrawablePuller;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.changdupay.app.PayStandInActivity;
import com.changdupay.app.iCDPayChooseMoneyAlipayActivtiy;
import com.changdupay.core.PaySdk;
import com.changdupay.util.PayContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargePopupTest {

    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;
    private int finished;

    /** Starts what the popup launches on the activity, as the callers' callbacks do. */
    private final RechargePopup.PayCallback callback = new RechargePopup.PayCallback() {
        @Override
        public void onFinish() {
            finished++;
        }

        @Override
        public void onLaunchIntent(Intent intent) {
            activity.startActivity(intent);
        }
    };

    @Before
    public void setUp() throws InterruptedException {
        // The popup takes one show a second (real time), and each test shows it.
        Thread.sleep(1000);
        // setup() takes the activity through resume, so the popup can be shown on it and
        // pause/resume can be driven later through controller.
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        UserSession user = new UserSession();
        user.setUserId("reader");
        user.setUid(100001L);
        // Logs in a session with user id "reader" and uid 100001 before the popup reads it.
        SessionManager.getInstance().login(user);
    }

    /** The server's 10011 answer as ChapterBuyer turns it into a message. */
    private static ResultMessage lowBalance() {
        ResultMessage message = new ResultMessage(-12, "10011", "余额不足，请充值");
        // The popup prints these three numbers with a trailing space: 30 as the price, 5 as the
        // balance and 2 as the coupons.
        message.price = 30;
        message.money = 5;
        message.coupons = 2;
        return message;
    }

    /** Shows the popup and waits for the pay config's four channels. */
    private View show(ResultMessage message) {
        // The final true shows the window; with false it is only built and returned, as the
        // last-but-one test checks.
        RechargePopup.getInstance().show(activity, DrawablePuller.getInstance(), message, callback, true);
        View content = RechargePopup.getInstance().lastPopup.getContentView();
        GridView grid = content.findViewById(R.id.gv_paycenter);
        // Waits until the adapter exists and also holds four entries, since it can be set before
        // the channels arrive.
        Waits.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        return content;
    }

    private static String text(View content, int id) {
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPriceBalanceAndTheConfigsChannelsInOrder() {
        ResultMessage message = lowBalance();
        message.advertImageUrl = AppConfig2.defaultServerUrl + "img/ad-home.png";
        View content = show(message);

        assertTrue(RechargePopup.getInstance().lastPopup.isShowing());
        assertEquals("余额不足，请充值", text(content, R.id.tv_title));
        assertEquals("本章价格：", text(content, R.id.tv_pay_type_title));
        assertEquals("30 ", text(content, R.id.tv_chapter_prise));
        assertEquals("5 ", text(content, R.id.tv_user_money));
        assertEquals("2 ", text(content, R.id.tv_user_coupons));
        android.view.ViewGroup row = (android.view.ViewGroup) content.findViewById(R.id.tv_user_money).getParent();
        // Joining every child of the balance row's parent reads the labels and numbers in display
        // order; each child must be a TextView or the cast fails.
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            line.append(((TextView) row.getChildAt(i)).getText());
        }
        assertEquals("本章价格：30 余额：5 礼券：2 ", line.toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.iv_advert).getVisibility());
        GridView grid = content.findViewById(R.id.gv_paycenter);
        String[] names = {"微信支付", "支付宝", "银联卡", "话费卡"};
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter build a fresh cell, and the cell itself is the
            // TextView.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell).getText().toString());
            // 支付宝 is the recommended one.
            assertEquals(i == 1, cell.isActivated());
        }
    }

    @Test
    public void aChannelTapOpensItsPayScreenWhichAnswersUnpaid() {
        GridView grid = show(lowBalance()).findViewById(R.id.gv_paycenter);
        // Clicks position 1, the second channel, with id 1 and a null view.
        grid.performItemClick(null, 1, 1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(iCDPayChooseMoneyAlipayActivtiy.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("jumppaycode", 0));
        List<Integer> results = new ArrayList<>();
        // The listener given to PaySdk.INSTANCE.a is registered before the pay screen is built, so
        // the result the screen reports on creation reaches the list.
        PaySdk.INSTANCE.a(1, (code, text) -> results.add(code));
        Activity payScreen = Robolectric.buildActivity(iCDPayChooseMoneyAlipayActivtiy.class, next).setup().get();
        assertEquals(List.of(PaySdk.RESULT_UNPAID), results);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payScreen).getResultCode());

        // The popup tells the caller it is done half a second after the launch.
        assertEquals(0, finished);
        // Advances the main looper's Robolectric clock by 500 ms, which runs the delayed onFinish;
        // before that, finished is still 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, finished);
    }

    @Test
    public void aTapOnTheContentClosesThePopupAndStopsRebindingOnResume() {
        View content = show(lowBalance());
        content.performClick();

        assertFalse(RechargePopup.getInstance().lastPopup.isShowing());
        // Once for the tap, once more as the popup closes.
        assertEquals(2, finished);
        // Pausing and resuming makes the popup rebind. Once the window is closed, the entry layout
        // stays GONE.
        controller.pause().resume();
        assertEquals(View.GONE, content.findViewById(R.id.paycenter_gridview_layout).getVisibility());
    }

    @Test
    public void onResumeThePromotedChannelShowsAndOpensItsPayScreen() {
        View entry = show(lowBalance()).findViewById(R.id.paycenter_gridview_layout);
        // With the popup still showing, resume reveals the promoted-channel entry. It names the
        // recommended channel, and its click calls onFinish once.
        controller.pause().resume();

        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals("支付宝", text(entry, R.id.pre_recharge));
        entry.performClick();
        assertEquals(1, finished);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayStandInActivity.class.getName(), next.getComponent().getClassName());
        // The entry launches PayStandInActivity with jumppaycode 3, the same code as the grid's
        // second channel.
        assertEquals(3, next.getIntExtra("jumppaycode", 0));
    }

    @Test
    public void anAdvertTapOpensItsLinkInAPageWithoutTheSession() {
        ResultMessage message = lowBalance();
        message.advertImageUrl = AppConfig2.defaultServerUrl + "img/ad-home.png";
        // A link without a scheme gets http.
        message.advertLink = AppConfig2.defaultServerUrl.replace("http://", "") + "page/games.html";
        show(message).findViewById(R.id.iv_advert).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig2.defaultServerUrl + "page/games.html", next.getStringExtra("code_visit_url"));
        assertFalse(next.getBooleanExtra("need_to_append_sessionid", true));
    }

    @Test
    public void withoutShowDialogThePopupIsBuiltAndReturnedButNotShown() {
        PopupWindow window = RechargePopup.getInstance().show(activity, DrawablePuller.getInstance(), lowBalance(),
                callback, false);
        // The window is returned for the caller to show; only its not-showing state is checked
        // here.
        assertFalse(window.isShowing());
    }

    @Test
    public void aFailedConfigConnectionSaysSo() {
        PayContext.init(activity);
        // onResult receives a plain Object rather than a config and posts a toast to the main
        // looper; idle() runs it before the text is read.
        new PayResultCallback().onResult(new Object());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.ipay_connect_to_server_failed), ShadowToast.getTextOfLatestToast());
    }
}
