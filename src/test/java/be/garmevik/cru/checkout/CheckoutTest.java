package be.garmevik.cru.checkout;

import android.app.Activity;
import android.widget.ListView;

import be.garmevik.cru.R;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.testing.ReplacementServers;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.selfscan.SelfScanServer;

import static be.garmevik.cru.app.AppDriver.endTest;
import static be.garmevik.cru.app.AppDriver.loading;
import static be.garmevik.cru.app.AppDriver.next;
import static be.garmevik.cru.app.AppDriver.scan;
import static be.garmevik.cru.app.AppDriver.scanIntoBasket;
import static be.garmevik.cru.app.AppDriver.shop;
import static be.garmevik.cru.app.AppDriver.shows;
import static be.garmevik.cru.app.AppDriver.tripId;
import static be.garmevik.cru.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Checkout from the scan panel: the basket to confirm, the payment choice, the pay tower.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CheckoutTest {

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @After
    public void tearDown() throws Exception {
        endTest();
    }

    /** The dashboard with milk and bread scanned, then checkout: the basket list. */
    private static Activity checkout() throws Exception {
        final Activity dashboard = shop();
        scanIntoBasket(dashboard, "5410000000019", "1 product");
        scanIntoBasket(dashboard, "5410000000026", "2 products");
        dashboard.findViewById(R.id.btn_checkout).performClick();
        final Activity checkout = next(dashboard);
        waitFor(() -> !loading(checkout));
        return checkout;
    }

    @Test
    public void checkoutListsTheBasket() throws Exception {
        final Activity checkout = checkout();
        assertTrue(shows(checkout, "You have 2 products in your basket for a total of \u20ac\u00a04,78. Do you want to check out?"));
        // the header, then the lines
        ListView list = checkout.findViewById(R.id.lst_items);
        assertEquals(3, list.getCount());
        assertEquals("Sourdough bread", ((CartItem) list.getItemAtPosition(1)).getItemDescription());
        assertEquals("Whole milk 1 l", ((CartItem) list.getItemAtPosition(2)).getItemDescription());

        checkout.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> shows(checkout, checkout.getString(R.string.lbl_payment_choice)));
    }

    @Test
    public void scanningThePayTowersCodeEndsTheTripWithItsPosNumber() throws Exception {
        final Activity checkout = checkout();
        final String trip = tripId();
        checkout.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> checkout.findViewById(R.id.layout_paytower_pay) != null);
        checkout.findViewById(R.id.layout_paytower_pay).performClick();
        waitFor(() -> checkout.findViewById(R.id.checkout_scanner_view) != null);

        scan(checkout, R.id.checkout_scanner_view, "2700000000042");
        waitFor(() -> shows(checkout, checkout.getString(R.string.lbl_checkout_done_title)));
        SelfScanServer.Session session = servers.selfScan.getSession(trip);
        assertEquals(Integer.valueOf(42), session.getPosNumber());
        assertEquals(SelfScanServer.TRANSFERRED_TO_POS, session.getStatus());
        assertEquals(2, session.getLines().size());
    }
}
