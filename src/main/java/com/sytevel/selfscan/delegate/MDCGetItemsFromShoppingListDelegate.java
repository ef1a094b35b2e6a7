package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of reading the items of a shopping list; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCGetItemsFromShoppingListDelegate {

	void mDCgetItemsFromShoppingListStarted(String identifier);

	void mDCgetItemsFromShoppingListFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCgetItemsFromShoppingListFailed(MDCReturnInformation returnInformation, String identifier);
}
