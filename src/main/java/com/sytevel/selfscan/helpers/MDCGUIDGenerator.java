package com.sytevel.selfscan.helpers;

import java.util.UUID;

public class MDCGUIDGenerator {



	/**
	 * Generates a random GUID
	 * 
	 * @return the GUID as a string
	 */
	public static String getGUID() {
		// A random version 4 UUID in the 36-character hyphenated form.
		return UUID.randomUUID().toString();
	}	
}
