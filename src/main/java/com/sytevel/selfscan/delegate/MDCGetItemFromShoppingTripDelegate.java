package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of reading one item of the shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCGetItemFromShoppingTripDelegate {

	void mDCgetItemFromShoppingTripStarted(String identifier);

	void mDCgetItemFromShoppingTripFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCgetItemFromShoppingTripFailed(MDCReturnInformation returnInformation, String identifier);
}
