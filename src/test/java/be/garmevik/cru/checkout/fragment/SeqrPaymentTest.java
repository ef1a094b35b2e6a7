/*
 * Tests paying with SEQR from the checkout's payment choice. setUp brings every test to a screen
 * that shows the invoice for the basket. The pay helper registers an activity for seqr links, taps
 * pay and returns the reference of the invoice whose link was opened. The tests use that reference
 * to read and set the invoice's amount and status on the SEQR server. The self-scan session is
 * checked alongside and stays started until an invoice is paid.
 */
package be.garmevik.cru.checkout.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import be.garmevik.cru.R;
import be.garmevik.cru.testing.ReplacementServers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.selfscan.SelfScanServer;
import stubs.seqr.SeqrServer;

import static be.garmevik.cru.testing.Screens.checkout;
import static be.garmevik.cru.testing.Screens.click;
import static be.garmevik.cru.testing.Screens.loading;
import static be.garmevik.cru.testing.Screens.shows;
import static be.garmevik.cru.testing.Screens.started;
import static be.garmevik.cru.testing.Screens.tripId;
import static be.garmevik.cru.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying with SEQR from the payment choice, against the SEQR stand-in (invoices stay unpaid unless the test
 * says otherwise) and the self-scan replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SeqrPaymentTest {

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    /**
     * The checkout screen reached in setUp, shared by the helper and every test.
     */
    private Activity mCheckout;
    /**
     * The trip id read right after checkout opens, used for every session lookup.
     */
    private String mTrip;

    /** With milk and bread (4.78) in the basket: checkout, then SEQR, once the invoice is there. */
    @Before
    public void setUp() throws Exception {
        // as on a device: a link that no installed app handles cannot be opened
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        mCheckout = checkout();
        mTrip = tripId();
        click(mCheckout, R.id.btn_yes);
        waitUntil("the payment choice", () -> mCheckout.findViewById(R.id.layout_seqr_pay) != null);
        click(mCheckout, R.id.layout_seqr_pay);
        // Waits for both the invoice text and a hidden loader, so no invoice request is still
        // running when a test begins.
        waitUntil("the invoice", () -> shows(mCheckout, "Pay \u20ac\u00a04,78 for 2 products with the SEQR app.")
                && !loading(mCheckout));
    }

    /** Installs an app for SEQR's links, taps pay, and gives the invoice reference of the link it opened. */
    private String pay() throws Exception {
        // Registers an activity that accepts VIEW intents with the seqr scheme in the default
        // category, so the pay link resolves to it.
        ComponentName seqrApp = new ComponentName("com.example.seqr", "com.example.seqr.PayActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(seqrApp);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("seqr");
        packageManager.addIntentFilterForActivity(seqrApp, links);

        click(mCheckout, R.id.btnPaySeqr);
        Intent opened = started(mCheckout);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("seqr", opened.getData().getScheme());
        // The invoice reference is the link's last path segment without its first character.
        return opened.getData().getLastPathSegment().substring(1);
    }

    @Test
    public void withoutTheSeqrAppTheStoreIsOffered() throws Exception {
        // No activity handles seqr links yet and activity checking is on, so the tap falls back to
        // the offer dialog.
        click(mCheckout, R.id.btnPaySeqr);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals(mCheckout.getString(R.string.seqr_payment_alert_no_app), shadowOf(offer).getMessage().toString());

        // Checking is switched off before confirming, so the store link can be started even though
        // no activity in the test resolves it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the offer closes", () -> !offer.isShowing());
        // The store link names the package to install.
        assertEquals("market://details?id=com.example.seqr", started(mCheckout).getData().toString());
    }

    @Test
    public void theInvoiceForTheBasketsTotalOpensInTheSeqrAppAndTheScreenWaitsWhileUnpaid() throws Exception {
        final String invoice = pay();
        assertEquals("4.78", servers.seqr.getAmount(invoice));
        // While the invoice is unpaid the screen keeps asking for its status. Two requests show
        // that it polls more than once, and the loader stays visible meanwhile.
        waitUntil("two status requests", () -> servers.seqr.getStatusRequests(invoice) >= 2);
        assertEquals(View.VISIBLE, mCheckout.findViewById(R.id.loader).getVisibility());
        assertTrue(shows(mCheckout, "Pay \u20ac\u00a04,78 for 2 products with the SEQR app."));
        // Nothing is settled on the trip yet: the session stays STARTED with no POS number.
        assertEquals(SelfScanServer.STARTED, servers.selfScan.getSession(mTrip).getStatus());
        assertNull(servers.selfScan.getSession(mTrip).getPosNumber());
    }

    @Test
    public void aPaidInvoiceEndsTheTripAndShowsSuccess() throws Exception {
        // Once the invoice is marked paid, the trip ends as PAYMENT_SUCCEEDED with POS number 42
        // and the thank-you text shows.
        servers.seqr.setStatus(pay(), SeqrServer.PAID);
        waitUntil("paid", () -> shows(mCheckout, "Thank you! You paid \u20ac\u00a04,78 for 2 products."));
        SelfScanServer.Session session = servers.selfScan.getSession(mTrip);
        assertEquals(SelfScanServer.PAYMENT_SUCCEEDED, session.getStatus());
        assertEquals(Integer.valueOf(42), session.getPosNumber());
    }

    @Test
    public void aCancelledInvoiceShowsTheErrorWithRetry() throws Exception {
        String invoice = pay();
        // A cancelled invoice shows the cancelled message and leaves the trip STARTED.
        servers.seqr.setStatus(invoice, SeqrServer.CANCELED);
        waitUntil("cancelled", () -> shows(mCheckout, mCheckout.getString(R.string.lbl_seqr_cancelled)));
        assertEquals(SelfScanServer.STARTED, servers.selfScan.getSession(mTrip).getStatus());

        // retry: a new invoice, opened at once
        click(mCheckout, R.id.btnPaySeqr);
        // The retry creates a fresh invoice before its link starts, so the test polls for that
        // link. The activity registered by pay still handles it, so no offer dialog appears.
        waitUntil("the new link", () -> shadowOf(mCheckout).peekNextStartedActivity() != null);
        String retried = started(mCheckout).getData().getLastPathSegment().substring(1);
        // The new reference differs from the cancelled one and carries the same amount.
        assertTrue(!invoice.equals(retried));
        assertEquals("4.78", servers.seqr.getAmount(retried));
    }

    @Test
    public void anInvoiceThatCannotBeSentShowsTheErrorWithRetry() throws Exception {
        servers.seqr.setStatus(pay(), SeqrServer.CANCELED);
        waitUntil("cancelled", () -> shows(mCheckout, mCheckout.getString(R.string.lbl_seqr_cancelled)));

        // retry while SEQR cannot be reached
        servers.seqr.stop();
        click(mCheckout, R.id.btnPaySeqr);
        waitUntil("the loader closes", () -> !loading(mCheckout));
        assertTrue(shows(mCheckout, mCheckout.getString(R.string.lbl_seqr_cancelled)));
        assertEquals(View.VISIBLE, mCheckout.findViewById(R.id.btnPaySeqr).getVisibility());
    }
}
