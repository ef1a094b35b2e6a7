/*
 * Builds an equality condition on one column with one ? per value, and hands the values back
 * unchanged as the arguments.
 */
package com.obravia.android.core.data.orm.util.filter;

/**
 * column = value; with several values the column may equal any of them.
 */
public class EqualsFilter implements IFilter {

    private final String mColumn;
    private final String[] mValues;

    public EqualsFilter(String column, String[] values) {
        this.mColumn = column;
        this.mValues = values;
    }

    @Override
    public String getSelection() {
        // A single value needs no parentheses. Three values give (c = ? OR c = ? OR c = ?),
        // bracketed so that an AND around it cannot split the ORs.
        if (mValues.length == 1) {
            return mColumn + " = ?";
        }
        StringBuilder selection = new StringBuilder("(");
        for (int i = 0; i < mValues.length; i++) {
            selection.append(i == 0 ? "" : " OR ").append(mColumn).append(" = ?");
        }
        return selection.append(")").toString();
    }

    @Override
    public String[] getSelectionArgs() {
        return mValues;
    }
}
