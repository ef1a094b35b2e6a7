package com.sytevel.selfscan.helpers.namedmatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A regular expression with named groups "(?<name>...)", compiled as a plain numbered pattern:
 * each named group becomes an ordinary capturing group and its name is kept by group number, so
 * the regex engine itself needs no named-group support.
 */
public class MDCNamedPattern {

    private final Pattern pattern;
    private final List<String> groupNames;

    private MDCNamedPattern(Pattern pattern, List<String> groupNames) {
        this.pattern = pattern;
        this.groupNames = groupNames;
    }

    public static MDCNamedPattern compile(String regex) {
        StringBuilder plain = new StringBuilder(regex.length());
        // index i holds the name of group i + 1, null for an unnamed group
        List<String> names = new ArrayList<String>();
        int classDepth = 0;
        for (int i = 0; i < regex.length(); i++) {
            char c = regex.charAt(i);
            if (c == '\\' && i + 1 < regex.length()) {
                plain.append(c).append(regex.charAt(++i));
                continue;
            }
            if (c == '[') {
                classDepth++;
            } else if (c == ']' && classDepth > 0) {
                classDepth--;
            } else if (c == '(' && classDepth == 0) {
                if (!regex.startsWith("?", i + 1)) {
                    names.add(null);
                } else if (regex.startsWith("?<", i + 1) && !regex.startsWith("?<=", i + 1)
                        && !regex.startsWith("?<!", i + 1)) {
                    int close = regex.indexOf('>', i);
                    names.add(regex.substring(i + 3, close));
                    plain.append('(');
                    i = close;
                    continue;
                }
            }
            plain.append(c);
        }
        return new MDCNamedPattern(Pattern.compile(plain.toString()), names);
    }

    public MDCNamedMatcher matcher(CharSequence input) {
        return new MDCNamedMatcher(pattern.matcher(input), groupNames);
    }
}
