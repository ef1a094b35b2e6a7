/*
 * Collects what one operation can hand back to its caller: the current and listed shopping items,
 * item information, totals, coupons, event media, shopping list items, trip information and
 * status, server sessions, a rescan flag, named parameters and an exception. It only stores what
 * its setters are given. Any field never set stays null, zero or false, so readers check for null
 * on whatever a given operation did not fill.
 */
package com.sytevel.selfscan.models.internal;

import com.sytevel.selfscan.MDCException;
import com.sytevel.selfscan.models.MDCMediaInformation;
import com.sytevel.selfscan.models.MDCReturnInformation;
import com.sytevel.selfscan.models.MDCShoppingItem;
import com.sytevel.selfscan.models.MDCShoppingListItemInformation;
import com.sytevel.selfscan.models.MDCShoppingTripInformation;
import com.sytevel.selfscan.models.MDCShoppingTripStatus;
import com.sytevel.selfscan.models.MDCTotalsInformation;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ReturnInformation implements MDCReturnInformation{

	private ShoppingItem shoppingItem;
	private MDCTotalsInformation totalsInformation;
	private ArrayList<MDCShoppingItem> shoppingItems;
	private ArrayList<MDCMediaInformation> eventInfo;
	private ArrayList<MDCMediaInformation> coupons;
	private int itemCount;
	private MDCShoppingTripInformation shoppingTripInfo;
	private ArrayList<MDCShoppingListItemInformation> shoppingListItems;
	/**
	 * Set when the operation failed; the single-argument constructor fills only this field.
	 */
	private MDCException exception;
	private ItemInformation item;
	private boolean isRescanNeeded;
	/**
	 * Keyed without regard to letter case when built by the no-argument constructor, so a value
	 * stored under "StoreId" is found by get("storeid").
	 */
	private Map<String, String> parameterInformation;
	private MDCShoppingTripStatus shoppingTripStatus;
	private ArrayList<MDCShoppingTripInformation> serverSessionInformation;

	public ReturnInformation()
	{
		this.parameterInformation = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	}

	/**
	 * Unlike the no-argument constructor, this leaves parameterInformation null, so
	 * getParameterInformation returns null for results built from an exception.
	 */
	public ReturnInformation(MDCException exception){
		this.setException(exception);
	}

	@Override
	public MDCShoppingTripInformation getShoppingTripInfo() {
		return shoppingTripInfo;
	}
	public void setShoppingTripInfo(MDCShoppingTripInformation shoppingTripInfo) {
		this.shoppingTripInfo = shoppingTripInfo;
	}
	@Override
	public ItemInformation getItem() {
		return item;
	}
	public void setItem(ItemInformation item) {
		this.item = item;
	}
	@Override
	public ShoppingItem getShoppingItem() {
		return shoppingItem;
	}
	public void setShoppingItem(ShoppingItem shoppingItem) {
		this.shoppingItem = shoppingItem;
	}
	@Override
	public ArrayList<MDCMediaInformation> getEventInfo() {
		return eventInfo;
	}
	public void setEventInfo(ArrayList<MDCMediaInformation> eventInfo) {
		this.eventInfo = eventInfo;
	}

	@Override
	public ArrayList<MDCMediaInformation> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<MDCMediaInformation> coupons) {
		this.coupons = coupons;
	}

	@Override
	public ArrayList<MDCShoppingItem> getShoppingItems() {
		return shoppingItems;
	}
	public void setShoppingItems(ArrayList<MDCShoppingItem> shoppingItems) {
		this.shoppingItems = shoppingItems;
	}
	@Override
	public ArrayList<MDCShoppingListItemInformation> getShoppingListItems() {
		return shoppingListItems;
	}
	public void setShoppingListItems(
			ArrayList<MDCShoppingListItemInformation> shoppingListItems) {
		this.shoppingListItems = shoppingListItems;
	}
	@Override
	public MDCTotalsInformation getTotalsInformation() {
		return totalsInformation;
	}
	public void setTotalsInformation(MDCTotalsInformation totalsInformation) {
		this.totalsInformation = totalsInformation;
	}
	@Override
	public int getItemCount() {
		return itemCount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	@Override
	public boolean isRescanNeeded()
	{
		return isRescanNeeded;
	}

	public void setRescanNeeded(boolean rescanNeeded)
	{
		isRescanNeeded = rescanNeeded;
	}

	@Override
	public Map<String, String> getParameterInformation() {
		return parameterInformation;
	}

	/**
	 * Replaces the case-insensitive map with the given one, so lookups then follow that map's own
	 * key rules.
	 */
	public void setParameterInformation(Map<String, String> parameterInformation) {
		this.parameterInformation = parameterInformation;
	}

	@Override
	public MDCException getException() {
		return exception;
	}

	public void setException(MDCException exception) {
		this.exception = exception;
	}

	@Override
	public MDCShoppingTripStatus getShoppingTripStatus() {
		return shoppingTripStatus;
	}

	public void setShoppingTripStatus(MDCShoppingTripStatus shoppingTripStatus) {
		this.shoppingTripStatus = shoppingTripStatus;
	}

	@Override
	public ArrayList<MDCShoppingTripInformation> getServerSessionInformation() {
		return serverSessionInformation;
	}

	public void setServerSessionInformation(ArrayList<MDCShoppingTripInformation> serverSessionInformation) {
		this.serverSessionInformation = serverSessionInformation;
	}
}
