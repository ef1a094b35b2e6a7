/*
 * Holds one linked barcode with its description and multipack count, built empty or from a JSON
 * object. ItemInformation collects these and takes the largest count as its maximum.
 */
package com.sytevel.selfscan.models.internal;

import com.sytevel.selfscan.models.MDCLinkedItemInformation;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkedItemInformation implements MDCLinkedItemInformation
{
	private String linkedBarcode;
	private String itemDescription;
	private int multiPackCount;

	public LinkedItemInformation()
	{
		this.linkedBarcode = "";
		this.itemDescription = "";
		this.multiPackCount = 0;
	}
	
	/**
	 * All three keys are required, and a missing one throws JSONException. No defaults are set
	 * first, unlike the no-argument constructor.
	 */
	public LinkedItemInformation(JSONObject jsonObject) throws JSONException
	{
		linkedBarcode = jsonObject.getString("LinkedBarcode");
		itemDescription = jsonObject.getString("Description");
		multiPackCount = jsonObject.getInt("MultiPackCount");
	}
	
	@Override
	public String getItemDescription()
	{
		return itemDescription;
	}
	
	@Override
	public String getLinkedBarcode()
	{
		return linkedBarcode;
	}
	
	@Override
	public int getMultiPackCount()
	{
		return multiPackCount;
	}
	
	public void setItemDescription(String itemDescription)
	{
		this.itemDescription = itemDescription;
	}
	
	public void setLinkedBarcode(String linkedBarcode)
	{
		this.linkedBarcode = linkedBarcode;
	}
	
	public void setMultiPackCount(int multiPackCount)
	{
		this.multiPackCount = multiPackCount;
	}
}
