/*
 * Models one line of a self-scan basket and builds it from four sources: an offline lookup by
 * barcode, an already loaded item record, a server JSON object, or a local database row. The
 * lookup and record constructors give the line a fresh GUID and compute its discount and price
 * from per-unit values times quantity. The JSON and cursor paths copy stored totals as they are.
 * The JSON path recurses into nested additional items and reads media and attribute entries, while
 * the cursor path locks remove and +/- on lines captured by another device.
 */
package com.sytevel.selfscan.models.internal;

import android.database.Cursor;

import com.sytevel.selfscan.dataaccess.MDCOfflineDataAccess;
import com.sytevel.selfscan.helpers.MDCGUIDGenerator;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.description.MDCDescription;
import com.sytevel.selfscan.models.MDCAttributes;
import com.sytevel.selfscan.models.MDCBarcodeType;
import com.sytevel.selfscan.models.MDCMediaInformation;
import com.sytevel.selfscan.models.MDCShoppingItem;
import com.sytevel.selfscan.util.MDCStringExtensions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingItem implements MDCShoppingItem {
    private String gUID;
    /**
     * Empty when the line is not linked to another; the JSON path also maps a JSON null link to an
     * empty string.
     */
    private String linkedGUID;
    private int quantity;
    private String barcode;
    private String itemDescription;
    private String department;
    private boolean allowMultiply;
    private boolean allowRemove;
    private boolean isVisible;
    private int unitPrice;
    /**
     * Line total after discount: the lookup constructors compute (unit price - unit discount) *
     * quantity, while the JSON and cursor paths copy the stored value.
     */
    private int price;
    /**
     * Discount for the whole line, not per unit, in the computing constructors.
     */
    private int discount;
    /**
     * Copied per unit from the item info and never multiplied by quantity, unlike discount and
     * price.
     */
    private int deposit;
    private int points;
    private ArrayList<MDCMediaInformation> additionalInformation;
    private ArrayList<MDCShoppingItem> additionalItems;
    private ArrayList<MDCAttributes> attributes;
    /**
     * Compared with the session's device id in itemsFromCursor to decide whether the line may be
     * changed here.
     */
    private String deviceId;
    private String attributeGUID;

    //region Constructors
    public ShoppingItem() {
        // Every other constructor and itemsFromCursor start from these defaults, so a field a path
        // skips keeps an empty string, zero, an empty list, or the flags not-multipliable,
        // removable and visible.
        gUID = "";
        linkedGUID = "";
        attributeGUID = "";
        quantity = 0;
        barcode = "";
        itemDescription = "";
        department = "";
        allowMultiply = false;
        allowRemove = true;
        isVisible = true;
        unitPrice = 0;
        price = 0;
        discount = 0;
        deposit = 0;
        points = 0;
        additionalInformation = new ArrayList<MDCMediaInformation>();
        additionalItems = new ArrayList<MDCShoppingItem>();
        attributes = new ArrayList<>();
        deviceId = "";
    }

    /**
     * The GUID, barcode and quantity are always set. If the offline lookup returns null, every
     * other field, deviceId included, stays at its default.
     */
    public ShoppingItem(String zBarcode, int zQuantity, MDCOfflineDataAccess zDataAccess, String zDeviceId) throws MDCInternalException {
        this();
        gUID = MDCGUIDGenerator.getGUID();
        barcode = zBarcode;
        quantity = zQuantity;

        ItemInformation itemInfo = zDataAccess.getOfflineItemInfo(zBarcode);

        if (itemInfo != null) {
            itemDescription = itemInfo.getItemDescription();
            department = itemInfo.getDepartment();
            // Only barcodes of the default type allow +/- on the line; any other barcode type
            // leaves allowMultiply false.
            allowMultiply = itemInfo.getBarcodeType() == MDCBarcodeType.MDCBarcodeTypeDefault;
            allowRemove = itemInfo.allowRemove();
            isVisible = itemInfo.isVisible();
            unitPrice = itemInfo.getUnitPrice();
            // Example: unit price 250, unit discount 50, quantity 3 gives discount 150 and price
            // (250 - 50) * 3 = 600.
            discount = itemInfo.getDiscount() * quantity;
            deposit = itemInfo.getDeposit();
            price = (itemInfo.getUnitPrice() - itemInfo.getDiscount()) * quantity;
            additionalInformation = itemInfo.getAdditionalInformation();
            deviceId = zDeviceId;
        }
    }

    /**
     * Same price arithmetic as the lookup constructor, but zInfo must be non-null and
     * allowMultiply is read directly from the record rather than derived from the barcode type.
     */
    public ShoppingItem(ItemInformation zInfo, int zQuantity, String zBasketId, String zDeviceId) {
        this();
        gUID = MDCGUIDGenerator.getGUID();
        barcode = zInfo.getBarcode();
        quantity = zQuantity;
        itemDescription = zInfo.getItemDescription();
        department = zInfo.getDepartment();
        allowMultiply = zInfo.allowMultiply();
        allowRemove = zInfo.allowRemove();
        isVisible = zInfo.isVisible();
        unitPrice = zInfo.getUnitPrice();
        discount = zInfo.getDiscount() * zQuantity;
        deposit = zInfo.getDeposit();
        price = (zInfo.getUnitPrice() - zInfo.getDiscount()) * zQuantity;
        additionalInformation = zInfo.getAdditionalInformation();
        deviceId = zDeviceId;
    }

    /**
     * Guid, LinkGuid, Quantity, Barcode, Description, AllowMultiply, PiecePrice, Price, Discount,
     * Points and AdditionalInformation are required, and getX throws JSONException when one is
     * missing. Department, AllowRemove, IsVisible and Deposit are optional and keep their defaults
     * when absent.
     */
    public ShoppingItem(JSONObject jsonObj, String sessionId) throws JSONException {
        this();
        gUID = jsonObj.getString("Guid");
        // get throws when the key is absent, so LinkGuid must be present even if its value is JSON
        // null.
        if (jsonObj.get("LinkGuid").equals(JSONObject.NULL)) {
            linkedGUID = "";
        } else {
            linkedGUID = jsonObj.getString("LinkGuid");
        }
        quantity = jsonObj.getInt("Quantity");
        barcode = jsonObj.getString("Barcode");
        itemDescription = jsonObj.getString("Description");
        if (jsonObj.has("Department")) {
            department = jsonObj.getString("Department");
        }
        allowMultiply = jsonObj.getBoolean("AllowMultiply");
        if (jsonObj.has("AllowRemove")) {
            allowRemove = jsonObj.getBoolean("AllowRemove");
        }
        if (jsonObj.has("IsVisible")) {
            isVisible = jsonObj.getBoolean("IsVisible");
        }
        unitPrice = jsonObj.getInt("PiecePrice");
        // Taken as sent; it is not checked against PiecePrice, Discount and Quantity.
        price = jsonObj.getInt("Price");
        discount = jsonObj.getInt("Discount");
        if (jsonObj.has("Deposit")) {
            deposit = jsonObj.getInt("Deposit");
        }
        points = jsonObj.getInt("Points");
        for (int i = 0; i < jsonObj.getJSONArray("AdditionalInformation").length(); i++) {
            JSONObject obj = jsonObj.getJSONArray("AdditionalInformation").getJSONObject(i);
            MediaInformation info = new MediaInformation(obj, sessionId);
            additionalInformation.add(info);
        }

        // isNull is true both for a missing key and for JSON null, so either case leaves the list
        // empty.
        if (!jsonObj.isNull("AdditionalItems")) {
            for (int i = 0; i < jsonObj.getJSONArray("AdditionalItems").length(); i++) {
                JSONObject obj = jsonObj.getJSONArray("AdditionalItems").getJSONObject(i);
                // The recursion reuses the same session id. The fresh attributeGUID set next
                // replaces the one the nested constructor generated for itself.
                ShoppingItem item = new ShoppingItem(obj, sessionId);
                item.setAttributeGUID(MDCGUIDGenerator.getGUID());
                additionalItems.add(item);
            }
        }

        // A new attributeGUID is generated for each JSON-built item; none is read from the JSON.
        attributeGUID =  MDCGUIDGenerator.getGUID();
        if (!jsonObj.isNull("Attributes")) {
            for (int i = 0; i < jsonObj.getJSONArray("Attributes").length(); i++) {
                JSONObject obj = jsonObj.getJSONArray("Attributes").getJSONObject(i);
                ItemAttribute info = new ItemAttribute(obj, sessionId);
                attributes.add(info);
            }
        }

        if(!jsonObj.isNull("DeviceId")) {
            deviceId = jsonObj.getString("DeviceId");
        }
    }

    /**
     * Rebuilds basket lines from stored rows. Booleans are stored as integers where only 1 means
     * true. The flag lock below relies on sessionInfo being non-null.
     */
    public static ArrayList<MDCShoppingItem> itemsFromCursor(Cursor cursor, SessionInformation sessionInfo) {
        ArrayList<MDCShoppingItem> arrReturn = new ArrayList<MDCShoppingItem>();
        // Rewinding to before the first row makes the loop read every row, whatever position the
        // cursor was left at.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ShoppingItem item = new ShoppingItem();
            item.setGUID(cursor.getString(cursor.getColumnIndex("GUID")));
            item.setLinkedGUID(cursor.getString(cursor.getColumnIndex("LinkedGUID")));
            item.setQuantity(cursor.getInt(cursor.getColumnIndex("Quantity")));
            item.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
            item.setItemDescription(cursor.getString(cursor.getColumnIndex("Description")));
            item.setDepartment(cursor.getString(cursor.getColumnIndex("Department")));
            item.setAllowMultiply(cursor.getInt(cursor.getColumnIndex("AllowMultiply")) == 1);
            item.setAllowRemove(cursor.getInt(cursor.getColumnIndex("AllowRemove")) == 1);
            item.setIsVisible(cursor.getInt(cursor.getColumnIndex("IsVisible")) == 1);
            item.setUnitPrice(cursor.getInt(cursor.getColumnIndex("UnitPrice")));
            item.setDiscount(cursor.getInt(cursor.getColumnIndex("Discount")));
            item.setDeposit(cursor.getInt(cursor.getColumnIndex("Deposit")));
            item.setPrice(cursor.getInt(cursor.getColumnIndex("Price")));
            item.setPoints(cursor.getInt(cursor.getColumnIndex("Points")));
            // Rows hold no media, additional items or attributes, so items built here have empty
            // lists for all three.
            item.setAdditionalInformation(new ArrayList<MDCMediaInformation>());
            item.setDeviceId(cursor.getString(cursor.getColumnIndex("DeviceId")));
            item.setAttributeGUID(cursor.getString(cursor.getColumnIndex("AttributeGUID")));

            String itemDeviceId = item.getDeviceId();
            // The lock applies only when both ids are non-empty and differ. Example: session
            // device A and item device B disables remove and +/-. If either id is empty, the flags
            // stored in the row are kept.
            if(!MDCStringExtensions.isNullOrEmpty(sessionInfo.getDeviceId()) && !MDCStringExtensions.isNullOrEmpty(itemDeviceId)) {
                if(!itemDeviceId.equals(sessionInfo.getDeviceId())) {
                    item.setAllowRemove(false); // Disable cancel on item captured from other device
                    item.setAllowMultiply(false); // Disable +/- on Item captured from other device
                }
            }
            arrReturn.add(item);
        }
        return arrReturn;
    }
    //endregion


    //region Getters/Setters
    @Override
    public ArrayList<MDCMediaInformation> getAdditionalInformation() {
        // Returns the item's own list, so a caller that modifies it changes this item.
        return additionalInformation;
    }

    @Override
    public String getBarcode() {
        return barcode;
    }

    public String getDescription() {
        // The text is produced by MDCDescription from this whole object, not from itemDescription
        // alone.
        return MDCDescription.getDescriptionForObject(this);
    }

    @Override
    public boolean allowMultiply() {
        return allowMultiply;
    }

    @Override
    public boolean allowRemove() {
        return allowRemove;
    }

    @Override
    public int getDiscount() {
        return discount;
    }

    @Override
    public String getGUID() {
        return gUID;
    }

    @Override
    public String getItemDescription() {
        return itemDescription;
    }

    @Override
    public String getDepartment() {
        return department;
    }

    @Override
    public String getLinkedGUID() {
        return linkedGUID;
    }

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public int getUnitPrice() {
        return unitPrice;
    }

    public void setAdditionalInformation(ArrayList<MDCMediaInformation> additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setBarcode(String zBarcode) {
        this.barcode = zBarcode;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setGUID(String gUID) {
        this.gUID = gUID;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setAllowMultiply(boolean allowMultiply) {
        this.allowMultiply = allowMultiply;
    }

    public void setAllowRemove(boolean allowRemove) {
        this.allowRemove = allowRemove;
    }

    public void setLinkedGUID(String linkedGUID) {
        this.linkedGUID = linkedGUID;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean visible) {
        this.isVisible = visible;
    }

    @Override
    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    @Override
    public ArrayList<MDCShoppingItem> getAdditionalItems() {
        return additionalItems;
    }

    public void setAdditionalItems(ArrayList<MDCShoppingItem> additionalItems) {
        this.additionalItems = additionalItems;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ArrayList<MDCAttributes> getAttributes() {
        return  attributes;
    }

    @Override
    public void setAttributes(ArrayList<MDCAttributes> attrs) {
        this.attributes = attrs;
    }

    public void setAttributeGUID(String id) {
        attributeGUID = id;
    }

    @Override
    public String getAttributeGUID() {
        return attributeGUID;
    }
    //endregion
}
