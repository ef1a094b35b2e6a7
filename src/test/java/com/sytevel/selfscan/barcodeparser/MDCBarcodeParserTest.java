/*
 * Checks MDCBarcodeParser's shared instance: with one end-of-ticket format set, a matching code
 * becomes an MDCEndOfTicketBarcode carrying its POS number, and a code that fits no format becomes
 * an MDCItemBarcode.
 */
package com.sytevel.selfscan.barcodeparser;

import com.sytevel.selfscan.barcodeparser.barcodes.MDCEndOfTicketBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCItemBarcode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MDCBarcodeParserTest {

    /**
     * The parser is a shared instance, so its formats would otherwise carry over into later tests.
     */
    @After
    public void tearDown() {
        MDCBarcodeParser.sharedInstance().removeFormats();
    }

    @Test
    public void endOfTicketBarcodeCarriesThePosNumber() {
        MDCBarcodeParser parser = MDCBarcodeParser.sharedInstance();
        parser.setFormats(MDCEndOfTicketBarcode.class,
                new ArrayList<>(Collections.singletonList("27XXXXXXXPPPP|P(PosNumber)")));

        // 27, then seven digits at the X places, then 0042 at the four P places, which is read as
        // 42.
        MDCBarcode barcode = parser.parse("2700000000042");
        assertTrue(barcode instanceof MDCEndOfTicketBarcode);
        assertEquals(Integer.valueOf(42), ((MDCEndOfTicketBarcode) barcode).getPosNumber());

        // a product code matches no end-of-ticket definition and stays an item
        assertTrue(parser.parse("5411111111111") instanceof MDCItemBarcode);
    }
}
