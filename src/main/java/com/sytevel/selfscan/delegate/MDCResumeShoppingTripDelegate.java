package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of resuming a shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCResumeShoppingTripDelegate {

	void mDCresumeShoppingTripStarted(String identifier);

	void mDCresumeShoppingTripFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCresumeShoppingTripFailed(MDCReturnInformation returnInformation, String identifier);
}
