/*
 * Checked exception carrying an MDCErrorCode, which stays SELFSCAN_DEFAULT_ERROR unless the
 * two-argument constructor supplies one.
 */
package com.sytevel.selfscan;

import com.sytevel.selfscan.helpers.error.MDCErrorCode;

public class MDCException extends Exception {
	private static final long serialVersionUID = 7724877431909661975L;
	private MDCErrorCode errorCode = MDCErrorCode.SELFSCAN_DEFAULT_ERROR;
	public MDCException(String message) {
		super(message);
	}
	
	public MDCException(String message, MDCErrorCode errorCode) {
		this(message);
		// A null code passed here replaces the default.
		this.errorCode = errorCode;		
	}
	
	public MDCErrorCode getErrorCode() {
		return errorCode;
	}
}
