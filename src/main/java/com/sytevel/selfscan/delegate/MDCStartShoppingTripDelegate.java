package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of starting a shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCStartShoppingTripDelegate {

	void mDCstartShoppingTripStarted(String identifier);

	void mDCstartShoppingTripFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCstartShoppingTripFailed(MDCReturnInformation returnInformation, String identifier);
}
