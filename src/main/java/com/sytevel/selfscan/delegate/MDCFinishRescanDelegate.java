package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Listener for re-scan progress; each callback passes the barcode so the listener can tie it to
 * the scan it belongs to.
 */
public interface MDCFinishRescanDelegate {
	
	/**
	 * Method called when the re-scan of the bar code is completed
	 * @param returnInformation The return information returned by the server
	 * @param barcode The bar code that we re scanned
	 */
	void mDCfinishRescanFinished(MDCReturnInformation returnInformation, String barcode);
	
	
	/**
	 * Called when the ReScan has started
	 * @param barcode The bar code that we started to re scan
	 */
	void mDCfinishRescanStarted(String barcode);
	
	/**
	 * Called when the ReScan has failed
	 * @param returnInformation The return information of the failed re scan
	 * @param barcode The barcode that we started to re scan
	 */
	void mDCfinishRescanFailed(MDCReturnInformation returnInformation, String barcode);
}
