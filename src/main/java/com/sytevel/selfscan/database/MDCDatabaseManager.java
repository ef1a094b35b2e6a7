/*
 * Opens the application's single SQLite database and hands the open handle to callers. A lazily
 * created singleton builds an MDCDatabaseHelper with the current schema version. Opening it for
 * writing makes the helper create or upgrade the schema before any caller receives the handle.
 */
package com.sytevel.selfscan.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sytevel.selfscan.MDCSelfscan;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.helpers.filedownloader.MDCFileDownloader;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;

public class MDCDatabaseManager {

    // Database
    private static final int DATABASE_VERSION = 15;
    /**
     * Used both as the helper's database name and as databasePath for the existence check in
     * initDatabase; DATABASE_VERSION above must equal the last step the helper handles, 14 to 15,
     * or the newest steps are skipped.
     */
    private static final String DATABASENAME = "database.db3";
    private SQLiteDatabase database;
    private String databasePath;

    private MDCDatabaseHelper databaseHelper;

    // Singleton
    protected static MDCDatabaseManager DATABASEMANAGER;

    /**
     * If construction throws MDCInternalException, the message is logged and null is returned; the
     * field stays null, so the next call tries again.
     */
    public static MDCDatabaseManager sharedInstance() {
        if (DATABASEMANAGER == null) {
            try {
                DATABASEMANAGER = new MDCDatabaseManager();
            } catch (MDCInternalException ex) {
                MDCLogger.log(ex.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
            }
        }

        return DATABASEMANAGER;
    }

    private MDCDatabaseManager() throws MDCInternalException {
        databasePath = DATABASENAME;

        initDatabase(false);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }



    /* ------------------------------------ database functions ------------------------------------*/
    /**
     * Initializes the database.
     *
     * @param forceInitialize not evaluated.
     */
    private boolean initDatabase(boolean forceInitialize) throws MDCInternalException{

        MDCLogger.log("Initializing database", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        try {
            databaseHelper = new MDCDatabaseHelper(MDCSelfscan.sharedInstance().getApplication(), DATABASENAME, DATABASE_VERSION);    // Used for creation / upgrades
            // onCreate or onUpgrade runs inside this call, so schema work happens here on the
            // calling thread; an open failure arrives as SQLiteException and is rethrown below as
            // an MDCInternalException with SELFSCAN_OFFLINE_DB_ERROR.
            database = databaseHelper.getWritableDatabase();

            // The result only chooses which message is logged; nothing else depends on it.
            if (MDCFileDownloader.fileExists(MDCSelfscan.sharedInstance().getApplication(), databasePath)) {
                MDCLogger.log("Database exists at path " + databasePath, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
            }
            else {
                MDCLogger.log("Database does not exist at path " + databasePath, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
                if (database == null) {
                    MDCLogger.log("Database is null: " + databasePath, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
                }
            }

        } catch (SQLiteException se) {
            throw new MDCInternalException("Failed to open database. MDCError: " + se.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }

        // Reached only when no exception was thrown, so the method either returns true or throws.
        return true;
    }
}
