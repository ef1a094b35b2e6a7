package com.obravia.android.core.view;

/**
 * A view that shows a model object.
 */
public interface IBindableView<T> {

    void bind(T model);
}
