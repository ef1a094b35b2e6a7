/*
 * Robolectric tests that drive the app from the launcher to the dashboard through the Screens
 * helpers, against stub servers that the ReplacementServers rule starts before each test and stops
 * after it. Each test logs in, skips the tutorial and runs the main looper until the dashboard
 * shows the panel it chose. Jan has a card, so his scan panel opens a self-scan trip; An has none;
 * a stopped self-scan server gives the cannot-connect panel. The last test reads the card's QR
 * image back with ZXing.
 */
package be.garmevik.cru.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.DashboardFragment;
import be.garmevik.cru.testing.ReplacementServers;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.selfscan.SelfScanServer;

import static be.garmevik.cru.testing.Screens.AN;
import static be.garmevik.cru.testing.Screens.AN_PASSWORD;
import static be.garmevik.cru.testing.Screens.JAN;
import static be.garmevik.cru.testing.Screens.JAN_CARD;
import static be.garmevik.cru.testing.Screens.JAN_PASSWORD;
import static be.garmevik.cru.testing.Screens.click;
import static be.garmevik.cru.testing.Screens.dashboard;
import static be.garmevik.cru.testing.Screens.shop;
import static be.garmevik.cru.testing.Screens.shows;
import static be.garmevik.cru.testing.Screens.tripId;
import static be.garmevik.cru.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard from the launcher: tutorial, then the scan panel or the panel saying why it is missing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DashboardTest {

    /**
     * JUnit needs a rule field to be public; the stub servers must be running before the lazily
     * loaded application starts and syncs.
     */
    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @Test
    public void firstRunShowsTheTutorialThenInStoreTheScanPanelOpensAndATripStarts() throws Exception {
        final DashboardActivity dashboard = dashboard(JAN, JAN_PASSWORD);
        assertTrue(dashboard.isTutorialActive());
        assertTrue(shows(dashboard, dashboard.getString(R.string.tutorial_title_1)));

        click(dashboard, R.id.btn_skip);
        assertFalse(dashboard.isTutorialActive());
        assertFalse(shows(dashboard, dashboard.getString(R.string.tutorial_title_1)));
        assertTrue(dashboard.getCurrentFragment() instanceof DashboardFragment);

        // The test waits for both the SDK's open trip and the scan button, polling for up to 20
        // seconds.
        waitUntil("a trip", () -> tripId() != null && dashboard.findViewById(R.id.btn_scan) != null);
        assertTrue(shows(dashboard, dashboard.getString(R.string.lbl_hold_to_scan)));
        assertTrue(shows(dashboard, dashboard.getString(R.string.lbl_basket_empty)));
        // The stub server records the session under the trip id that the app's SDK reports, so
        // this checks that the trip was started with Jan's card.
        SelfScanServer.Session session = servers.selfScan.getSession(tripId());
        assertEquals(JAN_CARD, session.getCardNumber());
        assertEquals(SelfScanServer.STARTED, session.getStatus());
    }

    @Test
    public void selfScanServerNotAnsweringShowsTheCannotConnectPanel() throws Exception {
        final Activity dashboard = dashboard(JAN, JAN_PASSWORD);
        // The server is stopped after login but before the tutorial is skipped, so the dashboard's
        // requests to it get no answer.
        servers.selfScan.stop();
        click(dashboard, R.id.btn_skip);
        waitUntil("cannot connect", () -> shows(dashboard, dashboard.getString(R.string.lbl_cannot_connect)));
        assertNull(dashboard.findViewById(R.id.btn_scan));
    }

    @Test
    public void withoutACardTheNoCardPanelShows() throws Exception {
        final Activity dashboard = dashboard(AN, AN_PASSWORD);
        click(dashboard, R.id.btn_skip);
        waitUntil("no card", () -> shows(dashboard, dashboard.getString(R.string.lbl_no_cru_card)));
        assertNull(dashboard.findViewById(R.id.btn_scan));
        // tripId() reads the process-wide SDK, and endTest cancels any trip after each test, so
        // null here means that no trip was opened for An.
        assertNull(tripId());
    }

    @Test
    public void cardShowsAsAQrCodeOfTheCardNumber() throws Exception {
        final Activity dashboard = shop(JAN, JAN_PASSWORD);
        click(dashboard, R.id.bar_card);
        waitUntil("the QR code", () -> dashboard.findViewById(R.id.imgQRCode) != null
                && ((ImageView) dashboard.findViewById(R.id.imgQRCode)).getDrawable() != null);
        assertTrue(shows(dashboard, dashboard.getString(R.string.lbl_qr_title)));

        // If the view holds anything other than a BitmapDrawable, this cast throws and the test
        // fails.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dashboard.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // black on transparent, as seen on the white panel
            int a = Color.alpha(pixels[i]);
            // This puts the pixel over white by its alpha: alpha 255 and red 0 give 0, alpha 0
            // gives 255, and alpha 128 with red 0 gives 255*127/255 = 127.
            int grey = (Color.red(pixels[i]) * a + 255 * (255 - a)) / 255;
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // decode throws if no QR code is found, which also fails the test.
        assertEquals(JAN_CARD, new QRCodeReader().decode(image).getText());
    }
}
