package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of finishing the shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCFinishShoppingTripDelegate {

	void mDCfinishShoppingTripStarted(String identifier);

	void mDCfinishShoppingTripFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCfinishShoppingTripFailed(MDCReturnInformation returnInformation, String identifier);
}
