/*
 * Parses a weight string and renders it with three decimals, a comma separator and " kg", so "1.5"
 * becomes "1,500 kg". Unparseable input throws NumberFormatException.
 */
package be.garmevik.cru.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Formatting {

    public static String formatWeight(String weightS) {


        double weight = Double.parseDouble(weightS);

        DecimalFormat df = new DecimalFormat("0.000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        df.setDecimalFormatSymbols(dfs);

        String weightDec = df.format(weight);

        return weightDec + " kg";
    }

}
