/*
 * Stores self-scan session records in the session_data SQLite table and reads them back as
 * SessionInformation objects, alongside shopping lists, parameters and item messages handled by
 * sibling data-access classes. Every method takes the shared database from MDCDatabaseManager and
 * wraps its work in a transaction. The transaction is marked successful only after every step
 * inside it completes, and it is always ended in a finally block, so an SQLiteException rolls back
 * the work. Such exceptions are rethrown as MDCInternalException with SELFSCAN_OFFLINE_DB_ERROR.
 * Boolean flags are stored in integer columns as 1 or 0.
 */
package com.sytevel.selfscan.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sytevel.selfscan.database.MDCDatabaseManager;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCShoppingTripInformation;
import com.sytevel.selfscan.models.internal.SessionInformation;

import java.util.ArrayList;

public class MDCSessionDataAccess {

    /**
     * Returns the row with the highest row_id, found by sorting descending with a limit of 1, or
     * null when session_data is empty.
     */
    public static SessionInformation getLastSession(String sessionId) throws MDCInternalException {
        SessionInformation sessionInfo = null;
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {
            String orderBy = "row_id DESC";
            String limit = "1";
            Cursor cursor = db.query("session_data", null, null, null, null, null, orderBy, limit);
            try {
                // itemsFromCursor yields the base trip type, so the first entry is cast to
                // SessionInformation. Shopping lists are loaded only when the stored flag says
                // they exist.
                ArrayList<MDCShoppingTripInformation> items = SessionInformation.itemsFromCursor(cursor);
                if (items.size() > 0) {
                    sessionInfo = (SessionInformation)items.get(0);
                    if (sessionInfo.isShoppingListsAvailable()) {
                        sessionInfo.setShoppingLists(MDCShoppingListDataAccess.getShoppingLists());
                    }
                }
            } finally {
                // Closed in its own finally, so the cursor is released even when the conversion or
                // the shopping-list load throws.
                cursor.close();
            }
            // Reached only when nothing above threw. Without it, endTransaction rolls the
            // transaction back.
            db.setTransactionSuccessful();
        }
        catch (SQLiteException ex) {
            throw new MDCInternalException("Failed to select info for last session. MDCError: " + ex.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally {
            db.endTransaction();
        }
        return sessionInfo;
    }

    /**
     * Looks up the session by SessionId through a bound argument. If several rows match, only the
     * first returned is used, and null comes back when none match.
     */
    public static SessionInformation getSession(String sessionId) throws MDCInternalException {
        SessionInformation sessionInfo = null;
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {
            String selection = "SessionId = ?";
            String[] selectionArgs = { sessionId };
            Cursor cursor = db.query("session_data", null, selection, selectionArgs, null, null, null);
            try {
                ArrayList<MDCShoppingTripInformation> items = SessionInformation.itemsFromCursor(cursor);
                if (items.size() > 0) {
                    sessionInfo = (SessionInformation) items.get(0);
                    if (sessionInfo.isShoppingListsAvailable()) {
                        sessionInfo.setShoppingLists(MDCShoppingListDataAccess.getShoppingLists());
                    }
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        }
        catch (SQLiteException ex) {
            throw new MDCInternalException("Failed to select info for sessionid: " + sessionId + ". MDCError: " + ex.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally {
            db.endTransaction();
        }
        return sessionInfo;
    }

    /**
     * Inserts a new row and includes SessionId in the values, unlike updateSession, where
     * SessionId only selects the row.
     */
    public static void setSession(SessionInformation sessionInfo) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {
            ContentValues value = new ContentValues();

            value.put("SessionId", sessionInfo.getSessionId());
            value.put("SoapUrl", sessionInfo.getServiceUrl());
            value.put("DatabaseUrl", sessionInfo.getDatabaseUrl());
            value.put("DatabasePath", sessionInfo.getDatabasePath());
            value.put("StoreLocation", sessionInfo.getStoreLocation());
            value.put("Language", sessionInfo.getLanguage());
            value.put("IsSynchronized", sessionInfo.isSynchronized() ? 1 : 0);
            value.put("IsFinished", sessionInfo.isFinished() ? 1 : 0);
            value.put("CouponsAvailable", sessionInfo.getCouponsAvailable() ? 1 : 0);
            value.put("ShoppingListsAvailable", sessionInfo.isShoppingListsAvailable() ? 1 : 0);
            value.put("ActiveShoppingList", sessionInfo.getActiveShoppingList());
            value.put("ServerVersion", sessionInfo.getServerVersion());
            value.put("DeviceId", sessionInfo.getDeviceId());

            // insertOrThrow throws on failure instead of returning -1, so the parameters below are
            // not written and the transaction is never marked successful.
            db.insertOrThrow("session_data", null, value);

            // Parameters are saved while this transaction is still open. The call is skipped when
            // the parameter list is empty.
            if(sessionInfo.getParameters().size() > 0)
            {
                MDCParameterDataAccess.setParameters(sessionInfo.getSessionId(), sessionInfo.getParameters());
            }
            db.setTransactionSuccessful();
        }
        catch (SQLiteException ex) {
            throw new MDCInternalException("Failed to insert session info. MDCError: " + ex.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally {
            db.endTransaction();
        }
        // Runs after endTransaction, so the session row is already committed when the shopping
        // lists are written. It is not reached when an SQLiteException was rethrown above.
        MDCShoppingListDataAccess.setShoppingLists(sessionInfo.getShoppingLists());
    }

    /**
     * Overwrites every stored column except SessionId, which selects the row. An id with no
     * matching row updates nothing and raises no error.
     */
    public static void updateSession(SessionInformation sessionInfo) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {
            ContentValues value = new ContentValues();
            value.put("SoapUrl", sessionInfo.getServiceUrl());
            value.put("DatabaseUrl", sessionInfo.getDatabaseUrl());
            value.put("DatabasePath", sessionInfo.getDatabasePath());
            value.put("StoreLocation", sessionInfo.getStoreLocation());
            value.put("Language", sessionInfo.getLanguage());
            value.put("IsSynchronized", sessionInfo.isSynchronized() ? 1 : 0);
            value.put("IsFinished", sessionInfo.isFinished() ? 1 : 0);
            value.put("CouponsAvailable", sessionInfo.getCouponsAvailable() ? 1 : 0);
            value.put("ShoppingListsAvailable", sessionInfo.isShoppingListsAvailable() ? 1 : 0);
            value.put("ActiveShoppingList", sessionInfo.getActiveShoppingList());
            value.put("ServerVersion", sessionInfo.getServerVersion());
            value.put("DeviceId", sessionInfo.getDeviceId());

            db.update("session_data", value, "SessionId = ?", new String[]{sessionInfo.getSessionId()});
            // Finishing a session deletes its parameters and item messages inside the same open
            // transaction, so an SQLiteException there also rolls back the row update.
            if(sessionInfo.isFinished()){
                MDCParameterDataAccess.deleteParameters(sessionInfo.getSessionId());
                MDCItemMessageDataAccess.deleteItemMessages(sessionInfo.getSessionId());
            }

            db.setTransactionSuccessful();
        }
        catch (SQLiteException ex) {
            throw new MDCInternalException("Failed to insert session info. MDCError: " + ex.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Removes only the session_data row. An unknown id deletes zero rows and is not treated as an
     * error.
     */
    public static void deleteSession(String sessionId) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {
            db.delete("session_data", "SessionId = ?", new String[]{sessionId});
            db.setTransactionSuccessful();
        }
        catch (SQLiteException ex) {
            throw new MDCInternalException("Failed to delete session: " + sessionId + ". MDCError: " + ex.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally {
            db.endTransaction();
        }
    }
}
