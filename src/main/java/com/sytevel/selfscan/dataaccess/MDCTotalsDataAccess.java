/*
 * Keeps a row of running totals per session in totals_data: discount, deposit, item count, points
 * and subtotal. getTotals reads a session's row, replaceTotals writes one row through SQLite's
 * insert-or-replace, and deleteTotals removes a session's rows. Each method runs in its own
 * transaction and turns a SQLiteException into MDCInternalException with the offline database
 * error code.
 */
package com.sytevel.selfscan.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sytevel.selfscan.database.MDCDatabaseManager;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.internal.TotalsInformation;

import java.util.ArrayList;

public class MDCTotalsDataAccess {
    public static TotalsInformation getTotals(String iSessionId) throws MDCInternalException {
        // Starts from an empty totals object that carries only the session id, so callers get a
        // non-null result even when no row is stored for the session.
        TotalsInformation result = new TotalsInformation();
        result.setSessionId(iSessionId);

        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            Cursor res = db.query("totals_data", null, "SessionId = ?", new String[]{iSessionId}, null, null, null);
            try {
                ArrayList<TotalsInformation> transaction = TotalsInformation.itemsFromCursor(res);

                // If several rows match the session id, only the first one from the cursor is
                // used.
                if (transaction.size() > 0) {
                    result = transaction.get(0);
                }

            } finally {
                res.close();
            }


            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to select totals from sessionid: " + iSessionId + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }

        return result;
    }

    public static void replaceTotals(TotalsInformation iTotalsInformation) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("SessionId", iTotalsInformation.getSessionId());
            values.put("Discount", iTotalsInformation.getDiscount());
            values.put("Deposit", iTotalsInformation.getDeposit());
            values.put("ItemCount", iTotalsInformation.getItemCount());
            values.put("Points", iTotalsInformation.getPoints());
            values.put("Subtotal", iTotalsInformation.getSubTotal());

            // replaceOrThrow performs INSERT OR REPLACE, so an existing row is overwritten only
            // when a unique or primary key constraint conflicts, and a failure throws instead of
            // returning -1.
            db.replaceOrThrow("totals_data", null, values);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to replace totals. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }

    public static void deleteTotals(String iSessionId) throws MDCInternalException {
        SQLiteDatabase db = MDCDatabaseManager.sharedInstance().getDatabase();
        db.beginTransaction();

        try {
            // Deleting a session that has no stored row removes nothing and throws no error.
            db.delete("totals_data", "SessionId = ?", new String[]{iSessionId});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new MDCInternalException("Failed to delete totals for session: " + iSessionId + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }
}
