/*
 * Keeps per-session log lines in the logging_data table, each with a millisecond timestamp, its
 * text and an integer Status set to 0 on insert. The other methods select, restatus or delete rows
 * by session and Status, delete the whole table, or count a session's rows. Each method runs in
 * its own transaction that commits only after setTransactionSuccessful and otherwise rolls back in
 * the finally block, and SQLiteException is rewrapped as MDCInternalException with
 * SELFSCAN_OFFLINE_DB_ERROR. Reads return each row as its timestamp and message joined by a space.
 */
package com.sytevel.selfscan.dataaccess;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sytevel.selfscan.database.MDCDatabaseManager;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MDCLoggingDataAccess {

    @SuppressLint("SimpleDateFormat")
    static public void insertLogging(String session, String message) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread
            // safe; the pattern keeps milliseconds so timestamp strings sort in time order as
            // text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String sDate = formatter.format(new Date(System.currentTimeMillis()));
            ContentValues values = new ContentValues();
            values.put("SessionId", session);
            values.put("TimeStamp", sDate);
            values.put("LogMessage", message);
            // New rows always start at Status 0.
            values.put("Status", 0);

            db.insertOrThrow("logging_data", null, values);

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to isnert logging messages. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the formatted lines of the session that have exactly the given Status; the list is
     * empty, not null, when nothing matches.
     */
    static public ArrayList<String> getLogging(String session, int status) throws MDCInternalException
    {
        ArrayList<String> list = null;

        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            Cursor cursor = db.query("logging_data",
                    null,
                    "SessionId = ? AND Status= ?",
                    new String[]{session, "" + status},
                    null, null, null);
            try {

                list = itemsFromCursor(cursor);

            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to select logging messages.\\nError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
        return list;
    }

    /**
     * Moves every row of the session from status to newStatus in one update, so rows already at
     * another status are left as they are.
     */
    static public void updateLogging(String session, int status, int newStatus) throws MDCInternalException
    {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("Status",newStatus);

            db.update("logging_data", contentValues, "SessionId = ? AND Status = ?", new String[]{session,""+status});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to update messages. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Has no WHERE clause, so it removes the rows of every session, not one.
     */
    static public void deleteLogging() throws MDCInternalException
    {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            db.delete("logging_data",
                    null,
                    null);

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to delete logging messages. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes only the rows of the session whose Status equals the given value.
     */
    static public void deleteLogging(String session, int status) throws MDCInternalException
    {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            db.delete("logging_data",
                    "SessionId = ? AND Status = ?",
                    new String[]{session, "" + status});

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to delete logging messages. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Counts all rows of the session whatever their Status, so rows already moved to another
     * status still count.
     */
    static public int countUnsentLogging(String session) throws MDCInternalException
    {
        int numberMessages = 0;

        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();

        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM logging_data WHERE SessionId = ?",new String[]{session});
            try {
                // COUNT(*) always yields one row; the 0 default only remains if that row cannot be
                // read.
                if (cursor.moveToNext()) {
                    numberMessages = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to count number of logging messages from sessionid: " + session +". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
        return numberMessages;
    }


    /**
     * Turns each row into "TimeStamp LogMessage", keeping the cursor's row order.
     */
    static private ArrayList<String> itemsFromCursor(Cursor cursor) {
        ArrayList<String> result = new ArrayList<>();
        // Rewinding to before the first row makes the loop read the whole result even if the
        // cursor was already moved.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String time = cursor.getString(cursor.getColumnIndex("TimeStamp"));
            String logmessage = cursor.getString(cursor.getColumnIndex("LogMessage"));
            String message = time +" "+ logmessage;
            result.add(message);
        }
        return result;
    }

}
