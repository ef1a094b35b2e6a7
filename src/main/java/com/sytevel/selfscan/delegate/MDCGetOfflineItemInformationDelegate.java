package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.MDCException;
import com.sytevel.selfscan.models.MDCItemInformation;

/**
 * Progress of looking up an item in the offline database; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCGetOfflineItemInformationDelegate {

	void mDCgetOfflineItemInformationStarted(String identifier);

	void mDCgetOfflineItemInformationFinished(MDCItemInformation itemInformation, String identifier);

	void mDCgetOfflineItemInformationFailed(MDCException exception, String identifier);
}
