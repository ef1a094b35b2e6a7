/*
 * Marker subtype of MDCBarcode that adds no fields or behaviour.
 */
package com.sytevel.selfscan.barcodeparser.barcodes;

import com.sytevel.selfscan.barcodeparser.MDCBarcode;

public class MDCHostessBarcode extends MDCBarcode {
}
