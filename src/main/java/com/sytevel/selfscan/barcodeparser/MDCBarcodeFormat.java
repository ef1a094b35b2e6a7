/*
 * Describes one barcode layout built from a text spec and matches scanned strings against it.
 * create reads up to three '|'-separated parts: a mask with optional '*' and priority suffixes,
 * comma-separated field definitions, and an optional referrer mask. parse checks a scan position
 * by position against the mask and gathers the characters under each letter. It then converts and
 * validates those per field, instantiates the configured barcode class and composes its referrer.
 * These steps run in a fixed order over the masks, fields and flags that create stored:
 * parseRawValues, field conversion, checkLimits, then composeReferrer fed by rawValuesWithBarcode.
 */
package com.sytevel.selfscan.barcodeparser;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MDCBarcodeFormat {
    public static final String TAG = "MDCBarcodeFormat";
    /**
     * parse creates one instance of this class per match through newInstance, so it needs an
     * accessible no-argument constructor and must be an MDCBarcode subtype.
     */
    private Class<?> barcodeType;
    private BarcodePriority priority;
    /**
     * Digits are literal, 'c' marks a check digit and any other character names a field whose
     * characters it collects; its length is the exact length a scan must have after optional
     * truncation.
     */
    private String barcodeMask;
    /**
     * Layout used to rebuild the referrer from field values; it is the barcode mask when the spec
     * has no third part.
     */
    private String referrerMask;
    private Boolean trimReferrer;
    private ArrayList<MDCBarcodeField> fields;
    /**
     * Set by a trailing '*' on the mask: longer scans are cut to the mask length before matching.
     */
    private boolean shouldIgnoreTrailingCharacters;

    //--------------------------------
    // Creation
    //--------------------------------

    public static enum BarcodePriority {
        /**
         * MDCBarcodeParser.tryParse tries the High list first, then Normal, then Low.
         */
        High(1),
        Normal(2),
        Low(3);

        private int value;

        BarcodePriority(int value) {
            this.setValue(value);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Returns null when the spec has more than three '|' parts. Whitespace anywhere in the spec is
     * removed first.
     */
    @SuppressLint("DefaultLocale")
    public static MDCBarcodeFormat create(Class<?> barcodeType, String rawFormat) {
        MDCBarcodeFormat result = null;
        rawFormat = removeWhitespace(rawFormat);
        BarcodePriority priority = BarcodePriority.Normal;
        ArrayList<MDCBarcodeField> fields = new ArrayList<>();
        // split drops trailing empty strings, so 'mask|' counts as one part.
        String[] parts = rawFormat.split("\\|");
        if (parts.length <= 3) {
            // Mask
            String barcodeMask = parts[0];

            // Priority
            if (barcodeMask.endsWith("+")) {
                priority = BarcodePriority.High;
                barcodeMask = barcodeMask.substring(0, barcodeMask.length() - 1);
            } else if (barcodeMask.endsWith("-")) {
                priority = BarcodePriority.Low;
                barcodeMask = barcodeMask.substring(0, barcodeMask.length() - 1);
            }

            // Ignore trailing characters
            boolean shouldIgnoreTrailingCharacters = false;
            // This runs after the priority suffix was stripped, so a spec combining both must read
            // like '2PPPPc*+'.
            if (barcodeMask.endsWith("*")) {
                shouldIgnoreTrailingCharacters = true;
                barcodeMask = barcodeMask.substring(0, barcodeMask.length() - 1);
            }

            // Fields
            if (parts.length > 1 && parts[1].length() > 0) {
                String[] rawFields = parts[1].split(",");
                for (int i = 0; i < rawFields.length; i++) {
                    String rawField = rawFields[i];
                    // Each field gets the mask with its '*', '+' and '-' suffixes already removed.
                    MDCBarcodeField field = MDCBarcodeField.create(rawField, barcodeMask);
                    fields.add(field);
                }
            }

            // Referrer mask
            String referrerMask;
            boolean trimReferrer = false;
            if (parts.length > 2) {
                referrerMask = parts[2];
                // Case-insensitive 'trim(...)' wrapper; substring(5, length - 1) removes 'trim('
                // and the closing ')', so 'trim(0PPPPc)' gives mask '0PPPPc' with trimming on.
                if (referrerMask.toLowerCase().startsWith("trim(") && referrerMask.toLowerCase().endsWith(")")) {
                    trimReferrer = true;
                    referrerMask = referrerMask.substring(5, referrerMask.length() - 1);
                }
            } else {
                referrerMask = barcodeMask;
            }

            result = new MDCBarcodeFormat();
            result.setPriority(priority);
            result.setBarcodeType(barcodeType);
            result.setBarcodeMask(barcodeMask);
            result.setReferrerMask(referrerMask);
            result.setTrimReferrer(trimReferrer);
            result.setShouldIgnoreTrailingCharacters(shouldIgnoreTrailingCharacters);
            result.setFields(fields);
        }

        return result;
    }

    private static String removeWhitespace(String input) {
        StringBuilder result = new StringBuilder();
        for (char ch : input.toCharArray()) {
            if (!Character.isWhitespace(ch)) {
                result.append(ch);
            }
        }
        return result.toString();
    }

    //--------------------------------
    // Matching
    //--------------------------------

    public MDCBarcode parse(String rawBarcode) {
        // Returns null on a wrong length, a literal or check-digit mismatch, a field mask failure,
        // a limit violation, or when newInstance throws one of the two caught exceptions.
        if (rawBarcode == null)
            return null;

        String identification = rawBarcode;
        if (this.barcodeMask != null && this.barcodeMask.length() > 0 && rawBarcode.length() > 0) {
            // Only longer scans are cut; a shorter scan keeps its length and is rejected below.
            if (this.shouldIgnoreTrailingCharacters) {
                if (rawBarcode.length() > this.barcodeMask.length()) {
                    identification = rawBarcode.substring(0, this.barcodeMask.length());
                }
            }
        }

        if (identification.length() != this.barcodeMask.length())
            return null;

        MDCBarcode result = null;
        HashMap<String, String> rawValues = this.parseRawValues(identification);
        if (rawValues != null) {
            HashMap<String, Double> values = new HashMap<>();
            for (MDCBarcodeField field : this.fields) {
                String rawValue = null;
                if (field.getIndicator() != null) {
                    rawValue = rawValues.get(field.getIndicator());
                }
                if (rawValue != null) {
                    if (field.getMask() != null) {
                        // The field mask is a wildcard pattern over the collected text, so mask
                        // '1*' rejects '023'.
                        if (!MDCWildcard.isMatch(rawValue, field.getMask())) {
                            return null;
                        }
                    }
                    values.put(field.getName(), MDCBarcodeField.parseDouble(rawValue, field.getDecimals()));
                } else if (field.getFixedValue() != null) {
                    values.put(field.getName(), field.getFixedValue());
                } else if (field.getMask() != null) {
                    if (!MDCWildcard.isMatch("", field.getMask())) {
                        return null;
                    }
                }
            }
            // Passing true also rejects scans where a field that has a minimum got no value.
            if (!this.checkLimits(values, true)) {
                return null;
            }
            try {
                result = (MDCBarcode) this.barcodeType.newInstance();
                result.setValues(values);
                result.setRawFields(rawValues);
                result.setFormat(this);
                result.setOriginalBarcode(rawBarcode);

                String originalReferrer;
                // Runs after setValues and setRawFields because the referrer is built from what
                // the new barcode reports.
                originalReferrer = composeReferrer(this.referrerMask, this.rawValuesWithBarcode(result));
                result.setOriginalReferrer(originalReferrer);
            } catch (InstantiationException | IllegalAccessException ignored) {
            }
        }
        return result;
    }

    /**
     * Walks scan and mask in step, both of the same length, and returns each letter's characters
     * in order, or null at the first mismatch. Example: mask '2PPPc' with scan '21234' gives
     * {P='123'}. The check digit over '2123' is 3*3+2*1+1*3+2*1=16, so 10-6=4, which matches.
     */
    private HashMap<String, String> parseRawValues(String rawBarcode) {
        HashMap<String, String> rawValues = new HashMap<>();
        for (int i = 0; i < rawBarcode.length(); i++) {
            char currentCharacter = rawBarcode.charAt(i);
            char indicator = this.barcodeMask.charAt(i);
            // A 'c' position only verifies and stores nothing; at most 12 preceding digits are
            // weighted. A 'c' holding a non-digit falls through to the letter branch.
            if (indicator == 'c' && Character.isDigit(currentCharacter)) {
                char checkDigit = MDCEANCheckDigit.computeCheckDigit(rawBarcode.substring(0, i), i, 12);
                if (checkDigit != currentCharacter) {
                    return null;
                }
            }
            else if (!Character.isDigit(indicator)) {
                // Accepts any digit or the letter itself and appends it to that letter's string,
                // so separate runs of one letter join in order.
                if (Character.isDigit(currentCharacter) || indicator == currentCharacter) {
                    String currentValue = rawValues.get(Character.toString(indicator));
                    if (currentValue == null)
                        currentValue = "";
                    rawValues.put(Character.toString(indicator), currentValue + Character.toString(currentCharacter));
                } else {
                    return null;
                }
            } else {
                if (this.barcodeMask.charAt(i) != currentCharacter)
                    return null;
            }
        }
        return rawValues;
    }

    /**
     * Returns false at the first field with a present value unequal to its fixed value or outside
     * [min, max]. With checkAllFields set, a missing value for a field that has a minimum also
     * returns false. With min 1.0 and max 5.0, a value of 0.5 fails and 5.0 passes.
     */
    private boolean checkLimits(HashMap<String, Double> values, boolean checkAllFields) {
        boolean result = false;
        for (MDCBarcodeField field : this.fields) {
            Double valueFromBarcode = values.get(field.getName());
            // True here means the field failed its check.
            boolean shouldCompareLimits;
            if (valueFromBarcode != null) {
                shouldCompareLimits =
                        (field.getFixedValue() != null && !valueFromBarcode.equals(field.getFixedValue()))
                                || (field.getMinValue() != null && valueFromBarcode.compareTo(field.getMinValue()) < 0)
                                || (field.getMaxValue() != null && valueFromBarcode.compareTo(field.getMaxValue()) > 0);
            } else {
                shouldCompareLimits = checkAllFields && field.getMinValue() != null;
            }
            if (shouldCompareLimits) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Fills the mask right to left, taking each letter's characters from the end of its string.
     * Values end up right-aligned and are padded with '0' once used up; letters without an entry
     * and literal digits are copied as they are. Each 'c' then becomes the check digit of the
     * characters before it. Example: mask '2PPPPc' with {P='123'} gives '20123c'. The sum over
     * '20123' is 3*3+2*1+1*3+0*1+2*3=20, so the result is '201230'.
     */
    private String composeReferrer(String mask, HashMap<String, String> rawValues) {
        char[] rawCharacters = new char[mask.length()];
        int i;
        for (i = mask.length() - 1; i >= 0; i--) {
            char currentCharacter = mask.charAt(i);
            if (!Character.isDigit(currentCharacter)) {
                String key = Character.toString(mask.charAt(i));
                String rawValue = rawValues.get(key);
                if (rawValue == null) {
                    rawCharacters[i] = currentCharacter;
                } else if (rawValue.length() == 0) {
                    rawCharacters[i] = '0';
                } else {
                    rawCharacters[i] = rawValue.charAt(rawValue.length() - 1);
                    rawValue = rawValue.substring(0, rawValue.length() - 1);
                    // The caller's map is consumed: each character used is removed from its entry.
                    rawValues.put(key, rawValue);
                }
            } else {
                rawCharacters[i] = mask.charAt(i);
            }
        }
        for (i = 0; i < rawCharacters.length; i++) {
            if (mask.charAt(i) == 'c') {
                String rawBarcode = new String(rawCharacters);
                // Weights digits back to the first non-digit or the start, with no 12-digit cap.
                char checkDigit = MDCEANCheckDigit.computeCheckDigit(rawBarcode.substring(0, i), i, rawBarcode.length());
                rawCharacters[i] = checkDigit;
            }
        }
        String referrer = new String(rawCharacters);
        if (this.trimReferrer && referrer != null && referrer.length() > 0) {
            // The lookahead keeps the last character, so '000' becomes '0' and '00123' becomes
            // '123'.
            referrer = referrer.replaceFirst("^0+(?!$)", "");
        }
        return referrer;
    }

    /**
     * Each field value is scaled by 10^decimals and truncated to an int, so 1.25 with 2 decimals
     * gives '125'; composeReferrer zero-pads it back to the mask width. Raw groups with no field
     * value are then copied unchanged.
     */
    private HashMap<String, String> rawValuesWithBarcode(MDCBarcode barcode) {
        HashMap<String, String> rawValues = new HashMap<>();
        for (MDCBarcodeField field : this.fields) {
            if (field.getIndicator() != null) {
                String key = barcode.keyNameForFieldName(field.getName());
                Double value = barcode.getValue(key);
                if (value != null) {
                    int intValue = field.getDecimals() > 0 ? BigDecimal.valueOf(value).movePointRight(field.getDecimals()).intValue() : value.intValue();
                    rawValues.put(field.getIndicator(), "" + intValue);
                }
            }
        }
        for (Map.Entry<String, String> mapEntry : barcode.getRawFields().entrySet()) {
            String key = mapEntry.getKey();
            String value = rawValues.get(key);
            if (value == null) {
                value = mapEntry.getValue();
                rawValues.put(key, value);
            }
        }
        return rawValues;
    }

    //--------------------------------
    // Accessors
    //--------------------------------

    public Class<?> getBarcodeType() {
        return this.barcodeType;
    }

    public void setBarcodeType(Class<?> barcodeType) {
        this.barcodeType = barcodeType;
    }

    public BarcodePriority getPriority() {
        return this.priority;
    }

    public void setPriority(BarcodePriority priority) {
        this.priority = priority;
    }

    public String getBarcodeMask() {
        return this.barcodeMask;
    }

    public void setBarcodeMask(String barcodeMask) {
        this.barcodeMask = barcodeMask;
    }

    public String getReferrerMask() {
        return this.referrerMask;
    }

    public void setReferrerMask(String referrerMask) {
        this.referrerMask = referrerMask;
    }

    public Boolean getTrimReferrer() {
        return this.trimReferrer;
    }

    public void setTrimReferrer(Boolean trimReferrer) {
        this.trimReferrer = trimReferrer;
    }

    public ArrayList<MDCBarcodeField> getFields() {
        return this.fields;
    }

    public void setFields(ArrayList<MDCBarcodeField> fields) {
        this.fields = fields;
    }

    public boolean getShouldIgnoreTrailingCharacters() {
        return shouldIgnoreTrailingCharacters;
    }

    public void setShouldIgnoreTrailingCharacters(boolean shouldIgnoreTrailingCharacters) {
        this.shouldIgnoreTrailingCharacters = shouldIgnoreTrailingCharacters;
    }
}
