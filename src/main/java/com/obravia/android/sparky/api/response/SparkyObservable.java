package com.obravia.android.sparky.api.response;

import rx.Observable;

/**
 * Subclasses supply the OnSubscribe that runs for each subscription.
 */
public class SparkyObservable<T> extends Observable<T> {
	/**
	 * Protected constructor for subclasses to pass in an
	 * OnSubscribe directly.
	 *
	 * @param f the OnSubscribe to call when the resulting Observable is
	 *          subscribed to
	 */
	protected SparkyObservable(OnSubscribe f) {
		super(f);
	}

}
