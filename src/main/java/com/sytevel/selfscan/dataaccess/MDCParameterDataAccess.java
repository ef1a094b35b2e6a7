/*
 * Stores and reads per-session name/value parameters in the parameter_data table of the database
 * held by MDCDatabaseManager's shared instance. Each method is static, opens its own transaction,
 * ends it in finally and marks it successful only after all its statements ran, so a write that
 * throws is rolled back. Readers return null or an empty map when nothing matches, and writers
 * replace rows by deleting before inserting. A SQLiteException is rethrown as MDCInternalException
 * with SELFSCAN_OFFLINE_DB_ERROR.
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
import java.util.Iterator;
import java.util.Map;

public class MDCParameterDataAccess
{

    //Parameter handling methods
    public static String getParameter(String sessionId, String parameterName) throws MDCInternalException
    {
        String parameterValue = null;

        SQLiteDatabase sqliteDatabase = MDCDatabaseManager.sharedInstance().getDatabase();
        sqliteDatabase.beginTransaction();
        try
        {
            String selection = "SessionId = ? AND ParameterName LIKE ?";
            String[] selectionArgs = { sessionId, parameterName };
            Cursor cursor = sqliteDatabase.query("parameter_data", null, selection, selectionArgs, null, null, null);
            try {

                while (cursor.moveToNext())
                {
                    parameterValue = cursor.getString(1);
                    break;
                }

            } finally {
                cursor.close();
            }
            sqliteDatabase.setTransactionSuccessful();
        }
        catch (SQLiteException e)
        {
            throw new MDCInternalException("Failed to select parameters: " + parameterName + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally
        {
            sqliteDatabase.endTransaction();
        }

        return parameterValue;
    }


    /**
     * Collects the session's rows whose names match the LIKE pattern into a map from ParameterName
     * to ParameterValue; the map is empty when none match.
     */
    public static HashMap<String, String> getParameters(String sessionId, String parameterName) throws MDCInternalException
    {
        HashMap<String, String> parameters = new HashMap<>();

        SQLiteDatabase sqliteDatabase = MDCDatabaseManager.sharedInstance().getDatabase();
        sqliteDatabase.beginTransaction();
        try
        {
            String selection = "SessionId = ? AND ParameterName LIKE ?";
            String[] selectionArgs = { sessionId, parameterName };
            Cursor cursor = sqliteDatabase.query("parameter_data", null, selection, selectionArgs, null, null, null);
            try {

                while (cursor.moveToNext())
                {
                    parameters.put(cursor.getString(cursor.getColumnIndex("ParameterName")), cursor.getString(cursor.getColumnIndex("ParameterValue")));
                }

            } finally {
                cursor.close();
            }
            sqliteDatabase.setTransactionSuccessful();
        }
        catch (SQLiteException e)
        {
            throw new MDCInternalException("Failed to select parameter: " + parameterName + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally
        {
            sqliteDatabase.endTransaction();
        }

        return parameters;
    }


    /**
     * Same as the pattern variant, but returns every parameter of the session.
     */
    public static HashMap<String, String> getParameters(String sessionId) throws MDCInternalException
    {
        HashMap<String, String> parameters = new HashMap<>();

        SQLiteDatabase sqliteDatabase = MDCDatabaseManager.sharedInstance().getDatabase();
        sqliteDatabase.beginTransaction();

        try
        {
            String selection = "SessionId = ?";
            String[] selectionArgs = { sessionId };
            Cursor cursor = sqliteDatabase.query("parameter_data", null, selection, selectionArgs, null, null, null);
            try {

                while (cursor.moveToNext())
                {
                    parameters.put(cursor.getString(cursor.getColumnIndex("ParameterName")), cursor.getString(cursor.getColumnIndex("ParameterValue")));
                }

            } finally {
                cursor.close();
            }
            sqliteDatabase.setTransactionSuccessful();
        }
        catch (SQLiteException e)
        {
            throw new MDCInternalException("Failed to select parameters. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally
        {
            sqliteDatabase.endTransaction();
        }

        return parameters;
    }


    /**
     * Replaces the session's whole parameter set: existing rows are deleted, then one row is
     * inserted per map entry, all in one transaction. Names missing from the map are gone
     * afterwards, and an empty map just clears the session.
     */
    public static void setParameters(String sessionId, HashMap<String, String> parameters) throws MDCInternalException
    {
        SQLiteDatabase sqliteDatabase = MDCDatabaseManager.sharedInstance().getDatabase();
        sqliteDatabase.beginTransaction();

        try
        {
            //Delete parameters with this session
            String whereClause = "SessionId = ?";
            String whereArgs[] = {sessionId};
            sqliteDatabase.delete("parameter_data", whereClause, whereArgs);

            Iterator<Map.Entry<String, String>> parametersIterator = parameters.entrySet().iterator();

            while (parametersIterator.hasNext())
            {
                Map.Entry<String, String> parameterEntry = parametersIterator.next();
                ContentValues parameterValues = new ContentValues();
                parameterValues.put("SessionId", sessionId);
                parameterValues.put("ParameterName", parameterEntry.getKey());
                parameterValues.put("ParameterValue", parameterEntry.getValue());

                // insertOrThrow raises an exception for a rejected row instead of returning -1.
                // The transaction is then not marked successful, so the deletion above is rolled
                // back too.
                sqliteDatabase.insertOrThrow("parameter_data", null, parameterValues);
            }

            sqliteDatabase.setTransactionSuccessful();
        }
        catch (SQLiteException e)
        {
            throw new MDCInternalException("Failed to insert parameters. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally
        {
            sqliteDatabase.endTransaction();
        }
    }


    /**
     * Replaces one parameter by deleting the session's rows with exactly this name and inserting
     * the new value, so the session ends up with one row of that name.
     */
    public static void setParameter(String sessionId, String parameterName, String parameterValue) throws MDCInternalException
    {
        SQLiteDatabase sqliteDatabase = MDCDatabaseManager.sharedInstance().getDatabase();
        sqliteDatabase.beginTransaction();

        try
        {
            //Delete this parameter of this session
            String whereClause = "SessionId = ? AND ParameterName = ?";
            String whereArgs[] = {sessionId, parameterName};
            sqliteDatabase.delete("parameter_data", whereClause, whereArgs);

            ContentValues parameterValues = new ContentValues();
            parameterValues.put("SessionId", sessionId);
            parameterValues.put("ParameterName", parameterName);
            parameterValues.put("ParameterValue", parameterValue);

            sqliteDatabase.insertOrThrow("parameter_data", null, parameterValues);

            sqliteDatabase.setTransactionSuccessful();
        }
        catch (SQLiteException e)
        {
            throw new MDCInternalException("Failed to insert parameters. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally
        {
            sqliteDatabase.endTransaction();
        }
    }


    /**
     * Removes all parameters of the session; nothing changes when it has none.
     */
    public static void deleteParameters(String sessionId) throws MDCInternalException
    {
        SQLiteDatabase sqliteDatabase = MDCDatabaseManager.sharedInstance().getDatabase();
        sqliteDatabase.beginTransaction();
        try
        {
            //Delete parameters with this session
            String whereClause = "SessionId = ?";
            String whereArgs[] = { sessionId };
            sqliteDatabase.delete("parameter_data", whereClause, whereArgs);
            sqliteDatabase.setTransactionSuccessful();
        }
        catch (SQLiteException e)
        {
            throw new MDCInternalException("Failed to delete parameters. MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally
        {
            sqliteDatabase.endTransaction();
        }
    }

}
