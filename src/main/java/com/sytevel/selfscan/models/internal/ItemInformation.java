/*
 * Holds one looked-up item, filled through setters or from a JSON object. The JSON constructor
 * first applies the no-argument defaults, then overwrites them with required keys, optional keys
 * where present, and the AdditionalInformation, LinkedItems and Attributes arrays, which become
 * MediaInformation, LinkedItemInformation and ItemAttribute objects. getMaxMultiPackCount prefers
 * the linked items' counts over the item's own count.
 */
package com.sytevel.selfscan.models.internal;

import com.sytevel.selfscan.helpers.description.MDCDescription;
import com.sytevel.selfscan.models.MDCAttributes;
import com.sytevel.selfscan.models.MDCBarcodeType;
import com.sytevel.selfscan.models.MDCItemInformation;
import com.sytevel.selfscan.models.MDCLinkedItemInformation;
import com.sytevel.selfscan.models.MDCMediaInformation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemInformation implements MDCItemInformation
{
	private String barcode;
	private String itemDescription;
	private String department;
	private int unitPrice;
	private int price;
	private int discount;
	private int deposit;
	private ArrayList<MDCLinkedItemInformation> linkedItems;
	/**
	 * Newline-joined texts of the additional information, set by the JSON constructor or
	 * setPromotion.
	 */
	private String promotion;
	private boolean allowMultiply;
	private boolean allowRemove;
	private boolean isAllowed;
	private boolean isVisible;
	/**
	 * isUnique, barcodeType and isMarkdownLiquidationBarcode are never read from JSON and keep
	 * their defaults unless a setter changes them.
	 */
	private boolean isUnique;
	/**
	 * The item's own count, read by getMaxMultiPackCount only when there are no linked items.
	 */
	private int maxMultiPackCount;
	private MDCBarcodeType barcodeType;
	private ArrayList<MDCMediaInformation> additionalInformation;
	private boolean isMarkdownLiquidationBarcode;
	private ArrayList<MDCAttributes> attributes;

    /**
     * Removal and visibility start allowed, while multiplying and isAllowed start false. Lists
     * start empty, so the getters return null only after a setter passes null.
     */
    public ItemInformation()
	{
		barcode = "";
		itemDescription = "";
		department = "";
		unitPrice = 0;
		price = 0;
		discount = 0;
		deposit = 0;
		linkedItems = new ArrayList<MDCLinkedItemInformation>();
		promotion = "";
		allowMultiply = false;
		allowRemove = true;
		isAllowed = false;
		isVisible = true;
		isUnique = false;
		maxMultiPackCount = 0;
		barcodeType = MDCBarcodeType.MDCBarcodeTypeDefault;
		additionalInformation = new ArrayList<MDCMediaInformation>();
		isMarkdownLiquidationBarcode = false;
		attributes = new ArrayList<MDCAttributes>();
	}

	/**
	 * A missing Barcode, Description, PiecePrice, Price, Discount, IsAllowed, AllowMultiply,
	 * MultiPackCount, AdditionalInformation or LinkedItems key throws JSONException and ends
	 * construction. Absent Department, Deposit, IsVisible or AllowRemove keys keep their defaults.
	 */
	public ItemInformation(JSONObject jsonObject, String a_NameSpace) throws JSONException
	{
        // Applies the defaults first so that optional keys left out of the JSON still have values.
        this();

		barcode = jsonObject.getString("Barcode");
		itemDescription = jsonObject.getString("Description");
		
		if(jsonObject.has("Department"))
		{
			department = jsonObject.getString("Department");
		}
		
		unitPrice = jsonObject.getInt("PiecePrice");
		price = jsonObject.getInt("Price");
		discount = jsonObject.getInt("Discount");

		if(jsonObject.has("Deposit"))
		{
			deposit = jsonObject.getInt("Deposit");
		}

		isAllowed = jsonObject.getBoolean("IsAllowed");

		if(jsonObject.has("IsVisible"))
		{
			isVisible = jsonObject.getBoolean("IsVisible");
		}

		allowMultiply = jsonObject.getBoolean("AllowMultiply");

		if(jsonObject.has("AllowRemove"))
		{
			allowRemove = jsonObject.getBoolean("AllowRemove");
		}

		maxMultiPackCount = jsonObject.getInt("MultiPackCount");

		// The entries' texts, as their media entries below read them, are joined with newlines and
		// no trailing newline. For example, "A" and "B" become "A\nB", and an empty array leaves "".
		String seperator = "";
		
		for(int i = 0; i < jsonObject.getJSONArray("AdditionalInformation").length(); i++)
		{
			promotion += seperator + new MediaInformation(jsonObject.getJSONArray("AdditionalInformation").getJSONObject(i), a_NameSpace).getText();
			seperator = "\n";
		}
		
		// Linked items keep array order; each entry needs LinkedBarcode, Description and
		// MultiPackCount.
		for(int i = 0; i < jsonObject.getJSONArray("LinkedItems").length(); i++)
		{
			linkedItems.add(new LinkedItemInformation(jsonObject.getJSONArray("LinkedItems").getJSONObject(i)));
		}

		// Walks the same array again to keep each entry as its own MediaInformation, in array
		// order.
		for(int i = 0; i < jsonObject.getJSONArray("AdditionalInformation").length(); i++)
		{
			JSONObject additionalInformation = jsonObject.getJSONArray("AdditionalInformation").getJSONObject(i);
			this.additionalInformation.add(new MediaInformation(additionalInformation, a_NameSpace));
		}

		// isNull is true both for a missing key and for an explicit JSON null, and either one
		// leaves the attributes list empty.
		if(!jsonObject.isNull("Attributes")) {
			for(int i = 0; i < jsonObject.getJSONArray("Attributes").length(); i++) {
				JSONObject attributeInformation = jsonObject.getJSONArray("Attributes").getJSONObject(i);
				attributes.add(new ItemAttribute(attributeInformation, a_NameSpace));
			}
		}
	}

	@Override
	public boolean allowMultiply()
	{
		return allowMultiply;
	}
	
	@Override
	public boolean allowRemove()
	{
		return allowRemove;
	}

	@Override
	public String getBarcode()
	{
		return barcode;
	}

	@Override
	public MDCBarcodeType getBarcodeType()
	{
		return barcodeType;
	}

	/**
	 * The text and its format come from MDCDescription for this object.
	 */
	public String getDescription()
	{
		return MDCDescription.getDescriptionForObject(this);
	}

	public int getDiscount()
	{
		return discount;
	}
	
	@Override
	public String getItemDescription()
	{
		return itemDescription;
	}
	
	@Override
	public String getDepartment()
	{
		return department;
	}
	
	@Override
	public ArrayList<MDCLinkedItemInformation> getLinkedItems()
	{
		return linkedItems;
	}
	
	/**
	 * With linked items the result is the largest of their counts, and the own count is ignored:
	 * linked counts 6 and 12 with an own count of 24 give 12. If every linked count is 0 or below,
	 * the result is 0. Without linked items the own count is returned.
	 */
	@Override
	public int getMaxMultiPackCount()
	{
		int result = 0;
		
		if(linkedItems.size() > 0)
		{
			for(MDCLinkedItemInformation linkedItem : linkedItems)
			{
				if(linkedItem.getMultiPackCount() > result)
				{
					result = linkedItem.getMultiPackCount();
				}
			}
		}
		else
		{
			result = maxMultiPackCount;
		}
		
		return result;
	}
	
	public int getPrice()
	{
		return price;
	}

	public String getPromotion()
	{
		return promotion;
	}

	@Override
	public int getUnitPrice()
	{
		return unitPrice;
	}

	@Override
	public boolean isAllowed()
	{
		return isAllowed;
	}
	
	public void setAllowMultiply(boolean allowMultiply)
	{
		this.allowMultiply = allowMultiply;
	}

	public void setAllowRemove(boolean allowRemove)
	{
		this.allowRemove = allowRemove;
	}
	
	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
	}
	
	public void setBarcodeType(MDCBarcodeType barcodeType)
	{
		this.barcodeType = barcodeType;
	}
	
	public void setDiscount(int discount)
	{
		this.discount = discount;
	}

	public void setIsAllowed(boolean isAllowed)
	{
		this.isAllowed = isAllowed;
	}
	
	public void setItemDescription(String itemDescription)
	{
		this.itemDescription = itemDescription;
	}
	
	public void setDepartment(String department)
	{
		this.department = department;
	}
	
	/**
	 * The list must not be null, since getMaxMultiPackCount calls size on it.
	 */
	public void setLinkedItems(ArrayList<MDCLinkedItemInformation> linkedItems)
	{
		this.linkedItems = linkedItems;
	}

	public void setMaxMultiPackCount(int maxMultiPackCount)
	{
		this.maxMultiPackCount = maxMultiPackCount;
	}
	
	public void setPrice(int price)
	{
		this.price = price;
	}
	
	/**
	 * Independent of additionalInformation, so changing one does not update the other.
	 */
	public void setPromotion(String promotion)
	{
		this.promotion = promotion;
	}
	
	public void setUnitPrice(int unitPrice)
	{
		this.unitPrice = unitPrice;
	}

	@Override
	public boolean isVisible()
	{
		return isVisible;
	}

	public void setIsVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}
	
	@Override
	public ArrayList<MDCMediaInformation> getAdditionalInformation()
	{
		return additionalInformation;
	}
	
	public void setAdditionalInformation(ArrayList<MDCMediaInformation> additionalInformation)
	{
		this.additionalInformation = additionalInformation;
	}
	
	public boolean isUnique()
	{
		return isUnique;
	}

	public void setIsUnique(boolean isUnique)
	{
		this.isUnique = isUnique;
	}

	public int getDeposit()
	{
		return deposit;
	}

	public void setDeposit(int deposit)
	{
		this.deposit = deposit;
	}

	public boolean isMarkdownLiquidationBarcode()
	{
		return isMarkdownLiquidationBarcode;
	}

	public void setIsMarkdownLiquidationBarcode(boolean isMarkdownLiquidationBarcode)
	{
		this.isMarkdownLiquidationBarcode = isMarkdownLiquidationBarcode;
	}

	public void setAttributes( ArrayList<MDCAttributes> attributes) {
		this.attributes = attributes;
	}

	@Override
	public ArrayList<MDCAttributes> getAttributes() {
		return this.attributes;
	}
}
