/*
 * Exercises the scan panel end to end. Barcodes are fed to a scanner view, and the dashboard's
 * basket list and totals are read back. Each change is also checked against the session the
 * self-scan server stores for the current trip. The tests cover a repeat scan that merges into one
 * line, an unknown barcode, editing and deleting a line from its detail screen, and the exit code
 * that hands the trip to a till.
 */
package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import be.garmevik.cru.R;
import be.garmevik.cru.testing.ReplacementServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.selfscan.SelfScanServer;

import static be.garmevik.cru.testing.Screens.JAN;
import static be.garmevik.cru.testing.Screens.JAN_PASSWORD;
import static be.garmevik.cru.testing.Screens.BREAD;
import static be.garmevik.cru.testing.Screens.MILK;
import static be.garmevik.cru.testing.Screens.alert;
import static be.garmevik.cru.testing.Screens.basket;
import static be.garmevik.cru.testing.Screens.click;
import static be.garmevik.cru.testing.Screens.next;
import static be.garmevik.cru.testing.Screens.scan;
import static be.garmevik.cru.testing.Screens.scanIntoBasket;
import static be.garmevik.cru.testing.Screens.shop;
import static be.garmevik.cru.testing.Screens.shows;
import static be.garmevik.cru.testing.Screens.text;
import static be.garmevik.cru.testing.Screens.tripId;
import static be.garmevik.cru.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Scanning in the scan panel: the basket, a line's detail, and the exit code.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanPanelTest {

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @Test
    public void scanningTwoProductsOneTwiceFillsTheBasket() throws Exception {
        Activity dashboard = basket();
        // The basket starts with bread and milk. A second milk merges into the milk line, so the
        // list keeps two lines while the count reads three products.
        scanIntoBasket(dashboard, MILK, "3 products");
        // Worked total: two milks at 1,29 make 2,58, plus one loaf at 3,49, giving 6,07.
        assertEquals("\u20ac 6,07", text(dashboard, R.id.txt_shopping_cart_total));
        assertEquals(2, ((ListView) dashboard.findViewById(R.id.lst_items)).getCount());
        assertTrue(shows(dashboard, "2x \u20ac1,29"));
        // On the server, milk is the first line with quantity 2, which shows that the repeat scan
        // raised a quantity rather than adding a line.
        List<SelfScanServer.Line> lines = servers.selfScan.getSession(tripId()).getLines();
        assertEquals(2, lines.size());
        assertEquals(MILK, lines.get(0).getBarcode());
        assertEquals(2, lines.get(0).getQuantity());
    }

    @Test
    public void anUnknownBarcodeShowsTheError() throws Exception {
        Activity dashboard = shop(JAN, JAN_PASSWORD);
        // A barcode the server does not know must show the wrong-scan alert and leave the session
        // without lines.
        scan(dashboard, R.id.scan_main_layout, "5410000000095");

        assertEquals(dashboard.getString(R.string.shopping_trip_alert_wrong_scan), alert());
        assertTrue(servers.selfScan.getSession(tripId()).getLines().isEmpty());
    }

    @Test
    public void inTheDetailRaisingAQuantityAndDeletingALineChangeTheBasket() throws Exception {
        final Activity dashboard = basket();
        // Read once, up front, so every later server lookup reads the same session.
        final String trip = tripId();

        // the last scanned comes first
        ListView basket = dashboard.findViewById(R.id.lst_items);
        // Position 0 is the most recent scan, which is the bread.
        basket.performItemClick(basket.getChildAt(0), 0, 0);
        final Activity detail = next(dashboard);
        assertTrue(shows(detail, "Desem volkorenbrood"));
        // a product without a packet shows its barcode
        assertTrue(shows(detail, BREAD));
        // The dashboard total is polled after the increase: two loaves at 3,49 plus the milk at
        // 1,29 make 8,27.
        click(detail, R.id.btn_increase);
        waitUntil("the total of two loaves", () -> text(dashboard, R.id.txt_shopping_cart_total).equals("\u20ac 8,27"));
        // On the server the bread is the second line, index 1, even though the list shows it
        // first.
        assertEquals(2, servers.selfScan.getSession(trip).getLines().get(1).getQuantity());
        assertTrue(shows(detail, "2 pieces"));

        // more info: the product's card
        click(detail, R.id.btnMoreInfo);
        assertTrue(shows(next(detail), "Volkorenbrood op desem, 800 g."));

        click(detail, R.id.btn_delete);
        // Deleting asks for confirmation, and the positive button of the newest dialog confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the line is deleted the detail screen finishes itself, and the dashboard's count
        // and total fall back to the milk alone, 1,29.
        waitUntil("the detail closes", detail::isFinishing);
        waitUntil("one product left", () -> text(dashboard, R.id.txt_product_count).equals("1 product"));
        assertEquals("\u20ac 1,29", text(dashboard, R.id.txt_shopping_cart_total));
        assertEquals(MILK, servers.selfScan.getSession(trip).getLines().get(0).getBarcode());
        assertEquals(1, servers.selfScan.getSession(trip).getLines().size());
    }

    @Test
    public void scanningAnExitCodeEndsTheTripWithItsPosNumber() throws Exception {
        final Activity dashboard = shop(JAN, JAN_PASSWORD);
        final String trip = tripId();
        scanIntoBasket(dashboard, MILK, "1 product");

        // Scanning the exit code ends the trip: the session moves to TRANSFERRED_TO_POS with POS
        // number 42 and keeps its one line.
        scan(dashboard, R.id.scan_main_layout, "2700000000042");
        waitUntil("checkout done", () -> shows(dashboard, dashboard.getString(R.string.lbl_checkout_done)));
        SelfScanServer.Session session = servers.selfScan.getSession(trip);
        assertEquals(Integer.valueOf(42), session.getPosNumber());
        assertEquals(SelfScanServer.TRANSFERRED_TO_POS, session.getStatus());
        assertEquals(1, session.getLines().size());
    }
}
