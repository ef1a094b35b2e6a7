/*
 * Price barcode variant whose constructor marks every instance as unique.
 */
package com.sytevel.selfscan.barcodeparser.barcodes;

public class MDCPriceBarcodeUnique extends MDCPriceBarcode
{
    public MDCPriceBarcodeUnique()
    {
        super();
        setUnique(true);
    }
}
