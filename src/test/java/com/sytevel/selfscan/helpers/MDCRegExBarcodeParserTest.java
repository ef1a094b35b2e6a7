/*
 * Checks parseUsingDefinition with a definition of a named-group pattern, then a semicolon, then a
 * replacement: a match returns true and fills the dictionary by group name and the converted
 * string from the replacement.
 */
package com.sytevel.selfscan.helpers;

import org.junit.Test;

import java.util.Dictionary;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MDCRegExBarcodeParserTest {

    @Test
    public void legacyDefinitionFillsNamedFieldsAndReplacement() {
        // a legacy (offline database) definition; the optional group FLAG takes no part here
        String definition = "^27(?<STORE>\\d{3})(?<FLAG>x)?(?:\\d{4})(?<POSNUMBER>\\d{4})$;${POSNUMBER}-${STORE}";
        AtomicReference<String> converted = new AtomicReference<>();
        AtomicReference<Dictionary<String, String>> fields = new AtomicReference<>();

        // 2712300000042 splits as 27, STORE 123, no FLAG, 0000 for the unnamed group and POSNUMBER
        // 0042, so the replacement gives 0042-123.
        assertTrue(new MDCRegExBarcodeParser("2712300000042").parseUsingDefinition(definition, converted, fields));
        assertEquals("0042", fields.get().get("POSNUMBER"));
        assertEquals("123", fields.get().get("STORE"));
        // A group that took no part in the match is stored as an empty string.
        assertEquals("", fields.get().get("FLAG"));
        assertEquals("0042-123", converted.get());

        // The pattern needs a leading 27, so a barcode starting 54 returns false.
        assertFalse(new MDCRegExBarcodeParser("5410000000019").parseUsingDefinition(definition, converted, fields));
    }
}
