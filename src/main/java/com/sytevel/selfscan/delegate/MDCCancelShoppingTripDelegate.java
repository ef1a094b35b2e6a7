package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.MDCException;

/**
 * Progress of cancelling the local shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCCancelShoppingTripDelegate {

	void mDCcancelShoppingTripStarted(String identifier);

	void mDCcancelShoppingTripFinished(String identifier);

	void mDCcancelShoppingTripFailed(MDCException exception, String identifier);
}
