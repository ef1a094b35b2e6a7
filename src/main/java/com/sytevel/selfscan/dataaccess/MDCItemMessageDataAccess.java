/*
 * Stores numbered message texts per session in the itemmessage_data table of the shared database
 * from MDCDatabaseManager. Each static method opens its own transaction and marks it successful
 * only after its work completes, so endTransaction in the finally block commits on success and
 * rolls back otherwise. An SQLiteException is rethrown as an MDCInternalException with
 * SELFSCAN_OFFLINE_DB_ERROR. Rows are keyed by SessionId and MessageNumber, and a session's
 * messages are read one at a time, read as a whole map, replaced wholesale, added singly or
 * cleared.
 */
package com.sytevel.selfscan.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sytevel.selfscan.database.MDCDatabaseManager;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;

import java.util.HashMap;
import java.util.Map;

public class MDCItemMessageDataAccess {
    /**
     * Looks up one message text by session and number, returning null when no row matches or when
     * the number is null.
     */
    static public String getItemMessage(String sessionId, Integer messageNumber) throws MDCInternalException {
        // A null number returns at once, before the database is touched or a transaction is
        // opened.
        if(messageNumber == null)
            return null;

        String itemMessage = null;
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.query("itemmessage_data",
                    null,
                    "SessionId = ? AND MessageNumber = ?",
                    new String[]{sessionId, messageNumber.toString()},
                    null, null, null);
            try {

                // Only the first matching row is read, so if duplicate rows exist for the same
                // pair, any later ones are ignored.
                if (cursor.moveToNext()) {
                    int iMessage = cursor.getColumnIndex("MessageText");
                    itemMessage = cursor.getString(iMessage);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to select item message " + messageNumber + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }

        return itemMessage;
    }

    /**
     * Builds a map from MessageNumber to MessageText for every row of the session; it is empty,
     * not null, when the session has no rows.
     */
    static public HashMap<Integer,String> getItemMessages(String sessionId) throws MDCInternalException {
        HashMap<Integer,String> map = new HashMap<>();

        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.query("itemmessage_data",
                    null,
                    "SessionId = ?",
                    new String[]{sessionId},
                    null, null, null);
            try {
                while (cursor.moveToNext()) {
                    int iMessageNumber = cursor.getColumnIndex("MessageNumber");
                    int messageNumber = cursor.getInt(iMessageNumber);

                    int iMessageText = cursor.getColumnIndex("MessageText");
                    String messageText = cursor.getString(iMessageText);

                    // If two rows share a MessageNumber, the later one read replaces the earlier
                    // in the map.
                    map.put(messageNumber, messageText);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to select item messages. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
        return map;
    }

    /**
     * Replaces a session's whole message set, so the stored rows afterwards match the given map
     * exactly.
     */
    static public void setItemMessages(String sessionId, HashMap<Integer,String> messages) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {

            // Deleting first inside the same transaction as the inserts means a failed insert
            // rolls the delete back too, leaving the old rows in place; an empty map just clears
            // the session.
            db.delete("itemmessage_data",
                    "SessionId = ?",
                    new String[]{sessionId});

            for (Map.Entry<Integer, String> entry : messages.entrySet()) {
                ContentValues baseValues = new ContentValues();
                baseValues.put("SessionId", sessionId);
                baseValues.put("MessageNumber", entry.getKey());
                baseValues.put("MessageText", entry.getValue());

                // insertOrThrow raises on a failed insert instead of returning -1, which is what
                // lets the catch and rollback take effect.
                db.insertOrThrow("itemmessage_data", null, baseValues);
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to insert item messages. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds one row without removing existing ones, so any duplicate check is left to the table's
     * own constraints.
     */
    static public void insertItemMessage(String sessionId, Integer messageNumber, String messageText) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {
            ContentValues baseValues = new ContentValues();
            baseValues.put("SessionId", sessionId);
            baseValues.put("MessageNumber", messageNumber);
            baseValues.put("MessageText", messageText);

            db.insertOrThrow("itemmessage_data", null, baseValues);

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to insert item messsage. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every message row of the session; a session with no rows is not an error.
     */
    static public void deleteItemMessages(String sessionId) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();
        try {
            db.delete("itemmessage_data",
                    "SessionId = ?",
                    new String[]{sessionId});

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to delete item messages. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }
}
