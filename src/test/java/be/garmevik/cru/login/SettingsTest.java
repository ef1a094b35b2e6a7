package be.garmevik.cru.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.data.DataWedge;
import be.garmevik.cru.testing.ReplacementServers;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6, J7, J22: the profile settings with the loyalty card, and the login gate of a logged-out user.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    private final Screens screens = new Screens();

    @Test
    public void changeTheNameAndTheCardReadByTheHardwareScanner() throws Exception {
        Activity dashboard = screens.logIn(screens.launch(), "an.janssens@example.com", "wachtwoord");
        Screens.click(dashboard, R.id.btnLink);
        Activity settings = screens.next(dashboard);
        Screens.type(settings, R.id.txtFirstname, "Anneke");
        Intent scan = new Intent(DataWedge.ACTION_DATAWEDGE_RECEIVER)
                .putExtra(DataWedge.SOURCE_TAG, DataWedge.SCANNER_SOURCE)
                .putExtra(DataWedge.DATA_STRING_TAG, "2100000000432");
        RuntimeEnvironment.getApplication().sendBroadcast(scan);
        ShadowLooper.idleMainLooper();
        assertEquals("2100000000432", ((EditText) settings.findViewById(R.id.txtCruCard)).getText().toString());

        shadowOf(settings).clickMenuItem(R.id.action_send);
        assertEquals(settings.getString(R.string.settings_alert_success), Screens.alert());
        JsonObject account = servers.content.account("an.janssens@example.com");
        assertEquals("Anneke", account.get("firstname").getAsString());
        assertEquals("2100000000432", account.get("card_number").getAsString());
        // her store, preselected from the account
        assertEquals(2, account.get("shopidpreferred").getAsInt());
    }

    @Test
    public void aLoggedOutSettingsTapGoesToTheLoginGateWhichClosesAfterLoggingIn() throws Exception {
        Activity welcome = screens.launch();
        Screens.click(welcome, R.id.btnSkip);
        Activity dashboard = screens.next(welcome);
        Screens.click(dashboard, R.id.btn_skip);
        // the shop's settings item and the settings button of the panel without a card
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        assertTrue(screens.next(dashboard) instanceof NotLoggedInActivity);
        Screens.click(dashboard, R.id.btnLink);
        Activity gate = screens.next(dashboard);
        assertTrue(gate instanceof NotLoggedInActivity);
        Screens.click(gate, R.id.btnLogin);
        Activity login = screens.logInFrom(gate, "jan.peeters@example.com", "geheim123");
        assertTrue(gate.isFinishing());
        // back on the dashboard below the gate
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertFalse(dashboard.isFinishing());
    }
}
