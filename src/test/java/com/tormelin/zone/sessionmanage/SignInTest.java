/*
 * Tests the registration and login screens by typing into their EditTexts and clicking their
 * buttons, then waiting for a toast or for the activity to finish. A successful register or login
 * finishes the screen and leaves the session in SessionManager. The second test also reads the
 * session back through UserSessionDao, as a restart would.
 */
package com.tormelin.zone.sessionmanage;

import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void register(UserRegisterActivity activity, String account, String password, String repeat) {
        type(activity, R.id.account_edit, account);
        type(activity, R.id.password_edit, password);
        type(activity, R.id.repeat_password_edit, repeat);
        activity.findViewById(R.id.register_button).performClick();
    }

    @Test
    public void badPasswordsAreRefusedLocallyAndAGoodOneRegistersAndLogsIn() {
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // A 5-character password is refused as too short and a 13-character one as too long, while
        // the 7-character "secret1" passes. Passwords that differ from their repeat are refused
        // too.
        register(activity, "reader1", "12345", "12345");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.session_message_password_length_below_error), ShadowToast.getTextOfLatestToast());
        register(activity, "reader1", "1234567890123", "1234567890123");
        // Later waits compare the toast's text, because the previous step's toast is still the
        // latest one until a new one appears.
        Waits.until(() -> activity.getString(R.string.session_message_password_length_above_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        register(activity, "reader1", "secret1", "secret2");
        Waits.until(() -> activity.getString(R.string.session_message_passwordRepeatError)
                .equals(ShadowToast.getTextOfLatestToast()));
        // None of the three refusals finishes the screen; only a valid registration does.
        assertFalse(activity.isFinishing());

        register(activity, "reader1", "secret1", "secret1");
        Waits.until(activity::isFinishing);
        assertEquals("reader1", SessionManager.getSession().getUserId());
        // A freshly registered account starts with money 0.
        assertEquals(0, SessionManager.getSession().getMoney());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneIsKeptAcrossARestart() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        register(register, "reader2", "secret2", "secret2");
        Waits.until(register::isFinishing);

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.account_edit, "reader2");
        type(login, R.id.password_edit, "wrong22");
        login.findViewById(R.id.login_button).performClick();
        // A wrong password only shows the error toast, and the screen stays open for another try.
        Waits.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.password_edit, "secret2");
        login.findViewById(R.id.login_button).performClick();
        Waits.until(login::isFinishing);
        // loadLoggedInSession reads the stored session back, and its password must equal the one
        // typed at login.
        UserSession restored = new UserSessionDao().loadLoggedInSession();
        assertEquals("reader2", restored.getUserId());
        assertEquals("secret2", restored.getPassword());
        assertTrue(SessionManager.isLoggedIn());
    }
}
