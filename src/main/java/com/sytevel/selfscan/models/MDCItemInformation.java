/*
 * Declares the read-only view of an item from a lookup, covering its identity, pricing, linked
 * items, attached media and attributes, and flags on how it may be handled.
 */
package com.sytevel.selfscan.models;

import java.util.ArrayList;

public interface MDCItemInformation
{
	boolean allowMultiply();
	boolean allowRemove();
	
	ArrayList<MDCMediaInformation> getAdditionalInformation();
	ArrayList<MDCAttributes> getAttributes();
	
	String getBarcode();
	MDCBarcodeType getBarcodeType();
	String getDepartment();
	String getItemDescription();
	
	ArrayList<MDCLinkedItemInformation> getLinkedItems();
	
	int getMaxMultiPackCount();
	int getUnitPrice();
	
	boolean isAllowed();
	boolean isVisible();
}
