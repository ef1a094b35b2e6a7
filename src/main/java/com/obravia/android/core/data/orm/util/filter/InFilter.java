/*
 * Builds a column IN condition with one ? per value. The values are copied into an array once, in
 * the collection's iteration order, and that array serves as the arguments.
 */
package com.obravia.android.core.data.orm.util.filter;

import java.util.Collection;

/**
 * column IN (values). An empty collection matches no row.
 */
public class InFilter implements IFilter {

    private final String mColumn;
    private final String[] mValues;

    public InFilter(String column, Collection<String> values) {
        this.mColumn = column;
        this.mValues = values.toArray(new String[values.size()]);
    }

    @Override
    public String getSelection() {
        StringBuilder selection = new StringBuilder(mColumn).append(" IN (");
        // Two values give c IN (?, ?).
        for (int i = 0; i < mValues.length; i++) {
            selection.append(i == 0 ? "?" : ", ?");
        }
        return selection.append(')').toString();
    }

    @Override
    public String[] getSelectionArgs() {
        return mValues;
    }
}
