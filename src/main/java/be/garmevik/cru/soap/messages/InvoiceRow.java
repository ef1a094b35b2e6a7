/*
 * Describes one invoice line: five strings and a nested TotalAmount, exposed to ksoap2 by index 0
 * to 5 with the total at index 5. The full constructor wraps the given amount string in a new
 * TotalAmount. The no-argument constructor leaves every field null, and InvoiceRows uses it before
 * filling the fields through setProperty.
 */
package be.garmevik.cru.soap.messages;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class InvoiceRow implements KvmSerializable {

	private String itemDescription;
	private String itemEAN;
	private String itemQuantity;
	private String itemSKU;
	private String itemTaxRate;
	private TotalAmount itemTotalAmount;

	public InvoiceRow() {
		super();
	}

	public InvoiceRow(String itemDescription, String itemEAN,
			String itemQuantity, String itemSKU, String itemTaxRate,
			String totalAmount) {
		super();
		this.itemDescription = itemDescription;
		this.itemEAN = itemEAN;
		this.itemQuantity = itemQuantity;
		this.itemSKU = itemSKU;
		this.itemTaxRate = itemTaxRate;
		this.itemTotalAmount = new TotalAmount(totalAmount);
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return itemDescription;
		case 1:
			return itemEAN;
		case 2:
			return itemQuantity;
		case 3:
			return itemSKU;
		case 4:
			return itemTaxRate;
		case 5:
			return itemTotalAmount;
		}
		// Any index outside 0 to 5 returns null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match indexes 0 to 5 as used in the switches.
		return 6;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			itemDescription = (String) value;
			break;
		case 1:
			itemEAN = (String) value;
			break;
		case 2:
			itemQuantity = (String) value;
			break;
		case 3:
			itemSKU = (String) value;
			break;
		case 4:
			itemTaxRate = (String) value;
			break;
		case 5:
			// Expects a TotalAmount; any other non-null object causes a ClassCastException.
			itemTotalAmount = (TotalAmount) value;
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		info.type = PropertyInfo.STRING_CLASS;
		switch (index) {
		case 0:
			info.name = "itemDescription";
			break;
		case 1:
			info.name = "itemEAN";
			break;
		case 2:
			info.name = "itemQuantity";
			break;
		case 3:
			info.name = "itemSKU";
			break;
		case 4:
			info.name = "itemTaxRate";
			break;
		case 5:
			// Only the amount is declared an object; indexes 0 to 4 keep the string type set
			// above.
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "itemTotalAmount";
			break;
		}
	}

}
