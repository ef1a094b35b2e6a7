/*
 * Matches text against a pattern in which '*' stands for any run of characters and '?' for exactly
 * one, optionally ignoring case. isMatch splits at the first '*' and checks the literal prefix
 * with isMatchSimple. It then recurses on suffixes of the remaining input for the rest of the
 * pattern.
 */
package com.sytevel.selfscan.barcodeparser;

public class MDCWildcard {
    public static boolean isMatch(String input, String pattern)
    {
        return isMatch(input, pattern, false);
    }

    public static boolean isMatch(String input, String pattern, boolean ignoreCase)
    {
        if (input == null)
            throw new NullPointerException("input must not be null");
        if (pattern == null)
            throw new NullPointerException("pattern must not be null");

        int asteriksIndex = pattern.indexOf('*');
        if (asteriksIndex >= 0)
        {
            // Simple check before asteriks
            if (asteriksIndex > 0)
            {
                if (input.length() < asteriksIndex || !isMatchSimple(input.substring(0, asteriksIndex), pattern.substring(0, asteriksIndex), ignoreCase))
                    return false;
                input = input.substring(asteriksIndex);
                pattern = pattern.substring(asteriksIndex);
            }
            // Drops the '*' itself; for '1*5' against '12345', '1' is checked, then '5' is tried
            // against suffixes starting at '5'.
            pattern = pattern.substring(1);

            // Non-asteriks length in pattern
            int nonAsterisk = 0;
            for (int i = 0; i < pattern.length(); i++)
            {
                if (pattern.charAt(i) != '*')
                    nonAsterisk++;
            }

            // Try every suffix of the input that is long enough for the rest of the pattern
            for (int i = input.length() - nonAsterisk; i >= 0; i--)
            {
                // If the remaining input is shorter than the pattern's non-'*' characters, the
                // loop never runs and the match fails.
                if (isMatch(input.substring(i), pattern, ignoreCase))
                    return true;
            }

            return false;
        }
        else
        {
            return isMatchSimple(input, pattern, ignoreCase);
        }
    }

    private static boolean isMatchSimple(String input, String pattern, boolean ignoreCase) {
        boolean result;
        if (input.length() != pattern.length())
        {
            result = false;
        }
        else
        {
            char[] mask = input.toCharArray();
            int questionIndex = pattern.indexOf('?');
            while (questionIndex >= 0)
            {
                // Each '?' overwrites the input character at the same index, so those positions
                // compare equal whatever they hold.
                mask[questionIndex] = '?';
                questionIndex = pattern.indexOf('?', questionIndex + 1);
            }
            result = ignoreCase ? new String(mask).equalsIgnoreCase(pattern) : new String(mask).equals(pattern);
        }
        return result;
    }
}
