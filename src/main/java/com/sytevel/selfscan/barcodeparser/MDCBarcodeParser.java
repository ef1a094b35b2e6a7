/*
 * Holds the configured barcode formats in one list per priority inside a lazily created shared
 * instance, and matches scans against them. setFormats, addFormat and removeFormats edit those
 * lists. tryParse walks High, then Normal, then Low, and returns the first barcode a format's
 * parse produces. parse falls back to an item barcode when nothing matches.
 */
package com.sytevel.selfscan.barcodeparser;

import com.sytevel.selfscan.barcodeparser.barcodes.MDCItemBarcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MDCBarcodeParser {
    private static MDCBarcodeParser _instance;
    /**
     * The constructor puts a list for each of the three priorities, and removeFormats() only
     * replaces existing keys, so get never returns null for a BarcodePriority.
     */
    private HashMap<MDCBarcodeFormat.BarcodePriority, ArrayList<MDCBarcodeFormat>> formatsByPriotity;

    //--------------------------------
    // Singleton
    //--------------------------------

    private MDCBarcodeParser() {
        this.formatsByPriotity = new HashMap<>();
        this.formatsByPriotity.put(MDCBarcodeFormat.BarcodePriority.High, new ArrayList<MDCBarcodeFormat>());
        this.formatsByPriotity.put(MDCBarcodeFormat.BarcodePriority.Normal, new ArrayList<MDCBarcodeFormat>());
        this.formatsByPriotity.put(MDCBarcodeFormat.BarcodePriority.Low, new ArrayList<MDCBarcodeFormat>());
    }

    public static MDCBarcodeParser sharedInstance() {
        if (MDCBarcodeParser._instance == null)
            MDCBarcodeParser._instance = new MDCBarcodeParser();
        return MDCBarcodeParser._instance;
    }

    //--------------------------------
    // Configure
    //--------------------------------

    public void setFormats(Class<?> barcodeType, ArrayList<String> rawFormats) {
        // Removing first makes this a replacement: other types' formats stay, and the new ones go
        // to the end of their priority lists.
        this.removeFormats(barcodeType);
        this.addFormats(barcodeType, rawFormats);
    }

    public void removeFormats() {
        for (Map.Entry<MDCBarcodeFormat.BarcodePriority, ArrayList<MDCBarcodeFormat>> mapEntry : this.formatsByPriotity.entrySet()) {
            MDCBarcodeFormat.BarcodePriority key = mapEntry.getKey();
            // Putting onto an existing key does not change the key set, so this entrySet iteration
            // is not disturbed.
            this.formatsByPriotity.put(key, new ArrayList<MDCBarcodeFormat>());
        }
    }

    public void removeFormats(Class<?> barcodeType) {
        for (Map.Entry<MDCBarcodeFormat.BarcodePriority, ArrayList<MDCBarcodeFormat>> mapEntry : this.formatsByPriotity.entrySet()) {
            ArrayList<MDCBarcodeFormat> formats = mapEntry.getValue();
            Iterator<MDCBarcodeFormat> iterator = formats.iterator();
            while (iterator.hasNext()) {
                // Class objects are compared by identity, so formats of subclasses of barcodeType
                // are kept.
                if (iterator.next().getBarcodeType() == barcodeType)
                    iterator.remove();
            }
        }
    }

    public void addFormats(Class<?> barcodeType, ArrayList<String> rawFormats) {
        for (String rawFormat : rawFormats) {
            this.addFormat(barcodeType, rawFormat);
        }
    }

    public void addFormat(Class<?> barcodeType, String rawFormat) {
        // Specs for which create returns null (more than three '|' parts) are skipped without
        // notice.
        MDCBarcodeFormat format = MDCBarcodeFormat.create(barcodeType, rawFormat);
        if (format != null) {
            this.addFormat(format);
        }
    }

    public void addFormat(MDCBarcodeFormat format) {
        // Appended, so earlier formats of the same priority are tried first.
        this.formatsByPriotity.get(format.getPriority()).add(format);
    }

    public ArrayList<MDCBarcodeFormat> getFormats() {
        ArrayList<MDCBarcodeFormat> result = new ArrayList<>();
        // Order follows HashMap iteration, not necessarily High, Normal, Low.
        for (Map.Entry<MDCBarcodeFormat.BarcodePriority, ArrayList<MDCBarcodeFormat>> mapEntry : this.formatsByPriotity.entrySet()) {
            ArrayList<MDCBarcodeFormat> formats = mapEntry.getValue();
            if (formats != null) {
                result.addAll(formats);
            }
        }
        return result;
    }

    public ArrayList<MDCBarcodeFormat> getFormats(Class<?> barcodeType) {
        ArrayList<MDCBarcodeFormat> result = new ArrayList<>();
        for (Map.Entry<MDCBarcodeFormat.BarcodePriority, ArrayList<MDCBarcodeFormat>> mapEntry : this.formatsByPriotity.entrySet()) {
            ArrayList<MDCBarcodeFormat> formats = mapEntry.getValue();
            for (MDCBarcodeFormat format : formats) {
                if (format.getBarcodeType() == barcodeType) {
                    result.add(format);
                }
            }
        }
        return result;
    }

    //--------------------------------
    // Parse
    //--------------------------------

    public MDCBarcode parse(String rawBarcode) {
        MDCBarcode barcode = this.tryParse(rawBarcode);
        if (barcode == null) {
            // No format matched: fall back to a plain item barcode
            barcode = new MDCItemBarcode(rawBarcode);
        }
        return barcode;
    }

    public MDCBarcode tryParse(String rawBarcode) {
        // A High match wins even if a Normal or Low format would also match.
        MDCBarcode barcode = this.tryParse(rawBarcode, this.formatsByPriotity.get(MDCBarcodeFormat.BarcodePriority.High));
        if (barcode == null) {
            barcode = this.tryParse(rawBarcode, this.formatsByPriotity.get(MDCBarcodeFormat.BarcodePriority.Normal));
        }
        if (barcode == null) {
            barcode = this.tryParse(rawBarcode, this.formatsByPriotity.get(MDCBarcodeFormat.BarcodePriority.Low));
        }
        return barcode;
    }

    /**
     * Returns the first non-null result in list order; null when formats is null or nothing
     * matches.
     */
    public MDCBarcode tryParse(String rawBarcode, ArrayList<MDCBarcodeFormat> formats) {
        if (formats != null) {
            for (MDCBarcodeFormat format : formats) {
                MDCBarcode barcode = format.parse(rawBarcode);
                if (barcode != null) {
                    return barcode;
                }
            }
        }
        return null;
    }

    public boolean hasBarcodeFormats() {
        return !this.getFormats().isEmpty();
    }
}
