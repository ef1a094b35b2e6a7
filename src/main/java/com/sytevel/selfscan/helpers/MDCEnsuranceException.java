/*
 * Checked exception with an optional MDCErrorCode; the message-only constructor leaves the code
 * null, so getErrorCode callers must handle null.
 */
package com.sytevel.selfscan.helpers;

import com.sytevel.selfscan.helpers.error.MDCErrorCode;

public class MDCEnsuranceException extends Exception {
	
	private static final long serialVersionUID = 4197189531265610237L;
	
	private MDCErrorCode errorCode;
	
	public MDCEnsuranceException(String message, MDCErrorCode errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public MDCEnsuranceException(String message) {
		super(message);
	}

	public MDCErrorCode getErrorCode() {
		return errorCode;
	}


}
