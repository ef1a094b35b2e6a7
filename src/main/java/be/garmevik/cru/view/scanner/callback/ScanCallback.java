package be.garmevik.cru.view.scanner.callback;

import android.support.annotation.NonNull;

/**
 * Receives results from a scanner view, one call per scanned barcode.
 */
public interface ScanCallback {
    /**
     * A new barcode is scanned
     * @param barcode The scanned barcode, not null
     */
    void barcodeScanned(@NonNull String barcode);
}
