/*
 * Declares a result bundle that can carry a looked-up item, shopping items and list items, coupons
 * and event media, trip information and status, totals, parameters, an exception and a rescan
 * flag.
 */
package com.sytevel.selfscan.models;

import com.sytevel.selfscan.MDCException;

import java.util.ArrayList;
import java.util.Map;

public interface MDCReturnInformation
{
	ArrayList<MDCMediaInformation> getCoupons();
	ArrayList<MDCMediaInformation> getEventInfo();
	MDCException getException();
	MDCItemInformation getItem();
	int getItemCount();
	Map<String, String> getParameterInformation();
	ArrayList<MDCShoppingTripInformation> getServerSessionInformation();
	MDCShoppingItem getShoppingItem();
	ArrayList<MDCShoppingItem> getShoppingItems();
	ArrayList<MDCShoppingListItemInformation> getShoppingListItems();
	MDCShoppingTripInformation getShoppingTripInfo();
	MDCShoppingTripStatus getShoppingTripStatus();
	MDCTotalsInformation getTotalsInformation();
	boolean isRescanNeeded();
}
