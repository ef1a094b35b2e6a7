package be.garmevik.cru.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QRTest {

    @Test
    public void loyaltyCardQrCodeReadsBackAsTheCardNumber() throws Exception {
        // the colours QRFragment passes: black on transparent
        Bitmap bitmap = QR.setQRCode("5412345678908", "#000000", "#00FFFFFF").toBlocking().first();

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // as shown on a white screen
            int a = Color.alpha(pixels[i]);
            int grey = (Color.red(pixels[i]) * a + 255 * (255 - a)) / 255;
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals("5412345678908", new QRCodeReader().decode(image).getText());
    }
}
