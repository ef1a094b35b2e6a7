/*
 * Decodes barcodes from camera preview frames with a single ZBar ImageScanner. The scanner is set
 * up once in the private constructor, limited to EAN-13 and QR codes. parseFrame then rotates
 * portrait frames, wraps the bytes as a grey image, scans it and returns the first decoded symbol.
 * The static block loads the iconv native library when the class is initialized, before any
 * scanner exists.
 */
package be.garmevik.cru.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/*
QrReader using zBarScanner
 */
public class ZBarScannerWrapper {

    private static ZBarScannerWrapper mInstance;

    /**
     * Only these formats are re-enabled after the constructor switches every symbology off.
     */
    private BarcodeFormat[] mSupportedFormats = {
            BarcodeFormat.EAN13,
            BarcodeFormat.QRCODE
    };
    private ImageScanner mImageScanner;

    static {
        /**
         * Load required libiconv
         */
        System.loadLibrary("iconv");
    }

    private ZBarScannerWrapper() {
        mImageScanner = new ImageScanner();
        // Symbol id 0 applies the setting to all symbologies. Disabling everything must come
        // before the loop, or the blanket ENABLE 0 would also switch off the two formats.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3);
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3);
        mImageScanner.setConfig(0, Config.ENABLE, 0);
        for( BarcodeFormat format: mSupportedFormats) {
            mImageScanner.setConfig(format.getId(), Config.ENABLE, 1);
        }
    }

    public static ZBarScannerWrapper getInstance() {
        if(mInstance == null)
            mInstance = new ZBarScannerWrapper();
        return mInstance;
    }

    /**
     * Returns null when no symbol is found or any exception occurs. If symbols are found but all
     * have empty data, a Result without contents is returned.
     */
    @Nullable
    public Result parseFrame(@NonNull Context context, @NonNull byte[] data, @NonNull Camera camera) {

        Result rawResult = null;
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            int imageWidth = size.width;
            int imageHeight = size.height;

            // In portrait the preview buffer is still landscape, so the luminance plane is rotated
            // 90 degrees clockwise. Pixel (x, y) moves to row x, column height-1-y. With width 4
            // and height 3, source index 0 goes to 0*3+3-0-1 = 2.
            if(DisplayUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                // Only the first width*height bytes are copied. Any further bytes in data stay
                // zero in the rotated buffer.
                byte[] rotatedData = new byte[data.length];
                for (int y = 0; y < imageHeight; y++) {
                    for (int x = 0; x < imageWidth; x++)
                        rotatedData[x * imageHeight + imageHeight - y - 1] = data[x + y * imageWidth];
                }
                // Width and height swap because rows and columns traded places in the rotation.
                int tmp = imageWidth;
                imageWidth = imageHeight;
                imageHeight = tmp;
                data = rotatedData;
            }

            // "Y800" tells ZBar to read the bytes as 8-bit grey, one byte per pixel.
            Image barcode = new Image(imageWidth, imageHeight, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols decoded, so zero means nothing was found.
            int result = mImageScanner.scanImage(barcode);

            if (result != 0) {
                SymbolSet syms = mImageScanner.getResults();
                rawResult = new Result();
                // The first symbol with non-empty data wins; its ZBar type id is mapped back to a
                // BarcodeFormat.
                for (Symbol sym : syms) {
                    String symData = sym.getData();
                    if (!TextUtils.isEmpty(symData)) {
                        rawResult.setContents(symData);
                        rawResult.setBarcodeFormat(BarcodeFormat.getFormatById(sym.getType()));
                        break;
                    }
                }
            }
        } catch(Exception e) {
            // Any failure is logged and reported to the caller as null.
            ServiceProvider.get(LoggingService.class).log("Ex while parsing camera frame");
            ServiceProvider.get(LoggingService.class).log(e);
            rawResult = null;
        }

        return rawResult;
    }

}
