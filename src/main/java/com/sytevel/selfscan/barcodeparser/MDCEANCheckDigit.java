/*
 * Computes an EAN-style check digit for the digits left of a position. Going left, digits are
 * weighted 3, 1, 3, ... and the result is (10 - sum mod 10) mod 10. It stops at the first
 * non-digit, at the start of the string, or after maxCharacters digits.
 */
package com.sytevel.selfscan.barcodeparser;

public class MDCEANCheckDigit {
    public static char computeCheckDigit(String barcode, int checkDigitindex, int maxCharacters) {
        int sum = 0;
        int weight = 3;
        char digit;
        for (int index = checkDigitindex - 1; (index >= 0) && (checkDigitindex - index <= maxCharacters); index--) {
            digit = barcode.charAt(index);
            if (Character.isDigit(digit)) {
                sum += (digit - '0') * weight;
                weight = 4 - weight;
            } else {
                break;
            }
        }

        int remainder = (sum % 10);
        int checkDigitValue;
        if (remainder == 0)
            checkDigitValue = 0;
        else
            checkDigitValue = 10 - (sum % 10);
        return (char) ('0' + checkDigitValue);
    }
}
