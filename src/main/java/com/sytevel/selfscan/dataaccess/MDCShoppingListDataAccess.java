/*
 * Reads and writes shopping lists and their items in the local SQLite database from the shared
 * database manager, using the tables shoppinglist_data and shoppinglistitem_data. Each public
 * method opens its own transaction. It marks the transaction successful only after the work
 * finishes and ends it in finally, so a SQLiteException rolls the work back and is rethrown as
 * MDCInternalException with the offline database error code. Item lookups by list or barcode go
 * through one private helper that turns parallel column and value arrays into an AND-joined where
 * clause. setShoppingLists also clears every item, so items have to be written afterwards with
 * setShoppingListItems, one call per list.
 */
package com.sytevel.selfscan.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sytevel.selfscan.database.MDCDatabaseManager;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCShoppingListInformation;
import com.sytevel.selfscan.models.MDCShoppingListItemInformation;
import com.sytevel.selfscan.models.internal.ShoppingListInformation;
import com.sytevel.selfscan.models.internal.ShoppingListItemInformation;

import java.util.ArrayList;

public class MDCShoppingListDataAccess {

    /**
     * Counts item rows for one list. COUNT(*) returns exactly one row even when nothing matches,
     * so the result is 0 for an empty or unknown list.
     */
    public static int getNumberOfShoppingListItems(int iListId) throws MDCInternalException {
        int count = 0;

        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            String query = "SELECT COUNT(*) FROM shoppinglistitem_data WHERE ListId = ?";
            // rawQuery accepts only String bind arguments, so the int id is turned into text by
            // concatenation.
            Cursor res = db.rawQuery(query, new String[] {"" + iListId});
            try {

                // Keeps the default of 0 if the cursor has no row, and positions the cursor before
                // reading column 0.
                if (res.getCount() > 0) {
                    res.moveToFirst();
                    count = res.getInt(0);
                }
            } finally {
                res.close();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to count number of shoppinglist items from listId: " + iListId + "\\nError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }

        return count;
    }

    public static ArrayList<MDCShoppingListItemInformation> getShoppingListItems(int iListId) throws MDCInternalException {
        return getShoppingListItems(new String[] {"ListId"}, new String[] {"" + iListId});
    }

    public static ArrayList<MDCShoppingListItemInformation> getShoppingListItems(int iListId, String iBarcode) throws MDCInternalException {
        return getShoppingListItems(new String[]{"ListId", "Barcode"},
                new String[]{"" + iListId, iBarcode});
    }

    /**
     * iColumns and iValues must have the same length and the same order, because each column name
     * is paired with the bind value at the same index. For example, {"ListId", "Barcode"} builds "
     * ListId = ? AND Barcode = ?".
     */
    private static ArrayList<MDCShoppingListItemInformation> getShoppingListItems(String[] iColumns, String[] iValues) throws MDCInternalException {
        ArrayList<MDCShoppingListItemInformation> result;

        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            String whereClause = "";
            // The separator starts as a single space, so the first condition gets no AND and each
            // later condition is prefixed with one.
            String seperator = " ";
            for (String column : iColumns) {
                whereClause += seperator + column + " = ?";
                seperator = " AND ";
            }

            // A null column list selects every column, and the conversion from cursor rows to
            // model objects is left to itemsFromCursor.
            Cursor res = db.query("shoppinglistitem_data", null, whereClause, iValues, null, null, null);
            try {
                result = ShoppingListItemInformation.itemsFromCursor(res);

            } finally {
                res.close();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to select shoppinglist items.\\nError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }

        return result;
    }

    public static ArrayList<MDCShoppingListInformation> getShoppingLists() throws MDCInternalException {
        ArrayList<MDCShoppingListInformation> result;

        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            // No selection is given, so every stored list is returned.
            Cursor res = db.query("shoppinglist_data", null, null, null, null, null, null);
            try {
                result = ShoppingListInformation.itemsFromCursor(res);
            } finally {
                res.close();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to select shoppinglist items.\\nError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Returns the total quantity still missing across a list, not a number of rows. Items that are
     * fully scanned or marked manually fulfilled are left out. For example, requested 3 with 1
     * scanned, plus requested 2 with 2 scanned, gives 3 - 1 = 2.
     */
    public static int getUnfulfilledShoppingListItemCount(int iListId) throws MDCInternalException {
        int count = 0;

        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            String query = "SELECT SUM(RequestedQuantity - ScannedQuantity) FROM" +
                    " (SELECT * FROM shoppinglistitem_data" +
                    " WHERE ListId = ? AND ScannedQuantity  < RequestedQuantity" +
                    " AND isManuallyFullfilled = 0)";
            Cursor res = db.rawQuery(query, new String[] {"" + iListId});
            try {

                // SUM over no matching rows still yields one row holding NULL, and Android's
                // SQLite cursor reads that NULL as 0 through getInt.
                if (res.getCount() > 0) {
                    res.moveToFirst();
                    count = res.getInt(0);
                }
            } finally {
                res.close();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to count number of shoppinglist items from listId: " + iListId + "\\nError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }

        return count;    }

    /**
     * Matches rows on ListId and Barcode through the shared helper. Because of the concatenation,
     * a null barcode is bound as the text "null".
     */
    public static ArrayList<MDCShoppingListItemInformation> getUnfulfilledShoppingListItems(int iListId, String iBarcode) throws MDCInternalException {
        return getShoppingListItems(new String[]{"ListId", "Barcode"},
                new String[]{"" + iListId, "" + iBarcode});
    }

    /**
     * Sets the manual-fulfilment flag of one item. It returns true whenever no exception is
     * thrown, including when no row matched and nothing was updated.
     */
    public static boolean setShoppingListItem(int iListId, int iItemId, boolean iManuallyFulfilled) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            // The flag is stored as an integer column, which the unfulfilled count tests against
            // 0.
            values.put("isManuallyFullfilled", iManuallyFulfilled);

            db.update("shoppinglistitem_data", values, "ListId = ? AND ItemId = ?",
                                    new String[]{"" + iListId, "" + iItemId});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to set shoppinglist items.\\nError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Overload chosen by an int third argument. It overwrites the scanned quantity of the item
     * matched by list and item id, and returns true even if no row matched.
     */
    public static boolean setShoppingListItem(int iListId, int iItemId, int iScannedQuantity) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("ScannedQuantity", iScannedQuantity);

            db.update("shoppinglistitem_data", values, "ListId = ? AND ItemId = ?",
                    new String[]{"" + iListId, "" + iItemId});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to set shoppinglist items.\\nError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Replaces every item of one list in a single transaction. If any insert fails, the earlier
     * delete is rolled back as well and the old items stay. An empty list argument leaves the list
     * with no items.
     */
    public static void setShoppingListItems(int iListId, ArrayList<MDCShoppingListItemInformation> iShoppingListItems) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            // Delete all shoppinglistitems of the given list.
            db.delete("shoppinglistitem_data", "ListId = ?",
                    new String[]{"" +iListId});

            // Insert given shoppinglistitems.
            for (MDCShoppingListItemInformation shoppingListItem : iShoppingListItems) {
                ContentValues values = new ContentValues();
                // The ListId comes from the method argument, not from the item object, so all
                // inserted rows belong to iListId.
                values.put("ListId", iListId);
                values.put("ItemId", shoppingListItem.getItemId());
                values.put("Barcode", shoppingListItem.getBarcode());
                values.put("ItemDescription", shoppingListItem.getItemDescription());
                values.put("RequestedQuantity", shoppingListItem.getRequestedQuantity());
                values.put("ScannedQuantity", shoppingListItem.getScannedQuantity());
                // The boolean is written explicitly as 1 or 0, matching the isManuallyFullfilled =
                // 0 test in the unfulfilled count.
                values.put("isManuallyFullfilled", shoppingListItem.isManuallyFulfilled() ? 1 : 0);

                // insertOrThrow raises SQLiteException on a failed insert instead of returning -1,
                // which is what triggers the rollback.
                db.insertOrThrow("shoppinglistitem_data", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to insert shoppinglists.\\nError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the whole set of lists. It also deletes the items of every list, so item data must
     * be written again afterwards.
     */
    public static void setShoppingLists(ArrayList<MDCShoppingListInformation> iShoppingLists) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            // Delete all shoppinglists.
            db.delete("shoppinglist_data", null, null);

            // Delete all shoppinglistitems.
            db.delete("shoppinglistitem_data", null, null);

            // Insert given shoppinglists.
            for (MDCShoppingListInformation shoppingList : iShoppingLists) {
                ContentValues values = new ContentValues();
                values.put("ListId", shoppingList.getListId());
                // Every newly inserted list starts with DeleteList set to 0.
                values.put("DeleteList", 0);
                values.put("Name", shoppingList.getName());

                db.insertOrThrow("shoppinglist_data", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to insert shoppinglists.\\nError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }
}
