/*
 * Follows the account screens from the welcome screen: registering with a card number read by the
 * camera scanner, logging out and back in, a rejected password, and the password reset with its
 * field check. Results are checked in three places: the activity flow, through next and finishing
 * screens; the token that TokenManager stores; and the account record that the content server
 * keeps.
 */
package be.garmevik.cru.login;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.testing.ReplacementServers;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import static be.garmevik.cru.testing.Screens.AN;
import static be.garmevik.cru.testing.Screens.AN_PASSWORD;
import static be.garmevik.cru.testing.Screens.JAN;
import static be.garmevik.cru.testing.Screens.alert;
import static be.garmevik.cru.testing.Screens.back;
import static be.garmevik.cru.testing.Screens.click;
import static be.garmevik.cru.testing.Screens.dashboard;
import static be.garmevik.cru.testing.Screens.launch;
import static be.garmevik.cru.testing.Screens.logIn;
import static be.garmevik.cru.testing.Screens.next;
import static be.garmevik.cru.testing.Screens.scan;
import static be.garmevik.cru.testing.Screens.sendLogin;
import static be.garmevik.cru.testing.Screens.text;
import static be.garmevik.cru.testing.Screens.type;
import static be.garmevik.cru.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2-J6: from the welcome, register, log in and out, reset the password, against the sign-in and account replacements.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountsTest {

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @Test
    public void registerWithTheCardScannedByTheCameraLogsInAndReachesTheDashboard() throws Exception {
        // launch opens the welcome screen, and each later next returns the activity that the
        // previous screen started.
        Activity welcome = launch();
        click(welcome, R.id.btnRegister);
        Activity register = next(welcome);
        type(register, R.id.txtFirstname, "Els");
        type(register, R.id.txtLastname, "Wouters");
        type(register, R.id.txtEmailAddress, "els.wouters@example.com");
        type(register, R.id.txtPassword, "zomer2024");
        ((Spinner) register.findViewById(R.id.spinner_cru_market)).setSelection(1);
        click(register, R.id.btnCruCard);
        Activity camera = next(register);
        // The scan makes the camera screen finish, and back returns to the register form, whose
        // card field then holds the scanned number.
        scan(camera, R.id.scannerview, "2100000000432");
        waitUntil("scanned", camera::isFinishing);
        back(camera);
        assertEquals("2100000000432", text(register, R.id.txtCruCard));

        // Sending registers and then logs in, and the form finishes once both succeed.
        shadowOf(register).clickMenuItem(R.id.action_send);
        waitUntil("registered and logged in", register::isFinishing);
        back(register);
        // The welcome screen closes as well, and the screen the form started next is the
        // dashboard.
        assertTrue(welcome.isFinishing());
        assertTrue(next(register) instanceof DashboardActivity);

        // The content server's record shows that the form's values arrived: the last name, the
        // card number and the chosen shop.
        JsonObject account = servers.content.account("els.wouters@example.com");
        assertEquals("Wouters", account.get("lastname").getAsString());
        assertEquals("2100000000432", account.get("card_number").getAsString());
        // the store picked is CRU Antwerpen, establishment 2
        assertEquals(2, account.get("shopidpreferred").getAsInt());
    }

    @Test
    public void logOutThenLogInAgain() throws Exception {
        Activity dashboard = dashboard(AN, AN_PASSWORD);
        // the account has no card: the dashboard's panel links to the settings
        click(dashboard, R.id.btnLink);
        Activity settings = next(dashboard);
        // Logging out clears the stored token, closes both the settings and the dashboard, and
        // starts the welcome screen.
        click(settings, R.id.btnLogout);
        waitUntil("logged out", settings::isFinishing);
        assertNull(TokenManager.getInstance().load(settings));
        assertTrue(dashboard.isFinishing());

        Activity welcome = next(settings);
        assertTrue(welcome instanceof WelcomeActivity);
        // logIn with the same credentials from that welcome screen reaches the dashboard again.
        assertTrue(logIn(welcome, AN, AN_PASSWORD) instanceof DashboardActivity);
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() throws Exception {
        Activity login = sendLogin(launch(), JAN, "geheim124");
        // A rejected password shows the 403 login alert; the login screen stays open and no token
        // is stored.
        assertEquals(login.getString(R.string.login_alert_403), alert());
        assertFalse(login.isFinishing());
        assertNull(TokenManager.getInstance().load(login));
    }

    @Test
    public void anEmptyEmailShowsTheFieldsError() throws Exception {
        Activity reset = reset();
        // An empty email is caught on the field itself: the error is set on the EditText and no
        // dialog is shown.
        shadowOf(reset).clickMenuItem(R.id.action_send);
        EditText email = (EditText) reset.findViewById(R.id.txtEmailAddress);
        assertEquals(reset.getString(R.string.forgot_pass_alert_email), email.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resetThePasswordOfAKnownAndOfAnUnknownEmail() throws Exception {
        Activity reset = reset();
        type(reset, R.id.txtEmailAddress, JAN);
        shadowOf(reset).clickMenuItem(R.id.action_send);
        // A known email gets the success alert.
        assertEquals(reset.getString(R.string.forgot_pass_alert_success), alert());

        // The same screen is reused for an unknown email, which gets the no-user alert instead.
        type(reset, R.id.txtEmailAddress, "piet.peeters@example.com");
        shadowOf(reset).clickMenuItem(R.id.action_send);
        assertEquals(reset.getString(R.string.forgot_pass_alert_no_user), alert());
    }

    /** The welcome, its login screen, then the reset screen. */
    private static Activity reset() {
        // Each tap starts the next screen, which next returns: the welcome screen, the login
        // screen, then the reset screen.
        Activity welcome = launch();
        click(welcome, R.id.btnLogin);
        Activity login = next(welcome);
        click(login, R.id.txtResetPassword);
        return next(login);
    }
}
