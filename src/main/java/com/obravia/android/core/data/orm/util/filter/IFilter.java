package com.obravia.android.core.data.orm.util.filter;

/**
 * A WHERE condition: SQL with a ? for each value, and the values that fill them in order.
 */
public interface IFilter {

    String getSelection();

    String[] getSelectionArgs();
}
