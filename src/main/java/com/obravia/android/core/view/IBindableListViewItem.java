package com.obravia.android.core.view;

/**
 * A list row view that shows a model object and knows its position in the list.
 */
public interface IBindableListViewItem<T> {

    void bind(T model, int position);
}
