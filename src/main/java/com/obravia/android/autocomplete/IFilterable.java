package com.obravia.android.autocomplete;

/**
 * An item that a search text can filter in or out of a list.
 */
public interface IFilterable {

    /**
     * @return true when the item matches the search text
     */
    boolean contains(CharSequence searchCondition);
}
