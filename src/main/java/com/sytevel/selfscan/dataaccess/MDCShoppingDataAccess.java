package com.sytevel.selfscan.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sytevel.selfscan.database.MDCDatabaseManager;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCAttributes;
import com.sytevel.selfscan.models.MDCMediaInformation;
import com.sytevel.selfscan.models.MDCShoppingItem;
import com.sytevel.selfscan.models.internal.ItemAttribute;
import com.sytevel.selfscan.models.internal.MediaInformation;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.models.internal.ShoppingItem;
import com.sytevel.selfscan.util.MDCStringExtensions;

import java.util.ArrayList;

/**
 * Static helpers for a session's shopping items. Items are stored in shopping_data, with child
 * rows in mediainfo_data, shopping_additional_item_data and attribute_data. Each public method
 * takes the shared database and does its work in one transaction. SQLiteException is rethrown as
 * MDCInternalException with SELFSCAN_OFFLINE_DB_ERROR.
 */
public class MDCShoppingDataAccess {

    /**
     * gets the last used scan index from the datatable. If there are no scans recorded
     * then it returns 0.
     *
     * @return int
     * @throws MDCInternalException
     */
    public static int getLastScanIndex() throws MDCInternalException {
        int scanIndex = 0;
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        // endTransaction in finally always runs, so the transaction is closed even when the query
        // throws.
        db.beginTransaction();
        try {
            // Bit of a cheat here. There's no guarantee that the database tables are going to be in any kind of order so reading
            // the last row from the table doesn't necessarily mean that we are reading the highest number.
            // Use sqlite_sequence to select this table's autoincrement sequence number.
            String sql="SELECT * FROM sqlite_sequence WHERE Name = ?";
            // sqlite_sequence has a row for an AUTOINCREMENT table only after its first insert.
            // With no row the cursor is empty and 0 is returned. SQLite keeps the largest rowid
            // ever used there, so deleting rows does not lower it.
            Cursor cursor = db.rawQuery(sql, new String[]{"shopping_data"});
            try {

                if (cursor.moveToNext()) {
                    scanIndex = cursor.getInt(cursor.getColumnIndex("seq"));
                }

            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();

        } catch(SQLiteException e) {
            throw new MDCInternalException("Failed to get last ScanIndex. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }

        return scanIndex;
    }

    /**
     * Gets a count of the visible records in the data table whose session ID matches what was passed in
     * @param sessionId String
     * @return int Number of records
     * @throws MDCInternalException
     */
    public static int getNumberOfShoppingItems(String sessionId) throws MDCInternalException {
        int count = 0;
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            // Rows with IsVisible = 0 are not counted. For example, three rows in the session with
            // one hidden gives 2.
            String numRows = "SELECT COUNT(*) FROM shopping_data WHERE SessionId = ? AND IsVisible = 1";

            Cursor cursor = db.rawQuery(numRows, new String[]{sessionId});
            try {

                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }

            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();

        } catch(SQLiteException e) {
            throw new MDCInternalException("Failed to count number of shopping items from sessionid: " + sessionId + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }

        return count;
    }

    /**
     * @param sessionId String The session id
     * @param barcode String The barcode
     * @return int count of items
     * @throws MDCInternalException
     */
    public static int getNumberOfShoppingItems(String sessionId, String barcode) throws MDCInternalException {
        int count = 0;
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            // Unlike the single-argument overload, hidden rows are counted here.
            String numRows = "SELECT COUNT(*) FROM shopping_data WHERE SessionId = ? AND Barcode = ?";

            Cursor cursor = db.rawQuery(numRows, new String[]{sessionId, barcode});
            try {

                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }

            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();

        } catch(SQLiteException e) {
            throw new MDCInternalException("Failed to count number of shopping items from sessionid: " + sessionId + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }

        return count;
    }

    /**
     * Gets a list of shopping items that match the supplied session ID
     * @param session SessionInformation
     * @return ArrayList<MDCShoppingItem> A list of shopping items that match the session ID
     * @throws MDCInternalException
     */
    public static ArrayList<MDCShoppingItem> getShoppingItems(SessionInformation session) throws MDCInternalException {
        ArrayList<MDCShoppingItem> shoppingItems = new ArrayList<MDCShoppingItem>();

        try {
            // By default, rows with IsVisible = 0 are left out.
            return getShoppingItems(session, true);
        } catch (Exception e) {
            throw new MDCInternalException("Failed to select shopping items from sessionid: " + session.getSessionId() + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
    }

    /**
     * Gets a list of shopping items that match the supplied session ID
     * @param session SessionInformation
     * @param filterHiddenItems Boolean
     * @return ArrayList<MDCShoppingItem> A list of shopping items that match the session ID
     * @throws MDCInternalException
     */
    public static ArrayList<MDCShoppingItem> getShoppingItems(SessionInformation session, Boolean filterHiddenItems) throws MDCInternalException {
        ArrayList<MDCShoppingItem> shoppingItems = new ArrayList<MDCShoppingItem>();
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            // First we'll get all the shopping items for this session. These are returned back to us as a cursor,
            // so we'll pass these to our class initializer which will return a list of shopping items and all its fields filled in
            Cursor cursor;

            // filterHiddenItems is a Boolean object, so null unboxes into a NullPointerException.
            // That is not an SQLiteException and escapes the catch below.
            if(filterHiddenItems) {
                cursor = db.query("shopping_data", null, "SessionId = ? AND IsVisible = 1",
                        new String[]{session.getSessionId()}, null, null, null);
            } else {
                cursor = db.query("shopping_data", null, "SessionId = ?", new String[]{session.getSessionId()},
                        null, null, null);
            }
            try {

                // Items are cast to ShoppingItem below, which relies on itemsFromCursor producing
                // ShoppingItem instances.
                shoppingItems = ShoppingItem.itemsFromCursor(cursor, session);
            } finally {
                cursor.close();
            }

            // populate items' additional info's now
            for (MDCShoppingItem shoppingItem : shoppingItems) {
                ShoppingItem item = ((ShoppingItem) shoppingItem);

                // if the session has an owner and the item has an owner then only
                // allow changes to the item if these match
                String sessionDeviceID = session.getDeviceId();
                String itemDeviceID = item.getDeviceId();
                // The item is locked only when both device ids are non-empty and differ. For
                // example, session "A" with item "B" turns off remove and multiply, while an item
                // with an empty or null id keeps the flags it was read with. Because
                // getContentValuesForShoppingItem stores a null id as "", items saved without an
                // owner always fall into the unlocked case.
                if (!MDCStringExtensions.isNullOrEmpty(sessionDeviceID) && !MDCStringExtensions.isNullOrEmpty(itemDeviceID)) {
                    if (!itemDeviceID.equals(sessionDeviceID)) {
                        item.setAllowRemove(false);
                        item.setAllowMultiply(false);
                    }
                }

                // get the additional information for this shopping item
                Cursor mediacursor = db.query("mediainfo_data", null, "SessionId = ? AND GUID = ?",
                        new String[]{session.getSessionId(), item.getGUID() + ""}, null, null, null);
                try {
                    item.setAdditionalInformation(MediaInformation.itemsFromCursor(mediacursor, session.getSessionId()));
                } finally {
                    mediacursor.close();
                }

                // Attributes are joined on the item's AttributeGUID, not its GUID.
                item.setAttributes(getAttributes(db, session.getSessionId(), item.getAttributeGUID()));

                // Additional rows are written under the parent's GUID.
                Cursor additionalItemCursor = db.query("shopping_additional_item_data", null, "SessionId = ? AND GUID = ?",
                        new String[]{session.getSessionId(), item.getGUID()}, null, null, null);
                try {
                    item.setAdditionalItems(ShoppingItem.itemsFromCursor(additionalItemCursor, session));
                } finally {
                    additionalItemCursor.close();
                }

                // Each additional item loads attributes by its own AttributeGUID.
                for (MDCShoppingItem additionalShoppingItem : item.getAdditionalItems()) {
                    additionalShoppingItem.setAttributes(getAttributes(db, session.getSessionId(), additionalShoppingItem.getAttributeGUID()));
                }
            }

            // Android opens this transaction in exclusive mode, so no other connection can write
            // between the queries above.
            db.setTransactionSuccessful();

        } catch(SQLiteException e) {
            throw new MDCInternalException("Failed to select shopping items from sessionid: " + session.getSessionId() + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }

        return shoppingItems;
    }

    /**
     * Gets a single shopping item that matches the GUID and SessionId
     * @param guid String
     * @param session SessionInformation
     * @return MDCShoppingItem the shopping item or null if no shopping item can be found
     * @throws MDCInternalException
     */
    public static MDCShoppingItem getShoppingItemWithGUID(String guid, SessionInformation session) throws MDCInternalException {
        MDCShoppingItem shoppingItem = null;
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            // Get the entire shopping record
            Cursor cursor = db.query("shopping_data", null, "SessionId = ? AND GUID = ?",
                    new String[]{session.getSessionId(), guid + ""}, null, null, null);

            ArrayList<MDCShoppingItem> shoppingItems = ShoppingItem.itemsFromCursor(cursor, session);
            cursor.close();

            // Only the first matching row is used. Any further rows with the same GUID are
            // ignored, and null is returned when none match.
            if(shoppingItems.size() > 0) {
                ShoppingItem item = (ShoppingItem) shoppingItems.get(0);

                // get the sub items additional information now
                Cursor mediacursor = db.query("mediainfo_data", null, "SessionId = ? AND GUID = ?",
                        new String[]{session.getSessionId(), item.getGUID() + ""}, null, null, null);
                try {
                    item.setAdditionalInformation(MediaInformation.itemsFromCursor(mediacursor, session.getSessionId()));
                } finally {
                    mediacursor.close();
                }

                item.setAttributes(getAttributes(db, session.getSessionId(), item.getAttributeGUID()));

                Cursor additionalItemCursor = db.query("shopping_additional_item_data", null, "SessionId = ? AND GUID = ?",
                        new String[]{session.getSessionId(), item.getGUID()}, null, null, null);
                try {
                    item.setAdditionalItems(ShoppingItem.itemsFromCursor(additionalItemCursor, session));
                } finally {
                    additionalItemCursor.close();
                }

                for (MDCShoppingItem additionalShoppingItem : item.getAdditionalItems()) {
                    additionalShoppingItem.setAttributes(getAttributes(db, session.getSessionId(), additionalShoppingItem.getAttributeGUID()));
                }

                shoppingItem = item;
            }

            db.setTransactionSuccessful();

        } catch(SQLiteException e) {
            throw new MDCInternalException("Failed to select shopping items with scanIndex: " + guid + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }

        return shoppingItem;
    }

    /**
     * itemGUI is matched against AttributeGUID, not the item GUID. This runs on the caller's
     * database inside the caller's transaction and does not catch SQLiteException, so the caller's
     * catch handles it.
     */
    private static ArrayList<MDCAttributes> getAttributes(SQLiteDatabase db, String sessionId, String itemGUI) {
        Cursor attributeCursor = db.query("attribute_data", null, "SessionId = ? AND AttributeGUID = ?",
                new String[]{sessionId, itemGUI}, null, null, null);
        ArrayList<MDCAttributes> attributes = ItemAttribute.itemsFromCursor(attributeCursor);
        attributeCursor.close();
        return attributes;
    }

    /**
     * Gets a single shopping item that matches the LinkedGUID and SessionId
     * @param linkedGUID String
     * @param session SessionInformation
     * @return MDCShoppingItem the shopping item or null if no shopping item can be found
     * @throws MDCInternalException
     */
    public static MDCShoppingItem getShoppingItemWithLinkedScanIndex(String linkedGUID, SessionInformation session) throws MDCInternalException {
        MDCShoppingItem shoppingItem = null;
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            // Get the entire shopping record
            Cursor cursor = db.query("shopping_data", null, "SessionId = ? AND LinkedGUID = ?",
                    new String[]{session.getSessionId(), linkedGUID + ""}, null, null, null);

            ArrayList<MDCShoppingItem> shoppingItems = ShoppingItem.itemsFromCursor(cursor, session);
            cursor.close();

            // Only the first row with this LinkedGUID is used, and null is returned when none
            // match.
            if(shoppingItems.size() > 0) {
                ShoppingItem item = (ShoppingItem) shoppingItems.get(0);

                // get the sub items additional information now
                Cursor mediacursor = db.query("mediainfo_data", null, "SessionId = ? AND GUID = ?",
                        new String[]{session.getSessionId(), item.getGUID() + ""}, null, null, null);
                try {
                    item.setAdditionalInformation(MediaInformation.itemsFromCursor(mediacursor, session.getSessionId()));
                } finally {
                    mediacursor.close();
                }

                item.setAttributes(getAttributes(db, session.getSessionId(), item.getAttributeGUID()));

                Cursor additionalItemCursor = db.query("shopping_additional_item_data", null, "SessionId = ? AND GUID = ?",
                        new String[]{session.getSessionId(), item.getGUID()}, null, null, null);
                try {
                    item.setAdditionalItems(ShoppingItem.itemsFromCursor(additionalItemCursor, session));
                } finally {
                    additionalItemCursor.close();
                }

                for (MDCShoppingItem additionalShoppingItem : item.getAdditionalItems()) {
                    additionalShoppingItem.setAttributes(getAttributes(db, session.getSessionId(), additionalShoppingItem.getAttributeGUID()));
                }

                shoppingItem = item;
            }

            db.setTransactionSuccessful();

        } catch(SQLiteException e) {
            throw new MDCInternalException("Failed to select shopping items with LinkedScanIndex: " + linkedGUID + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }

        return shoppingItem;
    }

    /**
     * Sets a single shopping item to the store. Note that this also deletes all old entries in the database with the same session id!
     * @param item ShoppingItem The shopping item to add
     * @param session SessionInformation The session that corresponds to the shopping item
     * @throws MDCInternalException
     */
    public static void setShoppingItem(ShoppingItem item, SessionInformation session) throws MDCInternalException {
        // This goes through the two-argument setShoppingItems, which deletes every shopping_data
        // row of the session first. Calling it leaves the session with just this one item.
        ArrayList<ShoppingItem> items = new ArrayList<ShoppingItem>();
        items.add(item);
        setShoppingItems(items, session);
    }

    /**
     * Sets all the shopping items in the passed in array to the store. Note that this also deletes all old entries in the database with
     * the same session id.
     * @param shoppingItems ArrayList<ShoppingItem> The shopping items to add
     * @param session SessionInformation The session that corresponds to the shopping items
     * @throws MDCInternalException
     */
    public static void setShoppingItems(ArrayList<ShoppingItem> shoppingItems, SessionInformation session) throws MDCInternalException {
        // By default, existing session rows are deleted first.
        setShoppingItems(shoppingItems, session, true);
    }

    /**
     * Sets all the shopping items in the passed in array to the store.
     * @param shoppingItems ArrayList<ShoppingItem> The shopping items to add
     * @param session SessionInformation The session that corresponds to the shopping items
     * @param deleteCurrentItems boolean Whether the existing shopping items of the session are deleted first
     * @throws MDCInternalException
     */
    public static void setShoppingItems(ArrayList<ShoppingItem> shoppingItems, SessionInformation session, boolean deleteCurrentItems) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            // First we delete out bin tables (using the session index), so that we don't continue to append valid rows to them
            if(deleteCurrentItems) {
                db.delete("shopping_data", "SessionId = ?",
                        new String[]{session.getSessionId()});
                db.delete("attribute_data", "SessionId = ?",
                        new String[]{session.getSessionId()});
            }

            for (ShoppingItem shoppingItem : shoppingItems) {
                ContentValues cv = getContentValuesForShoppingItem(shoppingItem, session);

                // insert the shopping item into the database
                db.insertOrThrow("shopping_data", null, cv);
                // delete any media entries
                db.delete("mediainfo_data", "SessionId = ? AND GUID = ?",
                        new String[]{session.getSessionId() + "", shoppingItem.getGUID() + ""});

                db.delete("shopping_additional_item_data", "SessionId = ? AND GUID = ?",
                        new String[]{session.getSessionId() + "", shoppingItem.getGUID() + ""});

                for (MDCMediaInformation information : shoppingItem.getAdditionalInformation()) {

                    cv = new ContentValues();
                    cv.put("SessionId", session.getSessionId());
                    cv.put("GUID", shoppingItem.getGUID());
                    cv.put("InfoId", information.getInfoId());
                    cv.put("InformationType", information.getInformationType().getValue());
                    cv.put("Barcode", information.getBarcode());
                    cv.put("LanguageCode", information.getLanguageCode());
                    cv.put("MediaFile", information.getMediaFile());
                    cv.put("Title", information.getTitle());
                    cv.put("Text", information.getText());

                    // insert the media information into the database
                    db.insertOrThrow("mediainfo_data", null, cv);
                }


                for (MDCShoppingItem additionalShoppingItem : shoppingItem.getAdditionalItems()) {
                    // Additional items are stored with the same column set as main items, under
                    // the parent's GUID, which the reads and the delete above look them up by.
                    ContentValues contentValues = getContentValuesForShoppingItem(additionalShoppingItem, session);
                    contentValues.put("GUID", shoppingItem.getGUID());

                    // insert the additional item into the database
                    db.insertOrThrow("shopping_additional_item_data", null, contentValues);
                    setAttributes(db,
                            session.getSessionId(),
                            additionalShoppingItem.getAttributeGUID(),
                            additionalShoppingItem.getAttributes());
                }

                setAttributes(db,
                        session.getSessionId(),
                        shoppingItem.getAttributeGUID(),
                        shoppingItem.getAttributes());
            }

            // Nothing is committed until every item and its child rows are written. A failure on
            // the last item also undoes the initial delete.
            db.setTransactionSuccessful();

        } catch(SQLiteException e) {
            throw new MDCInternalException("Failed to update shopping item. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts only, inside the caller's transaction. An empty list writes nothing.
     */
    private static void setAttributes(SQLiteDatabase db,
                                      String sessionId,
                                      String itemGUI,
                                      ArrayList<MDCAttributes> attributes) {
        for (MDCAttributes attribute : attributes) {
            ContentValues cv = new ContentValues();
            cv.put("SessionId", sessionId);
            cv.put("AttributeGUID", itemGUI);
            cv.put("AttributeName", attribute.getName());
            cv.put("AttributeValue", attribute.getValue());
            // insert the attribute into the database
            db.insertOrThrow("attribute_data", null, cv);
        }
    }

    private static ContentValues getContentValuesForShoppingItem(MDCShoppingItem shoppingItem, SessionInformation session) {
        ContentValues cv = new ContentValues();
        // Every item passed in, additional items included, must be a ShoppingItem, or this cast
        // throws ClassCastException.
        String deviceID = ((ShoppingItem) shoppingItem).getDeviceId();

        cv.put("LinkedGUID", shoppingItem.getLinkedGUID());

        cv.put("GUID", shoppingItem.getGUID());
        cv.put("SessionId", session.getSessionId());
        cv.put("Quantity", shoppingItem.getQuantity());
        cv.put("Barcode", shoppingItem.getBarcode());
        cv.put("Description", shoppingItem.getItemDescription());
        cv.put("Department", shoppingItem.getDepartment());
        // ContentValues stores Boolean values as 1 or 0 in SQLite. That is why the reads compare
        // IsVisible = 1.
        cv.put("AllowMultiply", shoppingItem.allowMultiply());
        cv.put("AllowRemove", shoppingItem.allowRemove());
        cv.put("IsVisible", shoppingItem.isVisible());
        cv.put("UnitPrice", shoppingItem.getUnitPrice());
        cv.put("Discount", shoppingItem.getDiscount());
        cv.put("Deposit", shoppingItem.getDeposit());
        cv.put("Price", shoppingItem.getPrice());
        cv.put("Points", shoppingItem.getPoints());

        // DeviceId is never stored as null. Reads later see "", which the ownership check treats
        // as having no owner.
        if(deviceID == null) {
            deviceID = "";
        }
        cv.put("DeviceId", deviceID);
        cv.put("AttributeGUID", shoppingItem.getAttributeGUID());

        return cv;
    }

    /**
     * Updates the information for a shopping item. The GUID of the item has to be set so we can match it up. All other fields will be updated.
     * An item with a quantity of 0 or less is deleted.
     * @param shoppingItem ShoppingItem
     * @param session SessionInformation The session that corresponds to the shopping item
     * @throws MDCInternalException
     */
    public static void updateShoppingItem(ShoppingItem shoppingItem, SessionInformation session) throws MDCInternalException {
        ArrayList<ShoppingItem> items = new ArrayList<ShoppingItem>();
        items.add(shoppingItem);
        updateShoppingItems(items, session);
    }

    /**
     * Updates the information for a list of shopping items. The GUID of each item has to be set so we can match it up. All other fields will be updated.
     * Items with a quantity of 0 or less are deleted.
     * @param shoppingItems ArrayList<ShoppingItem>
     * @param session SessionInformation
     * @throws MDCInternalException
     */
    public static void updateShoppingItems(ArrayList<ShoppingItem> shoppingItems, SessionInformation session) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            for (ShoppingItem shoppingItem : shoppingItems) {

                // A quantity of 0 or less deletes the row, and anything above 0 updates it. The
                // update matches on GUID alone, across all sessions, and rewrites every column,
                // SessionId included. The delete also requires the SessionId.
                if (shoppingItem.getQuantity() > 0) {
                    ContentValues cv = getContentValuesForShoppingItem(shoppingItem, session);

                    // update the shopping item
                    db.update("shopping_data", cv, "GUID = ?", new String[]{shoppingItem.getGUID() + ""});
                } else {
                    db.delete("shopping_data", "GUID = ? AND SessionId = ?",
                            new String[]{shoppingItem.getGUID() + "", session.getSessionId() + ""});
                }
            }

            db.setTransactionSuccessful();

        } catch(SQLiteException e) {
            throw new MDCInternalException("Failed to update shopping item. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes all shopping items from the datastore for a particular session
     * @param sessionId String the session identifier
     * @throws MDCInternalException
     */
    public static void deleteShoppingItems(String sessionId) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            // The deletes share one transaction, so a partial removal is never committed.
            db.delete("shopping_data", "SessionId = ?",
                    new String[]{sessionId});
            db.delete("shopping_additional_item_data", "SessionId = ?",
                    new String[]{sessionId});
            db.delete("attribute_data", "SessionId = ?",
                    new String[]{sessionId});
            db.delete("mediainfo_data", "SessionId = ?",
                    new String[]{sessionId});
            db.setTransactionSuccessful();

        } catch(SQLiteException e) {
            throw new MDCInternalException("Failed to delete shopping items for session: " + sessionId + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }
    }
}
