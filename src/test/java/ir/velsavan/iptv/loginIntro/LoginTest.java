/*
 * Walks the sign-in flow against the MessengerServer from Screens.messenger: phone entry, code
 * request, code check, the session kept in AppPreferences, and the old-token shortcut.
 * openPhoneEntry and requestCode chain screens by taking the intent each click records and
 * starting it with Screens.start. Steps that wait on the server poll a condition with
 * Screens.waitFor.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.helper.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.MessengerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging in against the stand-in messenger server, from the launcher on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The tests type the number with a leading 0, once in Persian digits, yet the server and the
     * stored user hold this 98-prefixed form, so "09121234567" must arrive as "989121234567".
     */
    private static final String PHONE = "989121234567";

    private LoginActivity openPhoneEntry() throws Exception {
        IntroActivity intro = (IntroActivity) Screens.launch();
        intro.findViewById(R.id.buttonLogin).performClick();
        return (LoginActivity) Screens.start(Shadows.shadowOf(intro).getNextStartedActivity());
    }

    /**
     * A valid number triggers a server request, so the next screen appears only after the reply.
     * peekNextStartedActivity polls without consuming the intent, and getNextStartedActivity then
     * takes it.
     */
    private LoginActivitySecondPage requestCode(LoginActivity login, String typed) throws Exception {
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(typed);
        login.findViewById(R.id.buttonLogin).performClick();
        Screens.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return (LoginActivitySecondPage) Screens.start(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        MessengerServer server = Screens.messenger();
        LoginActivity login = openPhoneEntry();

        ((EditText) login.findViewById(R.id.editTextPhone)).setText("0912");
        // "0912" fails the local check, so a toast is shown and no activity is started.
        login.findViewById(R.id.buttonLogin).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("شماره موبایل خود را به درستی وارد کنید"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());

        // The Persian digits exercise conversion to plain digits before the request.
        LoginActivitySecondPage codePage = requestCode(login, "۰۹۱۲۱۲۳۴۵۶۷");
        String code = server.lastCode(PHONE);
        EditText codeInput = codePage.findViewById(R.id.editTextCode);
        // The typed code always differs from the real one: if the server sent 00000, 11111 is
        // typed, otherwise 00000. No click is needed, and the button becoming enabled is taken as
        // the end of the check.
        codeInput.setText(code.equals("00000") ? "11111" : "00000");
        Screens.waitFor(() -> codePage.findViewById(R.id.buttonLogin).isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("کد فعال سازی اشتباه است"));

        // The correct code alone, again with no click, leads on to MainActivity.
        codeInput.setText(code);
        Screens.waitFor(() -> Shadows.shadowOf(codePage).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(codePage).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The session is stored as a non-empty auth1 value and a current user with the normalised
        // phone.
        assertFalse(AppPreferences.getInstance().getString(AppPreferences.Key.auth1).isEmpty());
        assertEquals(PHONE, AppPreferences.getInstance().getCurrentUser().phone);
        assertTrue(Screens.start(next) instanceof MainActivity);
        // A fresh launch now goes straight to MainActivity, so startup reads the stored session.
        assertTrue(Screens.launch() instanceof MainActivity);
    }

    @Test
    public void codeEntryResumesResendsAfterAMinuteAndEdits() throws Exception {
        MessengerServer server = Screens.messenger();
        requestCode(openPhoneEntry(), "09121234567");

        // Relaunching after a code request reopens the code page with the phone restored, not the
        // intro.
        LoginActivitySecondPage codePage = (LoginActivitySecondPage) Screens.launch();
        assertEquals(PHONE, ((EditText) codePage.findViewById(R.id.editTextPhone)).getText().toString());
        TextView resend = codePage.findViewById(R.id.textViewResend);
        assertFalse(resend.isEnabled());
        // The resend link stays disabled during a countdown, and idling the main looper for 61
        // seconds runs it past one minute.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        // A successful resend is detected by lastHashCode changing from this saved value.
        String hash = AppPreferences.getInstance().getString(AppPreferences.Key.lastHashCode);
        resend.performClick();
        Screens.waitFor(() -> !hash.equals(AppPreferences.getInstance().getString(AppPreferences.Key.lastHashCode)));

        // Edit returns to phone entry and finishes the code page.
        codePage.findViewById(R.id.textViewEdit).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(codePage).getNextStartedActivity().getComponent().getClassName());
        assertTrue(codePage.isFinishing());
    }

    @Test
    public void oldVersionTokenSignsInWithoutSms() throws Exception {
        MessengerServer server = Screens.messenger();
        // The server knows an account for this token, and storing the same token under oldToken
        // lets the intro's login button sign in directly.
        server.addOldVersionAccount("989350000000", "old-token");
        AppPreferences.getInstance().put(AppPreferences.Key.oldToken, "old-token");
        IntroActivity intro = (IntroActivity) Screens.launch();
        intro.findViewById(R.id.buttonLogin).performClick();
        Screens.waitFor(() -> Shadows.shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.getInstance().getString(AppPreferences.Key.auth1).isEmpty());
        // A null code shows that no SMS was requested for that number.
        assertNull(server.lastCode("989350000000"));
    }
}
