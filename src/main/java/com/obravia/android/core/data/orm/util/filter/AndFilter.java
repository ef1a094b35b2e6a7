/*
 * Joins filters with AND. Each filter's SQL goes in parentheses, and the arguments are gathered in
 * the same filter order, so every ? still meets its own value.
 */
package com.obravia.android.core.data.orm.util.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Matches the rows that all of its filters match.
 */
public class AndFilter implements IFilter {

    private final IFilter[] mFilters;

    public AndFilter(IFilter... filters) {
        this.mFilters = filters;
    }

    @Override
    public String getSelection() {
        StringBuilder selection = new StringBuilder();
        for (IFilter filter : mFilters) {
            // The separator goes only between terms: two filters give (a = ?) AND (b = ?), and no
            // filters give an empty string.
            selection.append(selection.length() == 0 ? "" : " AND ")
                    .append('(').append(filter.getSelection()).append(')');
        }
        return selection.toString();
    }

    @Override
    public String[] getSelectionArgs() {
        List<String> args = new ArrayList<>();
        for (IFilter filter : mFilters) {
            Collections.addAll(args, filter.getSelectionArgs());
        }
        return args.toArray(new String[args.size()]);
    }
}
