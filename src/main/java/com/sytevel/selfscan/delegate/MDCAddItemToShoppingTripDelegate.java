package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of adding an item to the shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCAddItemToShoppingTripDelegate {

	void mDCaddItemToShoppingTripStarted(String identifier);

	void mDCaddItemToShoppingTripFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCaddItemToShoppingTripFailed(MDCReturnInformation returnInformation, String identifier);
}
