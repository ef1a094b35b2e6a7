/*
 * Formats prices with French-locale two-decimal numbers, and weights as grams or kilograms.
 */
package be.garmevik.cru.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils {
    private static DecimalFormat mWeightFormat = new DecimalFormat("0.000");

    /**
     * Takes cents, so 1250 becomes "12,50".
     */
    public static String toDecimal100(double decimalPrice) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.FRENCH);
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        // Trim only strips the ends; the French grouping separator stays inside larger amounts.
        return formatter.format(decimalPrice / 100).trim();
    }

    public static String toDecimal(double decimalPrice) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.FRENCH);
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        return formatter.format(decimalPrice).trim();
    }

    public static String prettifyWeight(int weight) {
        // Values below 1000 show as grams, such as "750 g". Others become kilograms with three
        // decimals and no unit, so 1500 gives "1.500" or "1,500" depending on the default locale.
        return weight < 1000 ? weight + " g" : mWeightFormat.format(weight / 1000.0);
    }
}
