/*
 * Holds the fields of an end-of-ticket barcode: a POS number that reads -1 until set, and an
 * integer parameter that stays null until set.
 */
package com.sytevel.selfscan.barcodeparser.barcodes;

import com.sytevel.selfscan.barcodeparser.MDCBarcode;

public class MDCEndOfTicketBarcode extends MDCBarcode
{
    private Integer posNumber = -1;
    private Integer param;

    public Integer getPosNumber()
    {
        return posNumber;
    }

    public void setPosNumber(Integer posNumber)
    {
        this.posNumber = posNumber;
    }

    public Integer getParam()
    {
        return param;
    }

    public void setParam(Integer param)
    {
        this.param = param;
    }
}
