package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.MDCException;

/**
 * Progress of checking whether the self-scan service can be reached; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCCanConnectToServiceDelegate {

	void mDCcanConnectToServiceStarted(String identifier);

	void mDCcanConnectToServiceFinished(boolean canConnect, String identifier);

	void mDCcanConnectToServiceFailed(MDCException exception, String identifier);
}
