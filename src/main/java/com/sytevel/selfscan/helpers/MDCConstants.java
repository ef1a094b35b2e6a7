package com.sytevel.selfscan.helpers;

public class MDCConstants {

	/**
	 * The default timeout for common server calls
	 */
	public static final int DEFAULT_SERVER_TIMEOUT = 20000;
	/**
	 * Six times the default timeout; sending a ticket gets its own longer limit.
	 */
	public static final int DEFAULT_SERVER_SENDTICKET_TIMEOUT = 120000;
	
	/**
	 * Private Constructor as it is a constant class
	 */
	private MDCConstants() {
		// nothing to do
	}
}
