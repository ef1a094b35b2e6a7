package com.sytevel.selfscan.webservices.json;

/**
 * Thrown when an error occurs parsing a feed.
 */
public class MDCFeedParserException extends Exception {

	private static final long serialVersionUID = -6731294528783081022L;

	/**
	 * Creates a new MDCFeedParserException
	 * @param message The exception message.
	 */
    public MDCFeedParserException(String message) {
        // Only the message is kept; no cause is chained.
        super(message);
    }
}
