/*
 * Tracks one entry of a shopping list: what was requested and how much of it has been scanned.
 * Entries are built from server JSON or from a local table. isFulfilled combines the scanned count
 * with a manual override.
 */
package com.sytevel.selfscan.models.internal;

import android.database.Cursor;

import com.sytevel.selfscan.models.MDCShoppingListItemInformation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListItemInformation implements MDCShoppingListItemInformation {
    private int itemId;
    private String barcode;
    private String itemDescription;
    private int requestedQuantity;
    private int scannedQuantity;
    private boolean isManuallyFulfilled;

    //region Constructor
    public ShoppingListItemInformation() {
        itemId = 0;
        barcode = "";
        itemDescription = "";
        requestedQuantity = 0;
        scannedQuantity = 0;
        isManuallyFulfilled = false;
    }

    /**
     * Only id, barcode, name and requested quantity come from JSON. Scanned quantity therefore
     * stays 0 and the manual flag stays false, as Java field defaults. With these defaults
     * isFulfilled is true only when the requested quantity is 0 or less.
     */
    public ShoppingListItemInformation(JSONObject jsonObj) throws JSONException {
        itemId = jsonObj.getInt("ItemId");
        barcode = jsonObj.getString("ItemBarcode");
        itemDescription = jsonObj.getString("ItemName");
        requestedQuantity = jsonObj.getInt("NumberOfItems");
    }

    public static ArrayList<MDCShoppingListItemInformation> itemsFromCursor(Cursor cursor) {
        ArrayList<MDCShoppingListItemInformation> arrReturn = new ArrayList<MDCShoppingListItemInformation>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ShoppingListItemInformation item = new ShoppingListItemInformation();
            item.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
            item.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
            item.setItemDescription(cursor.getString(cursor.getColumnIndex("ItemDescription")));
            item.setRequestedQuantity(cursor.getInt(cursor.getColumnIndex("RequestedQuantity")));
            item.setScannedQuantity(cursor.getInt(cursor.getColumnIndex("ScannedQuantity")));
            // The flag is stored as an integer and only the value 1 means manually fulfilled.
            item.setManuallyFulfilled(cursor.getInt(cursor.getColumnIndex("isManuallyFullfilled")) == 1 ? true : false);
            arrReturn.add(item);
        }
        return arrReturn;
    }
    //endregion 


    //region Getter/Setters
    public String getBarcode() {
        return barcode;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public int getItemId() {
        return itemId;
    }

    public int getRequestedQuantity() {
        return requestedQuantity;
    }

    public int getScannedQuantity() {
        return scannedQuantity;
    }

    public boolean isManuallyFulfilled() {
        return isManuallyFulfilled;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setManuallyFulfilled(boolean isManuallyFulfilled) {
        this.isManuallyFulfilled = isManuallyFulfilled;
    }

    public void setRequestedQuantity(int requestedQuantity) {
        this.requestedQuantity = requestedQuantity;
    }

    public void setScannedQuantity(int scannedQuantity) {
        this.scannedQuantity = scannedQuantity;
    }

    public boolean isFulfilled() {
        // Example: requested 3 and scanned 2 gives false unless the flag is set. Scanned 3 or more
        // gives true. A manual flag makes it true at any count.
        return isManuallyFulfilled || requestedQuantity <= scannedQuantity;
    }
    //endregion
}
