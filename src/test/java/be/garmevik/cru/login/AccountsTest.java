package be.garmevik.cru.login;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.Spinner;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.testing.ReplacementServers;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.obravia.android.media.views.ObraviaCameraView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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

    private final Screens screens = new Screens();

    @Test
    public void registerLogsInAndReachesTheDashboard() throws Exception {
        Activity welcome = screens.launch();
        Screens.click(welcome, R.id.btnRegister);
        Activity register = screens.next(welcome);
        Screens.type(register, R.id.txtFirstname, "Els");
        Screens.type(register, R.id.txtLastname, "Wouters");
        Screens.type(register, R.id.txtEmailAddress, "els.wouters@example.com");
        Screens.type(register, R.id.txtPassword, "zomer2024");
        Screens.type(register, R.id.txtCruCard, "2100000000432");
        ((Spinner) register.findViewById(R.id.spinner_cru_market)).setSelection(1);
        shadowOf(register).clickMenuItem(R.id.action_send);
        Screens.until("registered and logged in", Screens.finishing(register));
        screens.back(register);
        assertTrue(welcome.isFinishing());
        assertTrue(screens.next(register) instanceof DashboardActivity);

        JsonObject account = servers.content.account("els.wouters@example.com");
        assertEquals("Wouters", account.get("lastname").getAsString());
        assertEquals("2100000000432", account.get("card_number").getAsString());
        // the store picked is CRU Antwerpen, establishment 2
        assertEquals(2, account.get("shopidpreferred").getAsInt());
    }

    @Test
    public void theCardScannedWithTheCameraFillsTheForm() throws Exception {
        Activity welcome = screens.launch();
        Screens.click(welcome, R.id.btnRegister);
        Activity register = screens.next(welcome);
        Screens.click(register, R.id.btnCruCard);
        Activity scan = screens.next(register);
        final ObraviaCameraView preview = (ObraviaCameraView) scan.findViewById(R.id.camera_preview);
        Screens.until("the camera", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(preview, "mCamera") != null;
            }
        });
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // the scanner asks for a frame again after half a second
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        BitMatrix bars = new EAN13Writer().encode("2100000000432", BarcodeFormat.EAN_13, 640, 480);
        byte[] frame = new byte[640 * 480];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = bars.get(i % 640, i / 640) ? 0 : (byte) 255;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Screens.until("scanned", Screens.finishing(scan));
        screens.back(scan);
        assertEquals("2100000000432", ((EditText) register.findViewById(R.id.txtCruCard)).getText().toString());
    }

    @Test
    public void logOutThenLogInAgain() throws Exception {
        Activity dashboard = screens.logIn(screens.launch(), "an.janssens@example.com", "wachtwoord");
        // the account has no card: the dashboard's panel links to the settings
        Screens.click(dashboard, R.id.btnLink);
        Activity settings = screens.next(dashboard);
        Screens.click(settings, R.id.btnLogout);
        Screens.until("logged out", Screens.finishing(settings));
        assertNull(TokenManager.getInstance().load(settings));
        assertTrue(dashboard.isFinishing());

        Activity welcome = screens.next(settings);
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(screens.logIn(welcome, "an.janssens@example.com", "wachtwoord") instanceof DashboardActivity);
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() throws Exception {
        Activity welcome = screens.launch();
        Screens.click(welcome, R.id.btnLogin);
        Activity login = screens.next(welcome);
        Screens.type(login, R.id.txtEmailAddress, "jan.peeters@example.com");
        Screens.type(login, R.id.txtPassword, "geheim124");
        shadowOf(login).clickMenuItem(R.id.action_send);
        assertEquals(login.getString(R.string.login_alert_403), Screens.alert());
        assertFalse(login.isFinishing());
        assertNull(TokenManager.getInstance().load(login));
    }

    @Test
    public void anEmptyEmailShowsTheFieldsError() throws Exception {
        Activity reset = reset();
        shadowOf(reset).clickMenuItem(R.id.action_send);
        EditText email = (EditText) reset.findViewById(R.id.txtEmailAddress);
        assertEquals(reset.getString(R.string.forgot_pass_alert_email), email.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resetThePasswordOfAKnownAndOfAnUnknownEmail() throws Exception {
        Activity reset = reset();
        Screens.type(reset, R.id.txtEmailAddress, "jan.peeters@example.com");
        shadowOf(reset).clickMenuItem(R.id.action_send);
        assertEquals(reset.getString(R.string.forgot_pass_alert_success), Screens.alert());

        Screens.type(reset, R.id.txtEmailAddress, "piet.peeters@example.com");
        shadowOf(reset).clickMenuItem(R.id.action_send);
        assertEquals(reset.getString(R.string.forgot_pass_alert_no_user), Screens.alert());
    }

    /** The welcome, its login screen, then the reset screen. */
    private Activity reset() throws Exception {
        Activity welcome = screens.launch();
        Screens.click(welcome, R.id.btnLogin);
        Activity login = screens.next(welcome);
        Screens.click(login, R.id.txtResetPassword);
        return screens.next(login);
    }
}
