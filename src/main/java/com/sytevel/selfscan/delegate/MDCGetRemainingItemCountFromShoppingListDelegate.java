package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of counting the items still to scan on a shopping list; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCGetRemainingItemCountFromShoppingListDelegate {

	void mDCgetRemainingItemCountFromShoppingListStarted(String identifier);

	void mDCgetRemainingItemCountFromShoppingListFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCgetRemainingItemCountFromShoppingListFailed(MDCReturnInformation returnInformation, String identifier);
}
