package com.sytevel.selfscan.models;

/**
 * A shopping list offered with the trip.
 */
public interface MDCShoppingListInformation
{
	int getListId();
	String getName();
}
