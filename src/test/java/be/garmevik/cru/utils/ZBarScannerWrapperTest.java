package be.garmevik.cru.utils;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.dm7.barcodescanner.zbar.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ZBarScannerWrapperTest {

    private static final String EAN = "5412345678908";

    @Test
    public void ean13InACameraFrameIsDecoded() throws Exception {
        BitMatrix bars = new EAN13Writer().encode(EAN, BarcodeFormat.EAN_13, 240, 80);
        int w = bars.getWidth(), h = bars.getHeight();

        // The screen is portrait, so the wrapper turns the landscape camera frame a quarter
        // clockwise: bars upright on screen lie across the frame.
        byte[] upright = new byte[w * h];
        byte[] sideways = new byte[w * h];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                upright[y * h + x] = bars.get(w - 1 - y, x) ? 0 : (byte) 255;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                sideways[y * w + x] = bars.get(x, y) ? 0 : (byte) 255;
            }
        }

        Result result = parse(upright, h, w);
        assertEquals(EAN, result.getContents());
        assertEquals(13, result.getBarcodeFormat().getId());
        // zbar reads columns as well as rows: a barcode turned on the screen is found too
        assertEquals(EAN, parse(sideways, w, h).getContents());
        // nothing in the frame
        assertNull(parse(new byte[w * h], w, h));
    }

    private static Result parse(byte[] frame, int width, int height) {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        Result result = ZBarScannerWrapper.getInstance().parseFrame(RuntimeEnvironment.getApplication(), frame, camera);
        camera.release();
        return result;
    }
}
