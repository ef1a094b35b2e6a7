package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of reading the totals of the shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCGetTotalsInformationDelegate {

	void mDCgetTotalsInformationStarted(String identifier);

	void mDCgetTotalsInformationFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCgetTotalsInformationFailed(MDCReturnInformation returnInformation, String identifier);
}
