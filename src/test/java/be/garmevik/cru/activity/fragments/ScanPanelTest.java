package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import be.garmevik.cru.R;
import be.garmevik.cru.testing.ReplacementServers;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.selfscan.SelfScanServer;

import static be.garmevik.cru.app.AppDriver.endTest;
import static be.garmevik.cru.app.AppDriver.next;
import static be.garmevik.cru.app.AppDriver.scan;
import static be.garmevik.cru.app.AppDriver.scanIntoBasket;
import static be.garmevik.cru.app.AppDriver.shop;
import static be.garmevik.cru.app.AppDriver.shows;
import static be.garmevik.cru.app.AppDriver.text;
import static be.garmevik.cru.app.AppDriver.tripId;
import static be.garmevik.cru.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning in the scan panel: the basket, a line's detail, and the exit code.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanPanelTest {

    private static final String MILK = "5410000000019";   // 1.29
    private static final String BREAD = "5410000000026";  // 3.49, PLU 1001: the content's product 1001

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @After
    public void tearDown() throws Exception {
        endTest();
    }

    @Test
    public void scanningTwoProductsOneTwiceFillsTheBasket() throws Exception {
        final Activity dashboard = shop();
        scanIntoBasket(dashboard, MILK, "1 product");
        scanIntoBasket(dashboard, BREAD, "2 products");
        scanIntoBasket(dashboard, MILK, "3 products");
        assertEquals("\u20ac 6,07", text(dashboard, R.id.txt_shopping_cart_total));
        assertEquals(2, ((ListView) dashboard.findViewById(R.id.lst_items)).getCount());
        assertTrue(shows(dashboard, "2x \u20ac1,29"));
        List<SelfScanServer.Line> lines = servers.selfScan.getSession(tripId()).getLines();
        assertEquals(2, lines.size());
        assertEquals(MILK, lines.get(0).getBarcode());
        assertEquals(2, lines.get(0).getQuantity());
    }

    @Test
    public void anUnknownBarcodeShowsTheError() throws Exception {
        Activity dashboard = shop();
        scan(dashboard, R.id.scan_main_layout, "5410000000095");

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(dashboard.getString(R.string.shopping_trip_alert_wrong_scan), shadowOf(error).getMessage().toString());
        assertTrue(servers.selfScan.getSession(tripId()).getLines().isEmpty());
    }

    @Test
    public void inTheDetailRaisingAQuantityAndDeletingALineChangeTheBasket() throws Exception {
        final Activity dashboard = shop();
        scanIntoBasket(dashboard, MILK, "1 product");
        scanIntoBasket(dashboard, BREAD, "2 products");
        final String trip = tripId();

        // the last scanned comes first
        ListView basket = dashboard.findViewById(R.id.lst_items);
        basket.performItemClick(basket.getChildAt(0), 0, 0);
        Activity detail = next(dashboard);
        assertTrue(shows(detail, "Desem volkorenbrood"));
        detail.findViewById(R.id.btn_increase).performClick();
        waitFor(() -> text(dashboard, R.id.txt_shopping_cart_total).equals("\u20ac 8,27"));
        assertEquals(2, servers.selfScan.getSession(trip).getLines().get(1).getQuantity());
        assertTrue(shows(detail, "2 pieces"));

        // more info: the product's card
        detail.findViewById(R.id.btnMoreInfo).performClick();
        assertTrue(shows(next(detail), "Volkorenbrood op desem, 800 g."));

        detail.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        waitFor(() -> text(dashboard, R.id.txt_product_count).equals("1 product"));
        assertEquals("\u20ac 1,29", text(dashboard, R.id.txt_shopping_cart_total));
        assertEquals(MILK, servers.selfScan.getSession(trip).getLines().get(0).getBarcode());
        assertEquals(1, servers.selfScan.getSession(trip).getLines().size());
    }

    @Test
    public void scanningAnExitCodeEndsTheTripWithItsPosNumber() throws Exception {
        final Activity dashboard = shop();
        final String trip = tripId();
        scanIntoBasket(dashboard, MILK, "1 product");

        scan(dashboard, R.id.scan_main_layout, "2700000000042");
        waitFor(() -> shows(dashboard, dashboard.getString(R.string.lbl_checkout_done)));
        SelfScanServer.Session session = servers.selfScan.getSession(trip);
        assertEquals(Integer.valueOf(42), session.getPosNumber());
        assertEquals(SelfScanServer.TRANSFERRED_TO_POS, session.getStatus());
        assertEquals(1, session.getLines().size());
    }
}
