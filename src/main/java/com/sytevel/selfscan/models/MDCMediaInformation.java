/*
 * Declares text or media information tied to a barcode, with its type, language and enabled flag.
 */
package com.sytevel.selfscan.models;

public interface MDCMediaInformation
{
	String getBarcode();
	int getInfoId();
	MDCInformationType getInformationType();
	String getLanguageCode();
	String getMediaFile();
	String getText();
	String getTitle();
	boolean isEnabled();
}
