package be.garmevik.cru.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import rx.Observable;
import rx.Subscriber;

/**
 * QR code images, encoded with ZXing.
 */
public class QR {

    private static final int SIZE = 512;

    /**
     * Encodes the content as a square QR code bitmap in the given colours (#RRGGBB or #AARRGGBB).
     * Nothing runs until subscription; empty content ends the stream with an error.
     */
    public static Observable<Bitmap> setQRCode(final String content, final String foreground, final String background) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
                    int fg = Color.parseColor(foreground);
                    int bg = Color.parseColor(background);
                    int width = matrix.getWidth();
                    int height = matrix.getHeight();
                    int[] pixels = new int[width * height];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            pixels[y * width + x] = matrix.get(x, y) ? fg : bg;
                        }
                    }
                    subscriber.onNext(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
