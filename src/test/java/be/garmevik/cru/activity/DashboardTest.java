package be.garmevik.cru.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.DashboardFragment;
import be.garmevik.cru.app.AppDriver;
import be.garmevik.cru.testing.ReplacementServers;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.selfscan.SelfScanServer;

import static be.garmevik.cru.app.AppDriver.CARD;
import static be.garmevik.cru.app.AppDriver.EMAIL;
import static be.garmevik.cru.app.AppDriver.PASSWORD;
import static be.garmevik.cru.app.AppDriver.endTest;
import static be.garmevik.cru.app.AppDriver.shop;
import static be.garmevik.cru.app.AppDriver.shows;
import static be.garmevik.cru.app.AppDriver.tripId;
import static be.garmevik.cru.app.AppDriver.waitFor;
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

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @After
    public void tearDown() throws Exception {
        endTest();
    }

    @Test
    public void firstRunShowsTheTutorialAndSkippingItTheDashboard() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) new AppDriver().login(EMAIL, PASSWORD).launch();
        assertTrue(dashboard.isTutorialActive());
        assertTrue(shows(dashboard, dashboard.getString(R.string.tutorial_title_1)));

        dashboard.findViewById(R.id.btn_skip).performClick();
        AppDriver.idle();
        assertFalse(dashboard.isTutorialActive());
        assertFalse(shows(dashboard, dashboard.getString(R.string.tutorial_title_1)));
        assertTrue(dashboard.getCurrentFragment() instanceof DashboardFragment);
        // its in-store check starts a trip: let it, so that the end of the test can end it
        waitFor(() -> tripId() != null);
    }

    @Test
    public void inStoreTheScanPanelOpensAndATripStarts() throws Exception {
        Activity dashboard = shop();
        assertTrue(shows(dashboard, dashboard.getString(R.string.lbl_hold_to_scan)));
        assertTrue(shows(dashboard, dashboard.getString(R.string.lbl_basket_empty)));
        SelfScanServer.Session session = servers.selfScan.getSession(tripId());
        assertEquals(CARD, session.getCardNumber());
        assertEquals(SelfScanServer.STARTED, session.getStatus());
    }

    @Test
    public void selfScanServerNotAnsweringShowsTheCannotConnectPanel() throws Exception {
        AppDriver driver = new AppDriver().login(EMAIL, PASSWORD);
        servers.selfScan.stop();
        final Activity dashboard = driver.launch();
        dashboard.findViewById(R.id.btn_skip).performClick();
        waitFor(() -> shows(dashboard, dashboard.getString(R.string.lbl_cannot_connect)));
        assertNull(dashboard.findViewById(R.id.btn_scan));
    }

    @Test
    public void withoutACardTheNoCardPanelShows() throws Exception {
        final Activity dashboard = new AppDriver().login("an.janssens@example.com", "wachtwoord").launch();
        dashboard.findViewById(R.id.btn_skip).performClick();
        waitFor(() -> shows(dashboard, dashboard.getString(R.string.lbl_no_cru_card)));
        assertNull(dashboard.findViewById(R.id.btn_scan));
        assertNull(tripId());
    }

    @Test
    public void cardShowsAsAQrCodeOfTheCardNumber() throws Exception {
        final Activity dashboard = shop();
        dashboard.findViewById(R.id.bar_card).performClick();
        waitFor(() -> dashboard.findViewById(R.id.imgQRCode) != null
                && ((ImageView) dashboard.findViewById(R.id.imgQRCode)).getDrawable() != null);
        assertTrue(shows(dashboard, dashboard.getString(R.string.lbl_qr_title)));

        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dashboard.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // black on transparent, as seen on the white panel
            int a = Color.alpha(pixels[i]);
            int grey = (Color.red(pixels[i]) * a + 255 * (255 - a)) / 255;
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(CARD, new QRCodeReader().decode(image).getText());
    }
}
