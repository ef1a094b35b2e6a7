/*
 * Walks the checkout from a prepared basket. It checks the confirmation text and the item list,
 * then the yes button that leads to the payment choice. Next come the pay-tower option that opens
 * a scanner and the scanned code that ends the trip on the self-scan server. Each screen appears
 * asynchronously, so every step waits for its view before tapping it.
 */
package be.garmevik.cru.checkout;

import android.app.Activity;
import android.widget.ListView;

import be.garmevik.cru.R;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.testing.ReplacementServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.selfscan.SelfScanServer;

import static be.garmevik.cru.testing.Screens.checkout;
import static be.garmevik.cru.testing.Screens.click;
import static be.garmevik.cru.testing.Screens.scan;
import static be.garmevik.cru.testing.Screens.shows;
import static be.garmevik.cru.testing.Screens.tripId;
import static be.garmevik.cru.testing.Screens.waitUntil;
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

    @Test
    public void checkoutListsTheBasketThenThePayTowersCodeEndsTheTripWithItsPos() throws Exception {
        final Activity checkout = checkout();
        final String trip = tripId();
        // The message repeats the basket's count and total, with a no-break space between the euro
        // sign and the amount.
        assertTrue(shows(checkout, "You have 2 products in your basket for a total of \u20ac\u00a04,78. Do you want to check out?"));
        // the header, then the lines
        ListView list = checkout.findViewById(R.id.lst_items);
        // Three items: the header at position 0, then bread and milk.
        assertEquals(3, list.getCount());
        assertEquals("Sourdough bread", ((CartItem) list.getItemAtPosition(1)).getItemDescription());
        assertEquals("Whole milk 1 l", ((CartItem) list.getItemAtPosition(2)).getItemDescription());

        click(checkout, R.id.btn_yes);
        // Waits until the choice screen shows and its pay-tower option exists, because the next
        // step clicks that view.
        waitUntil("the payment choice", () -> shows(checkout, checkout.getString(R.string.lbl_payment_choice))
                && checkout.findViewById(R.id.layout_paytower_pay) != null);
        click(checkout, R.id.layout_paytower_pay);
        waitUntil("the pay tower's scanner", () -> checkout.findViewById(R.id.checkout_scanner_view) != null);

        // The pay tower's code moves the session to TRANSFERRED_TO_POS with POS number 42, and
        // both basket lines stay on it.
        scan(checkout, R.id.checkout_scanner_view, "2700000000042");
        waitUntil("checkout done", () -> shows(checkout, checkout.getString(R.string.lbl_checkout_done_title)));
        SelfScanServer.Session session = servers.selfScan.getSession(trip);
        assertEquals(Integer.valueOf(42), session.getPosNumber());
        assertEquals(SelfScanServer.TRANSFERRED_TO_POS, session.getStatus());
        assertEquals(2, session.getLines().size());
    }
}
