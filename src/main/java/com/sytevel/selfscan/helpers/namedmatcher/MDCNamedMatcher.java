package com.sytevel.selfscan.helpers.namedmatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Matcher of an {@link MDCNamedPattern}: the groups can be read by name as well as by number.
 */
public class MDCNamedMatcher implements NamedMatchResult {

    private final Matcher matcher;
    // index i holds the name of group i + 1, null for an unnamed group
    private final List<String> groupNames;

    MDCNamedMatcher(Matcher matcher, List<String> groupNames) {
        this.matcher = matcher;
        this.groupNames = groupNames;
    }

    public boolean find() {
        return matcher.find();
    }

    /**
     * The replacement refers to groups by number ("$1"), named ones included.
     */
    public String replaceAll(String replacement) {
        return matcher.replaceAll(replacement);
    }

    /**
     * Every named group of the last match in group order; a group that took no part in the match
     * gives "".
     */
    @Override
    public Map<String, String> namedGroups() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (int i = 0; i < groupNames.size(); i++) {
            if (groupNames.get(i) != null) {
                String value = matcher.group(i + 1);
                result.put(groupNames.get(i), value == null ? "" : value);
            }
        }
        return result;
    }

    /**
     * The value of every group of the last match, named or not, in group order (null for a group
     * that took no part).
     */
    @Override
    public List<String> orderedGroups() {
        List<String> result = new ArrayList<String>();
        for (int i = 1; i <= matcher.groupCount(); i++) {
            result.add(matcher.group(i));
        }
        return result;
    }

    @Override
    public String group(String name) {
        return matcher.group(groupIndex(name));
    }

    @Override
    public int start(String name) {
        return matcher.start(groupIndex(name));
    }

    @Override
    public int end(String name) {
        return matcher.end(groupIndex(name));
    }

    private int groupIndex(String name) {
        int index = groupNames.indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException("No group with name <" + name + ">");
        }
        return index + 1;
    }
}
