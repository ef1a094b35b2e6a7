/*
 * Checks email addresses against two different patterns and validates EAN-13 barcode check digits.
 */
package be.garmevik.cru.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {

    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static boolean isEAN13(String target) {
        boolean result = false;

        // Any other length is false. A non-digit character makes getIntFromCharacter throw, which
        // is swallowed, leaving the result false.
        if (target.length() == 13) {
            try {
                int check = getIntFromCharacter(target.charAt(12));
                int sumEven = getIntFromCharacter(target.charAt(1)) + getIntFromCharacter(target.charAt(3)) + getIntFromCharacter(target.charAt(5)) + getIntFromCharacter(target.charAt(7)) + getIntFromCharacter(target.charAt(9)) + getIntFromCharacter(target.charAt(11));
                int sumOdd = getIntFromCharacter(target.charAt(0)) + getIntFromCharacter(target.charAt(2)) + getIntFromCharacter(target.charAt(4)) + getIntFromCharacter(target.charAt(6)) + getIntFromCharacter(target.charAt(8)) + getIntFromCharacter(target.charAt(10));
                // Digits at odd one-based positions count once and those at even positions count
                // three times. For 4006381333931 this gives 20+23*3=89, so rest=(10-9)%10=1,
                // matching the final digit.
                int subtotal = sumOdd + sumEven * 3;
                // The outer modulo turns a subtotal that is a multiple of 10 into check digit 0
                // instead of 10.
                int rest = (10 - subtotal % 10) % 10;

                result = (check == rest);
            } catch (Exception nfe) {

            }
        }

        return result;
    }

    private static int getIntFromCharacter(char character) {
        return Integer.valueOf(String.valueOf(character));
    }

    public static boolean isEmail(String target) {
        // matches() needs the whole string to fit, and the top-level part allows only 2 to 4
        // letters. A null target throws.
        Pattern pattern = Pattern.compile("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
        Matcher matcher = pattern.matcher(target);

        return matcher.matches();
    }
}
