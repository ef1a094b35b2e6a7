package com.sytevel.selfscan.models;

/**
 * One entry of a shopping list with the quantity requested and the quantity scanned so far.
 */
public interface MDCShoppingListItemInformation
{
	int getItemId();
	String getBarcode();
	String getItemDescription();
	int getRequestedQuantity();
	int getScannedQuantity();
	boolean isManuallyFulfilled();
}
