package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of looking up an item on the server; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCGetItemInformationDelegate {

	void mDCgetItemInformationStarted(String identifier);

	void mDCgetItemInformationFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCgetItemInformationFailed(MDCReturnInformation returnInformation, String identifier);
}
