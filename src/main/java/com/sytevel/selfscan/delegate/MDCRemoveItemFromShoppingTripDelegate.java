package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of removing an item from the shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCRemoveItemFromShoppingTripDelegate {

	void mDCremoveItemFromShoppingTripStarted(String identifier);

	void mDCremoveItemFromShoppingTripFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCremoveItemFromShoppingTripFailed(MDCReturnInformation returnInformation, String identifier);
}
