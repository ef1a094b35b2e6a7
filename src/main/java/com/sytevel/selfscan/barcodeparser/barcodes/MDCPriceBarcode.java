/*
 * Item barcode whose price carries an extra trailing digit in priceEnd; getPrice shifts the base
 * price one place and appends that digit.
 */
package com.sytevel.selfscan.barcodeparser.barcodes;

public class MDCPriceBarcode extends MDCItemBarcode
{
    private Double priceEnd;

    @Override
    public Double getPrice()
    {
        Double combinedValue = super.getPrice();
        if (combinedValue != null && priceEnd != null)
            combinedValue = combinedValue * 10 + priceEnd.intValue();
        return combinedValue;
    }

    public Double getPriceEnd() {
        return priceEnd;
    }

    public void setPriceEnd(Double priceEnd) {
        this.priceEnd = priceEnd;
    }
}
