package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of choosing the active shopping list; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCSetActiveShoppingListDelegate {

	void mDCsetActiveShoppingListStarted(String identifier);

	void mDCsetActiveShoppingListFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCsetActiveShoppingListFailed(MDCReturnInformation returnInformation, String identifier);
}
