package com.obravia.android.core.data.observable;

import android.database.DataSetObserver;

/**
 * A read-only view of items that tells its observers when they change, e.g. the adapter showing
 * them.
 */
public interface ObservableCollection<T> extends Iterable<T> {

    int size();

    T get(int position);

    void registerObserver(DataSetObserver observer);

    void unregisterObserver(DataSetObserver observer);
}
