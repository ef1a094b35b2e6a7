package com.sytevel.selfscan.models;

import java.util.ArrayList;

/**
 * A shopping trip (server session) as the SDK reports it.
 */
public interface MDCShoppingTripInformation
{
	boolean getCouponsAvailable();
	ArrayList<MDCShoppingListInformation> getShoppingLists();
	String getStoreLocation();
	String getTripIdentifier();
}
