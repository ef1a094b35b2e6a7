/*
 * Checked exception pairing a message with an MDCErrorCode, which getErrorCode returns as given,
 * null included.
 */
package com.sytevel.selfscan.helpers;

import com.sytevel.selfscan.helpers.error.MDCErrorCode;

public class MDCInternalException extends Exception {

	private static final long serialVersionUID = -4569145607646483417L;

	private MDCErrorCode errorCode;

	public MDCInternalException(String message, MDCErrorCode errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public MDCErrorCode getErrorCode() {
		return errorCode;
	}

}
