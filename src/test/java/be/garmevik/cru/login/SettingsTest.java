/*
 * Covers the settings screen and the login gate. One test edits the profile, feeds a card number
 * through the hardware-scanner broadcast and checks the saved account on the content server. The
 * other test runs logged out and shows that both settings entries open the login gate, and that
 * logging in there only closes the gate.
 */
package be.garmevik.cru.login;

import android.app.Activity;
import android.content.Intent;

import be.garmevik.cru.R;
import be.garmevik.cru.data.DataWedge;
import be.garmevik.cru.testing.ReplacementServers;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static be.garmevik.cru.testing.Screens.AN;
import static be.garmevik.cru.testing.Screens.AN_PASSWORD;
import static be.garmevik.cru.testing.Screens.JAN;
import static be.garmevik.cru.testing.Screens.JAN_PASSWORD;
import static be.garmevik.cru.testing.Screens.alert;
import static be.garmevik.cru.testing.Screens.click;
import static be.garmevik.cru.testing.Screens.dashboard;
import static be.garmevik.cru.testing.Screens.idle;
import static be.garmevik.cru.testing.Screens.logIn;
import static be.garmevik.cru.testing.Screens.next;
import static be.garmevik.cru.testing.Screens.text;
import static be.garmevik.cru.testing.Screens.type;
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

    @Test
    public void changeTheNameAndTheCardReadByTheHardwareScanner() throws Exception {
        Activity dashboard = dashboard(AN, AN_PASSWORD);
        click(dashboard, R.id.btnLink);
        Activity settings = next(dashboard);
        type(settings, R.id.txtFirstname, "Anneke");
        // The hardware scanner delivers its reads as a DataWedge broadcast: the action, a scanner
        // source tag, and a data string holding the card number.
        Intent scan = new Intent(DataWedge.ACTION_DATAWEDGE_RECEIVER)
                .putExtra(DataWedge.SOURCE_TAG, DataWedge.SCANNER_SOURCE)
                .putExtra(DataWedge.DATA_STRING_TAG, "2100000000432");
        RuntimeEnvironment.getApplication().sendBroadcast(scan);
        // Idling the main looper delivers the broadcast to the settings screen before the card
        // field is read.
        idle(0);
        assertEquals("2100000000432", text(settings, R.id.txtCruCard));

        // Saving sends the edits to the content server, whose record then holds the new first name
        // and the scanned card.
        shadowOf(settings).clickMenuItem(R.id.action_send);
        assertEquals(settings.getString(R.string.settings_alert_success), alert());
        JsonObject account = servers.content.account(AN);
        assertEquals("Anneke", account.get("firstname").getAsString());
        assertEquals("2100000000432", account.get("card_number").getAsString());
        // her store, preselected from the account
        assertEquals(2, account.get("shopidpreferred").getAsInt());
    }

    @Test
    public void aLoggedOutSettingsTapGoesToTheLoginGateWhichClosesAfterLoggingIn() throws Exception {
        // Passing both nulls opens the dashboard logged out.
        Activity dashboard = dashboard(null, null);
        click(dashboard, R.id.btn_skip);
        // the shop's settings item and the settings button of the panel without a card
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        // When logged out, the settings menu item opens the gate instead of the settings.
        assertTrue(next(dashboard) instanceof NotLoggedInActivity);
        click(dashboard, R.id.btnLink);
        Activity gate = next(dashboard);
        assertTrue(gate instanceof NotLoggedInActivity);
        // back on the dashboard below the gate: the login opens nothing
        assertNull(logIn(gate, JAN, JAN_PASSWORD));
        assertTrue(gate.isFinishing());
        assertFalse(dashboard.isFinishing());
    }
}
