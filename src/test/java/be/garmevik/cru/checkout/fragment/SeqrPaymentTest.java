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

import org.junit.After;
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

import static be.garmevik.cru.app.AppDriver.endTest;
import static be.garmevik.cru.app.AppDriver.loading;
import static be.garmevik.cru.app.AppDriver.scanIntoBasket;
import static be.garmevik.cru.app.AppDriver.shop;
import static be.garmevik.cru.app.AppDriver.shows;
import static be.garmevik.cru.app.AppDriver.next;
import static be.garmevik.cru.app.AppDriver.tripId;
import static be.garmevik.cru.app.AppDriver.waitFor;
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

    private Activity mCheckout;
    private String mTrip;

    /** With milk and bread (4.78) in the basket: checkout, then SEQR, once the invoice is there. */
    @Before
    public void setUp() throws Exception {
        // as on a device: a link that no installed app handles cannot be opened
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final Activity dashboard = shop();
        mTrip = tripId();
        scanIntoBasket(dashboard, "5410000000019", "1 product");
        scanIntoBasket(dashboard, "5410000000026", "2 products");
        dashboard.findViewById(R.id.btn_checkout).performClick();
        mCheckout = next(dashboard);
        waitFor(() -> !loading(mCheckout));
        mCheckout.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> mCheckout.findViewById(R.id.layout_seqr_pay) != null);
        mCheckout.findViewById(R.id.layout_seqr_pay).performClick();
        waitFor(() -> shows(mCheckout, "Pay \u20ac\u00a04,78 for 2 products with the SEQR app.") && !loading(mCheckout));
    }

    @After
    public void tearDown() throws Exception {
        endTest();
    }

    /** Installs an app for SEQR's links, taps pay, and gives the invoice reference of the link it opened. */
    private String pay() throws Exception {
        ComponentName seqrApp = new ComponentName("com.example.seqr", "com.example.seqr.PayActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(seqrApp);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("seqr");
        packageManager.addIntentFilterForActivity(seqrApp, links);

        mCheckout.findViewById(R.id.btnPaySeqr).performClick();
        Intent opened = shadowOf(mCheckout).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("seqr", opened.getData().getScheme());
        return opened.getData().getLastPathSegment().substring(1);
    }

    @Test
    public void theInvoiceForTheBasketsTotalOpensInTheSeqrApp() throws Exception {
        String invoice = pay();
        assertEquals("4.78", servers.seqr.getAmount(invoice));
    }

    @Test
    public void withoutTheSeqrAppTheStoreIsOffered() throws Exception {
        mCheckout.findViewById(R.id.btnPaySeqr).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals(mCheckout.getString(R.string.seqr_payment_alert_no_app), shadowOf(offer).getMessage().toString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !offer.isShowing());
        assertEquals("market://details?id=com.example.seqr",
                shadowOf(mCheckout).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theScreenWaitsWhileUnpaid() throws Exception {
        final String invoice = pay();
        waitFor(() -> servers.seqr.getStatusRequests(invoice) >= 2);
        assertEquals(View.VISIBLE, mCheckout.findViewById(R.id.loader).getVisibility());
        assertTrue(shows(mCheckout, "Pay \u20ac\u00a04,78 for 2 products with the SEQR app."));
        assertEquals(SelfScanServer.STARTED, servers.selfScan.getSession(mTrip).getStatus());
        assertNull(servers.selfScan.getSession(mTrip).getPosNumber());
    }

    @Test
    public void aPaidInvoiceEndsTheTripAndShowsSuccess() throws Exception {
        servers.seqr.setStatus(pay(), SeqrServer.PAID);
        waitFor(() -> shows(mCheckout, "Thank you! You paid \u20ac\u00a04,78 for 2 products."));
        SelfScanServer.Session session = servers.selfScan.getSession(mTrip);
        assertEquals(SelfScanServer.PAYMENT_SUCCEEDED, session.getStatus());
        assertEquals(Integer.valueOf(42), session.getPosNumber());
    }

    @Test
    public void aCancelledInvoiceShowsTheErrorWithRetry() throws Exception {
        String invoice = pay();
        servers.seqr.setStatus(invoice, SeqrServer.CANCELED);
        waitFor(() -> shows(mCheckout, mCheckout.getString(R.string.lbl_seqr_cancelled)));
        assertEquals(SelfScanServer.STARTED, servers.selfScan.getSession(mTrip).getStatus());

        // retry: a new invoice, opened at once
        mCheckout.findViewById(R.id.btnPaySeqr).performClick();
        waitFor(() -> shadowOf(mCheckout).peekNextStartedActivity() != null);
        String retried = shadowOf(mCheckout).getNextStartedActivity().getData().getLastPathSegment().substring(1);
        assertTrue(!invoice.equals(retried));
        assertEquals("4.78", servers.seqr.getAmount(retried));
    }
}
