package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of reading the items of the shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCGetItemsFromShoppingTripDelegate {

	void mDCgetItemsFromShoppingTripStarted(String identifier);

	void mDCgetItemsFromShoppingTripFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCgetItemsFromShoppingTripFailed(MDCReturnInformation returnInformation, String identifier);
}
