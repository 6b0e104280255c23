package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import java.util.HashMap;
import java.util.Locale;

/**
 * Runs "ndaction:" links: finds the ActionParser registered under the link's name and hands it the
 * link.
 */
public class NdActionHandler {

    /** Every handler in the build. */
    private static final Class<?>[] PARSERS = {ReadBtyeNdAction.class, ReaduserdoNdAction.class,
            ToBindPhoneAction.class, ToBrowserAction.class, ToCircleAccountAction.class, ToCodeCheckAction.class,
            ToCopyWxNdAction.class, ToGiftAccount.class, ToGiftMoneyAction.class, ToInPaywebAction.class,
            ToInwebAction.class, ToUmengFeedbackAction.class, ToVipCenter.class, ToVoicePlayer.class, ToWXNdAction.class,
            ToWebsheraNdAction.class, ToXimalayaCategory.class, TurnToDuibaAction.class, ViewBookInfoAction.class,
            VisitNdAction.class, WXEntryNdAction.class};

    /**
     * Keys are lower-cased with Locale.ROOT, so lookups ignore case and do not depend on the
     * device locale. When two parsers share a name, the later one in PARSERS wins.
     */
    private final HashMap<String, ActionParser> parsers = new HashMap<String, ActionParser>();
    private final Activity activity;

    private NdActionHandler(Activity activity) {
        this.activity = activity;
        for (Class<?> cls : PARSERS) {
            // A class that cannot be made is logged and skipped; the others still register.
            try {
                ActionParser parser = (ActionParser) cls.newInstance();
                parser.setActivity(activity);
                parsers.put(parser.getActionName().toLowerCase(Locale.ROOT), parser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call makes a new handler, with every parser made afresh and bound to activity.
     */
    public static NdActionHandler from(Activity activity) {
        return new NdActionHandler(activity);
    }

    /**
     * Runs the link; -1 when it is no ndaction link or no parser knows its name.
     */
    public int execute(WebView webView, String url, ActionParser.ActionCallback callback, Bundle extras,
                       boolean fromUser) {
        ActionParser.NdAction action = ActionParser.NdAction.parse(url);
        ActionParser parser = action == null ? null : parsers.get(action.getName().toLowerCase(Locale.ROOT));
        if (parser == null) {
            return -1;
        }
        // With no page the action runs through handleWithoutView, as a background action when the
        // user did not start it.
        return webView == null ? parser.handleWithoutView(action, callback, !fromUser)
                : parser.handle(webView, action, callback);
    }

    /**
     * Shows a reply box to toName; its text, sent as "回复toName: text", goes as the content of
     * the link's action (url: an "ndaction:" link, such as readuserdo of action 30003), which is
     * run with callback and extras. An empty text is not sent.
     */
    public static void startReply(final Activity activity, final String url, final String toName,
                                  final ActionParser.ActionCallback callback, final Bundle extras) {
        // This is both the hint and the prefix of the text that is sent.
        final String to = activity.getString(R.string.reply_to) + toName;
        final EditText box = new EditText(activity);
        box.setHint(to);
        new AlertDialog.Builder(activity).setView(box).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.detail_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = box.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.show(R.string.detail_comment_empty);
                            return;
                        }
                        // The whole "to: text" is encoded, so brackets or '&' in it cannot break
                        // the link's syntax.
                        String content = Uri.encode(to + ": " + text);
                        // The content goes before the last ')': "ndaction:x(a?b=1)" becomes
                        // "ndaction:x(a?b=1&content=...)". The url must contain ')', or substring
                        // throws, and must already have a query for the '&' to fit.
                        int end = url.lastIndexOf(')');
                        // Sent with fromUser true, so it is never run as a background action.
                        from(activity).execute(null, url.substring(0, end) + "&content=" + content + url.substring(end),
                                callback, extras, true);
                    }
                }).show();
    }

    /** Gives a row's link, parsed, to the callback, which opens it itself. */
    public static void handle(String url, ActionParser.ActionCallback callback) {
        ActionParser.NdAction action = ActionParser.NdAction.parse(url);
        // A link that is not an ndaction link is dropped; what the callback returns is ignored.
        if (action != null) {
            callback.onAction(0, action);
        }
    }

    /**
     * Opens the recharge page, the pay URL that the server gave the signed-in user, in the app's
     * browser; a guest gets the login screen.
     */
    public void startRecharge() {
        UserSession session = SessionManager.getSession();
        // A guest with no session gets the login screen and no recharge page.
        if (session == null) {
            activity.startActivity(new Intent(activity, UserLoginActivity.class));
            return;
        }
        Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", session.getPayUrl());
        activity.startActivity(intent);
    }
}
