/*
 * Creates the self-scan SQLite schema and migrates older schemas to it, as the SQLiteOpenHelper
 * that MDCDatabaseManager opens. On a new database onCreate runs one builder per table, each
 * producing its latest CREATE TABLE IF NOT EXISTS statement. On an older database onUpgrade walks
 * the stored version forward one step at a time, and each step either adds columns with ALTER
 * TABLE or creates a table through a frozen copy of its statement at that version. onUpgrade then
 * calls onCreate, so any table still missing is created in its latest shape while existing tables
 * keep what the steps gave them.
 */
package com.sytevel.selfscan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;

/**
 * Android's SQLiteOpenHelper calls onCreate when the file has no schema yet and onUpgrade when the
 * stored version is below the requested one, both from inside getWritableDatabase. Each callback
 * runs inside a transaction, so a failing statement rolls back the whole create or upgrade and
 * leaves the stored version unchanged.
 */
public class MDCDatabaseHelper extends SQLiteOpenHelper {
    /*------------------------------------------------------------
         Creation Functions
    ------------------------------------------------------------*/

    MDCDatabaseHelper(Context context, String databaseName, int databaseVersion) {
        // No CursorFactory is passed, so queries use the platform's default cursor; the
        // constructor only records name and version, and the file is opened later by
        // getWritableDatabase.
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * No primary key or unique constraint, so the same SessionId, AttributeGUID and AttributeName
     * combination may be stored more than once; AttributeValue is the only column that accepts
     * NULL.
     */
    private void createAttributeTable_Latest(SQLiteDatabase db) {

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sqlStringBuilder.append(MDCDatabaseConstants.TABLE_ATTRIBUTE_DATA);
        sqlStringBuilder.append(" (");
        sqlStringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN);
        sqlStringBuilder.append(" TEXT NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.ATTRIBUTE_GUID_COLUMN);
        sqlStringBuilder.append(" TEXT NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.ATTRIBUTE_NAME_COLUMN);
        sqlStringBuilder.append(" TEXT NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.ATTRIBUTE_VALUE_COLUMN);
        sqlStringBuilder.append(" TEXT");
        sqlStringBuilder.append(")");

        db.execSQL(sqlStringBuilder.toString());
    }

    /**
     * Same statement as createAttributeTable_Latest but a separate method, called only from the
     * 14-to-15 step; editing the _Latest builder therefore changes new databases without changing
     * what that upgrade step creates.
     */
    private void createAttributeTable_v15(SQLiteDatabase db) {

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sqlStringBuilder.append(MDCDatabaseConstants.TABLE_ATTRIBUTE_DATA);
        sqlStringBuilder.append(" (");
        sqlStringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN);
        sqlStringBuilder.append(" TEXT NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.ATTRIBUTE_GUID_COLUMN);
        sqlStringBuilder.append(" TEXT NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.ATTRIBUTE_NAME_COLUMN);
        sqlStringBuilder.append(" TEXT NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.ATTRIBUTE_VALUE_COLUMN);
        sqlStringBuilder.append(" TEXT");
        sqlStringBuilder.append(")");

        db.execSQL(sqlStringBuilder.toString());
    }

    /**
     * Every column is NOT NULL, so an insert must supply all nine values; GUID is declared INTEGER
     * here and there is no key, so duplicate rows are accepted.
     */
    private void createMediaInfoTable_Latest(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(MDCDatabaseConstants.TABLE_MEDIA_INFO_DATA);
        stringBuilder.append(" (");
        stringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN).append(" TEXT NOT NULL,");	// SessionId
        stringBuilder.append(MDCDatabaseConstants.GUID_COLUMN).append(" INTEGER NOT NULL,");	// GUID
        stringBuilder.append(MDCDatabaseConstants.INFO_ID_COLUMN).append(" INTEGER NOT NULL,");	// InfoId
        stringBuilder.append(MDCDatabaseConstants.INFORMATION_TYPE_COLUMN).append(" INTEGER NOT NULL,");	// InformationType
        stringBuilder.append(MDCDatabaseConstants.BARCODE_COLUMN).append(" TEXT NOT NULL,");	// Barcode
        stringBuilder.append(MDCDatabaseConstants.LANGUAGE_CODE_COLUMN).append(" TEXT NOT NULL,");	// LanguageCode
        stringBuilder.append(MDCDatabaseConstants.MEDIA_FILE_COLUMN).append(" TEXT NOT NULL,");	// MediaFile
        stringBuilder.append(MDCDatabaseConstants.TITLE_COLUMN).append(" TEXT NOT NULL,");	// Title
        stringBuilder.append(MDCDatabaseConstants.TEXT_COLUMN).append(" TEXT NOT NULL");    // Text

        stringBuilder.append(")");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * SessionId is the primary key, so there is at most one row per session and a plain second
     * insert with the same id fails with a constraint error; ActiveShoppingList defaults to -1,
     * the same default the 5-to-6 step gives rows that already existed.
     */
    private void createSessionDataTable_Latest(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(MDCDatabaseConstants.TABLE_SESSION_DATA);
        stringBuilder.append(" (");
        stringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN).append(" TEXT PRIMARY KEY,");	// SessionId
        stringBuilder.append(MDCDatabaseConstants.SERVICE_URL_COLUMN).append(" TEXT NOT NULL,");	// SoapUrl
        stringBuilder.append(MDCDatabaseConstants.DEVICE_ID_COLUMN).append(" TEXT NOT NULL,");	// DeviceId
        stringBuilder.append(MDCDatabaseConstants.SERVER_VERSION_COLUMN).append(" TEXT NOT NULL,");   // ServerVersion
        stringBuilder.append(MDCDatabaseConstants.DATABASE_URL_COLUMN).append(" TEXT NOT NULL,");	// DatabaseUrl
        stringBuilder.append(MDCDatabaseConstants.DATABASE_PATH_COLUMN).append(" TEXT NOT NULL,");   // DatabasePath
        stringBuilder.append(MDCDatabaseConstants.STORE_LOCATION_COLUMN).append(" TEXT NOT NULL,"); // StoreLocation
        stringBuilder.append(MDCDatabaseConstants.LANGUAGE_COLUMN).append(" TEXT NOT NULL,"); // Language
        stringBuilder.append(MDCDatabaseConstants.IS_SYNCHRONIZED_COLUMN).append(" INTEGER NOT NULL,");	// IsSynchronized
        stringBuilder.append(MDCDatabaseConstants.IS_FINISHED_COLUMN).append(" INTEGER NOT NULL,");	// IsFinished
        stringBuilder.append(MDCDatabaseConstants.COUPONS_AVAILABLE_COLUMN).append(" INTEGER NOT NULL,");	// CouponsAvailable
        stringBuilder.append(MDCDatabaseConstants.SHOPPING_LISTS_AVAILABLE_COLUMN).append(" INTEGER NOT NULL,");
        stringBuilder.append(MDCDatabaseConstants.ACTIVE_SHOPPINGLIST_COLUMN).append(" INTEGER DEFAULT -1 NOT NULL");
        stringBuilder.append(")");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * Latest shape of shopping_data. It includes IsVisible, Deposit, AllowRemove, Department,
     * DeviceId and AttributeGUID, which older databases gain one at a time through the ALTER
     * steps; a new database gets them here and never runs those steps. GUID is the primary key, so
     * each item GUID is stored once.
     */
    private void createShoppingDataTable_Latest(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(MDCDatabaseConstants.TABLE_SHOPPING_DATA);
        stringBuilder.append(" (");
        stringBuilder.append(MDCDatabaseConstants.GUID_COLUMN).append(" TEXT PRIMARY KEY,");	// GUID
        stringBuilder.append(MDCDatabaseConstants.LINKED_GUID_COLUMN).append(" TEXT NOT NULL,");	    // LinkedGUID
        stringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN).append(" TEXT NOT NULL,");  // SessionId
        stringBuilder.append(MDCDatabaseConstants.QUANTITY_COLUMN).append(" INTEGER NOT NULL,");	// Quantity
        stringBuilder.append(MDCDatabaseConstants.BARCODE_COLUMN).append(" TEXT NOT NULL,");	// Barcode
        stringBuilder.append(MDCDatabaseConstants.DESCRIPTION_COLUMN).append(" TEXT NOT NULL,");	// Description
        stringBuilder.append(MDCDatabaseConstants.DEPARTMENT_COLUMN).append(" INTEGER NOT NULL,");     // Department
        stringBuilder.append(MDCDatabaseConstants.ALLOW_MULTIPLY_COLUMN).append(" INTEGER NOT NULL,");// AllowMultiply
        stringBuilder.append(MDCDatabaseConstants.ALLOW_REMOVE_COLUMN).append(" INTEGER NOT NULL,");  // AllowRemove
        stringBuilder.append(MDCDatabaseConstants.IS_VISIBLE_COLUMN).append(" TEXT NOT NULL,");// IsVisible
        stringBuilder.append(MDCDatabaseConstants.UNIT_PRICE_COLUMN).append(" INTEGER NOT NULL,"); // UnitPrice
        stringBuilder.append(MDCDatabaseConstants.DISCOUNT_COLUMN).append(" INTEGER NOT NULL,");	// Discount
        stringBuilder.append(MDCDatabaseConstants.DEPOSIT_COLUMN).append(" INTEGER NOT NULL,"); // Deposit
        stringBuilder.append(MDCDatabaseConstants.PRICE_COLUMN).append(" INTEGER NOT NULL,");    // Price
        stringBuilder.append(MDCDatabaseConstants.POINTS_COLUMN).append(" INTEGER NOT NULL,");	// Points
        stringBuilder.append(MDCDatabaseConstants.DEVICE_ID_COLUMN).append(" TEXT NOT NULL,");	// DeviceId
        // The last column has no trailing comma because the closing parenthesis follows, so adding
        // a column after it needs a comma added to this line.
        stringBuilder.append(MDCDatabaseConstants.ATTRIBUTE_GUID_COLUMN).append(" TEXT NOT NULL");	// AttributeGUID

        stringBuilder.append(")");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * Same item columns as shopping_data, but with SessionId first and no primary key, so rows
     * with the same GUID may repeat. GUID has no declared type, so SQLite stores its values as
     * given without type conversion.
     */
    private void createShoppingAdditionItemDataTable_Latest(SQLiteDatabase db) {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(MDCDatabaseConstants.TABLE_SHOPPING_ADDITIONAL_ITEM_DATA);
        stringBuilder.append(" (");
        stringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN).append(" TEXT NOT NULL,");  // SessionId
        stringBuilder.append(MDCDatabaseConstants.GUID_COLUMN).append(" NOT NULL,"); // GUID
        stringBuilder.append(MDCDatabaseConstants.LINKED_GUID_COLUMN).append(" TEXT NOT NULL,");	    // LinkedGUID
        stringBuilder.append(MDCDatabaseConstants.QUANTITY_COLUMN).append(" INTEGER NOT NULL,");	// Quantity
        stringBuilder.append(MDCDatabaseConstants.BARCODE_COLUMN).append(" TEXT NOT NULL,");	// Barcode
        stringBuilder.append(MDCDatabaseConstants.DESCRIPTION_COLUMN).append(" TEXT NOT NULL,");	// Description
        stringBuilder.append(MDCDatabaseConstants.DEPARTMENT_COLUMN).append(" INTEGER NOT NULL,");     // Department
        stringBuilder.append(MDCDatabaseConstants.ALLOW_MULTIPLY_COLUMN).append(" INTEGER NOT NULL,");// AllowMultiply
        stringBuilder.append(MDCDatabaseConstants.ALLOW_REMOVE_COLUMN).append(" INTEGER NOT NULL,");  // AllowRemove
        stringBuilder.append(MDCDatabaseConstants.IS_VISIBLE_COLUMN).append(" TEXT NOT NULL,");// IsVisible
        stringBuilder.append(MDCDatabaseConstants.UNIT_PRICE_COLUMN).append(" INTEGER NOT NULL,"); // UnitPrice
        stringBuilder.append(MDCDatabaseConstants.DISCOUNT_COLUMN).append(" INTEGER NOT NULL,");	// Discount
        stringBuilder.append(MDCDatabaseConstants.DEPOSIT_COLUMN).append(" INTEGER NOT NULL,"); // Deposit
        stringBuilder.append(MDCDatabaseConstants.PRICE_COLUMN).append(" INTEGER NOT NULL,");    // Price
        stringBuilder.append(MDCDatabaseConstants.POINTS_COLUMN).append(" INTEGER NOT NULL,");	// Points
        stringBuilder.append(MDCDatabaseConstants.DEVICE_ID_COLUMN).append(" TEXT NOT NULL,");	// DeviceId
        stringBuilder.append(MDCDatabaseConstants.ATTRIBUTE_GUID_COLUMN).append(" TEXT NOT NULL");	// AttributeGUID

        stringBuilder.append(")");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * Version-12 shape written with literal names rather than MDCDatabaseConstants, so later edits
     * to the constants cannot alter it. It stops at Points because the 13-to-14 and 14-to-15 steps
     * then add DeviceId and AttributeGUID with ALTER TABLE, which would fail with a
     * duplicate-column error if this statement already declared them.
     */
    private void createShoppingAdditionItemDataTable_v12(SQLiteDatabase db) {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append("shopping_additional_item_data");
        stringBuilder.append(" (");
        stringBuilder.append("SessionId").append(" TEXT NOT NULL,");  // SessionId
        stringBuilder.append("GUID").append(" NOT NULL,"); // GUID
        stringBuilder.append("LinkedGUID").append(" TEXT NOT NULL,");	    // LinkedGUID
        stringBuilder.append("Quantity").append(" INTEGER NOT NULL,");	// Quantity
        stringBuilder.append("Barcode").append(" TEXT NOT NULL,");	// Barcode
        stringBuilder.append("Description").append(" TEXT NOT NULL,");	// Description
        stringBuilder.append("Department").append(" INTEGER NOT NULL,");     // Department
        stringBuilder.append("AllowMultiply").append(" INTEGER NOT NULL,");// AllowMultiply
        stringBuilder.append("AllowRemove").append(" INTEGER NOT NULL,");  // AllowRemove
        stringBuilder.append("IsVisible").append(" TEXT NOT NULL,");// IsVisible
        stringBuilder.append("UnitPrice").append(" INTEGER NOT NULL,"); // UnitPrice
        stringBuilder.append("Discount").append(" INTEGER NOT NULL,");	// Discount
        stringBuilder.append("Deposit").append(" INTEGER NOT NULL,"); // Deposit
        stringBuilder.append("Price").append(" INTEGER NOT NULL,");    // Price
        stringBuilder.append("Points").append(" INTEGER NOT NULL");	// Points

        stringBuilder.append(")");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * Nothing is keyed, so the same item may appear in a list more than once. No upgrade step
     * creates this table, so an upgraded database gets it from the onCreate call at the end of
     * onUpgrade.
     */
    private void createShoppingListItemTable_Latest(SQLiteDatabase db){
        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sqlStringBuilder.append(MDCDatabaseConstants.TABLE_SHOPPING_LIST_ITEM_DATA);
        sqlStringBuilder.append(" (");
        sqlStringBuilder.append(MDCDatabaseConstants.LIST_ID_COLUMN).append(" INTEGER NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.ITEM_ID_COLUMN).append(" INTEGER NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.BARCODE_COLUMN).append(" TEXT NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.ITEM_DESCRIPTION_COLUMN).append(" TEXT NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.REQUESTED_QUANTITY_COLUMN).append(" INTEGER NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.SCANNED_QUANTITY_COLUMN).append(" INTEGER NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.IS_MANUALLY_FULLFILLED_COLUMN).append(" INTEGER NOT NULL");

        sqlStringBuilder.append(")");

        db.execSQL(sqlStringBuilder.toString());

    }

    /**
     * No primary key and all three columns NOT NULL; like the list-item table, this table reaches
     * upgraded databases only through the final onCreate call in onUpgrade.
     */
    private void createShoppingListTable_Latest(SQLiteDatabase db){
        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sqlStringBuilder.append(MDCDatabaseConstants.TABLE_SHOPPING_LIST_DATA);
        sqlStringBuilder.append(" (");
        sqlStringBuilder.append(MDCDatabaseConstants.LIST_ID_COLUMN).append(" TEXT NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.DELETE_LIST_COLUMN).append(" INTEGER NOT NULL,");
        sqlStringBuilder.append(MDCDatabaseConstants.NAME_COLUMN).append(" TEXT NOT NULL");

        sqlStringBuilder.append(")");

        db.execSQL(sqlStringBuilder.toString());
    }

    /**
     * One row per session through the SessionId primary key; every amount, including Subtotal and
     * ItemCount, is declared TEXT, in line with the '0' text default the 7-to-8 step uses for
     * Deposit.
     */
    private void createTotalsDataTable_Latest(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(MDCDatabaseConstants.TABLE_TOTALS_DATA);
        stringBuilder.append(" (");
        stringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN).append(" TEXT PRIMARY KEY,");	// SessionId
        stringBuilder.append(MDCDatabaseConstants.DISCOUNT_COLUMN).append(" TEXT NOT NULL,");	    // Discount
        stringBuilder.append(MDCDatabaseConstants.DEPOSIT_COLUMN).append(" TEXT NOT NULL,");	    // Deposit
        stringBuilder.append(MDCDatabaseConstants.ITEM_COUNT_COLUMN).append(" TEXT NOT NULL,");	    // ItemCount
        stringBuilder.append(MDCDatabaseConstants.POINTS_COLUMN).append(" TEXT NOT NULL,");       // Points
        stringBuilder.append(MDCDatabaseConstants.SUBTOTAL_COLUMN).append(" TEXT NOT NULL");       // Subtotal

        stringBuilder.append(")");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * With INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns rising ids, records the last one in
     * sqlite_sequence and never reuses an id after its row is deleted; an insert may therefore
     * omit RecordId and supply only the other four columns.
     */
    private void createLoggingDataTable_Latest(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(MDCDatabaseConstants.TABLE_LOGGING_DATA);
        stringBuilder.append(" (");
        stringBuilder.append(MDCDatabaseConstants.RECORD_ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");	// RecordId
        stringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN).append(" TEXT NOT NULL,");     // SessionId
        stringBuilder.append(MDCDatabaseConstants.TIME_STAMP_COLUMN).append(" TEXT NOT NULL,");  // TimeStamp
        stringBuilder.append(MDCDatabaseConstants.LOG_MESSAGE_COLUMN).append(" TEXT NOT NULL,"); // LogMessage
        stringBuilder.append(MDCDatabaseConstants.STATUS_COLUMN).append(" INTEGER NOT NULL");     // Status

        stringBuilder.append(")");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * The composite primary key allows one ParameterValue, possibly NULL, per name within a
     * session; a second plain insert for the same pair fails. The built statement ends in
     * "ParameterValue TEXT,  PRIMARY KEY (SessionId, ParameterName))".
     */
    private void createParameterDataTable_Latest(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(MDCDatabaseConstants.TABLE_PARAMETER_DATA);
        stringBuilder.append(" (");
        stringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN).append(" TEXT NOT NULL, ");  // SessionId
        stringBuilder.append(MDCDatabaseConstants.PARAMETER_NAME_COLUMN).append(" TEXT NOT NULL, "); // ParameterName
        stringBuilder.append(MDCDatabaseConstants.PARAMETER_VALUE_COLUM).append(" TEXT, "); // ParameterValue
        stringBuilder.append(" PRIMARY KEY (").append(MDCDatabaseConstants.SESSION_ID_COLUMN).append(", ").append(MDCDatabaseConstants.PARAMETER_NAME_COLUMN).append(")");

        stringBuilder.append(")");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * Literal copy used only by the 6-to-7 step, so renaming a constant leaves that step's table
     * unchanged; IF NOT EXISTS makes the step do nothing when the table is already present.
     */
    private void createParameterDataTable_v7(SQLiteDatabase db) {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append("parameter_data");
        stringBuilder.append(" (");
        stringBuilder.append("SessionId").append(" TEXT NOT NULL, ");  // SessionId
        stringBuilder.append("ParameterName").append(" TEXT NOT NULL, "); // ParameterName
        stringBuilder.append("ParameterValue").append(" TEXT, "); // ParameterValue
        stringBuilder.append(" PRIMARY KEY (").append("SessionId").append(", ").append("ParameterName").append(")");

        stringBuilder.append(")");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * No key, so a session can hold several messages, including repeats of one MessageNumber; the
     * closing parenthesis is part of the last append rather than a separate call.
     */
    private void createItemMessageDataTable_Latest(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(MDCDatabaseConstants.TABLE_ITEMMESSAGE_DATA);
        stringBuilder.append(" (");
        stringBuilder.append(MDCDatabaseConstants.SESSION_ID_COLUMN).append(" TEXT NOT NULL, ");
        stringBuilder.append(MDCDatabaseConstants.MESSAGE_NUMBER_COLUMN).append(" INTEGER NOT NULL, ");
        stringBuilder.append(MDCDatabaseConstants.MESSAGE_TEXT_COLUM).append(" TEXT NOT NULL)");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * Literal copy used only by the 8-to-9 step; its columns match the latest item message table,
     * so upgraded and new databases end up with the same table here.
     */
    private void createItemMessageDataTable_v9(SQLiteDatabase db){
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append("itemmessage_data");
        stringBuilder.append(" (");
        stringBuilder.append("SessionId").append(" TEXT NOT NULL, ");
        stringBuilder.append("MessageNumber").append(" INTEGER NOT NULL, ");
        stringBuilder.append("MessageText").append(" TEXT NOT NULL)");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * Creates all eleven tables in their latest shape. No statement declares a foreign key, so the
     * order of these calls does not matter. Because each statement uses IF NOT EXISTS, running
     * this on a database that already has some tables only adds the missing ones, which onUpgrade
     * relies on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createShoppingDataTable_Latest(db);
        createShoppingAdditionItemDataTable_Latest(db);
        createMediaInfoTable_Latest(db);
        createSessionDataTable_Latest(db);
        createTotalsDataTable_Latest(db);
        createShoppingListTable_Latest(db);
        createShoppingListItemTable_Latest(db);
        createLoggingDataTable_Latest(db);
        createParameterDataTable_Latest(db);
        createItemMessageDataTable_Latest(db);
        createAttributeTable_Latest(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass applies the step from version to version + 1: with oldVersion 12 and
        // newVersion 15 it runs cases 12, 13 and 14, which are the 12-to-13, 13-to-14 and 14-to-15
        // steps in that order. Versions below 4 match no case and get no column changes. The order
        // matters because later ALTERs target tables created by earlier steps.
        for (int version = oldVersion; version < newVersion; version++) {
            switch (version) {
                case 4:
                    updateDataModelFromVersionFourToVersionFive(db);
                    break;

                case 5:
                    updateDataModelFromVersionFiveToVersionSix(db);
                    break;

                case 6:
                    updateDataModelFromVersionSixToVersionSeven(db);
                    break;

                case 7:
                    updateDataModelFromVersionSevenToVersionEight(db);
                    break;

                case 8:
                    updateDataModelFromVersionEightToVersionNine(db);
                    break;

                case 9:
                    updateDataModelFromVersionNineToVersionTen(db);
                    break;

                case 10:
                    updateDataModelFromVersionTenToVersionEleven(db);
                    break;

                case 11:
                    updateDataModelFromVersionElevenToVersionTwelve(db);
                    break;

                case 12:
                    updateDataModelFromVersionTwelveToVersionThirteen(db);
                    break;

                case 13:
                    updateDataModelFromVersionThirteenToVersionFourteen(db);
                    break;
                // Execution runs on from here into default, which only breaks; a new case placed
                // between this one and default would also run after the 14-to-15 step.
                case 14:
                    updateDataModelFromVersionFourteenToVersionFifteen(db);
                default:
                    break;
            }
        }

        // Creates tables that no upgrade step creates, such as shoppinglist_data and
        // shoppinglistitem_data, plus any table an old database lacks; tables that already exist
        // keep the shape the ALTER steps gave them.
        onCreate(db);
    }

    /*------------------------------------------------------------
     Update Functions
    ------------------------------------------------------------*/
    private void updateDataModelFromVersionFourToVersionFive(SQLiteDatabase db) {
        // SQLite requires a non-null default when ALTER TABLE ADD COLUMN declares NOT NULL, which
        // is why each column added in these steps carries DEFAULT; existing rows take that value,
        // here 1 for IsVisible.
        MDCLogger.log("Updating Data Model. Version 4 => 5", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Update: Add isVisible to shopping_data table
        db.execSQL("ALTER TABLE shopping_data ADD COLUMN IsVisible INTEGER DEFAULT 1 NOT NULL");
    }

    private void updateDataModelFromVersionFiveToVersionSix(SQLiteDatabase db) {
        // Sessions that existed before version 6 get ActiveShoppingList -1, the same default the
        // latest session_data table declares.
        MDCLogger.log("Updating Data Model. Version 5 => 6", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Update: Add ActiveShoppingList column to session_data table
        db.execSQL("ALTER TABLE session_data ADD COLUMN ActiveShoppingList INTEGER DEFAULT -1 NOT NULL");
    }

    private void updateDataModelFromVersionSixToVersionSeven(SQLiteDatabase db) {
        // Calls the frozen v7 builder rather than the _Latest one, so this step keeps producing
        // the version-7 table whatever the constants become.
        MDCLogger.log("Updating Data Model. Version 6 => 7", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Create parameter table if missing
        createParameterDataTable_v7(db);
    }

    private void updateDataModelFromVersionSevenToVersionEight(SQLiteDatabase db) {
        // Adds Deposit to two tables with different types: existing shopping_data rows get the
        // integer 0 and existing totals_data rows get the text '0', matching how each table stores
        // its amounts.
        MDCLogger.log("Updating Data Model. Version 7 => 8", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Create Column Deposit
        db.execSQL("ALTER TABLE shopping_data ADD COLUMN Deposit INTEGER DEFAULT 0 NOT NULL");

        // Create Column Deposit
        db.execSQL("ALTER TABLE totals_data ADD COLUMN Deposit TEXT DEFAULT '0' NOT NULL");
    }

    private void updateDataModelFromVersionEightToVersionNine(SQLiteDatabase db) {
        // Only creates a table through the frozen v9 statement; no existing rows are touched.
        MDCLogger.log("Updating Data Model. Version 8 => 9", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Create itemmessage_data table if missing
        createItemMessageDataTable_v9(db);
    }

    private void updateDataModelFromVersionNineToVersionTen(SQLiteDatabase db) {
        // Existing items get AllowRemove 1 and an empty Department string.
        MDCLogger.log("Updating Data Model. Version 9 => 10", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Create Column Allow Remove for shopping_data
        db.execSQL("ALTER TABLE shopping_data ADD COLUMN AllowRemove INTEGER DEFAULT 1 NOT NULL");

        // Create Column Department for shopping_data
        db.execSQL("ALTER TABLE shopping_data ADD COLUMN Department TEXT DEFAULT '' NOT NULL");
    }

    private void updateDataModelFromVersionTenToVersionEleven(SQLiteDatabase db) {
        // Existing sessions get an empty ServerVersion string.
        MDCLogger.log("Updating Data Model. Version 10 => 11", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Create column ServerVersion for session_data:
        db.execSQL("ALTER TABLE session_data ADD COLUMN ServerVersion TEXT DEFAULT '' NOT NULL");
    }

    private void updateDataModelFromVersionElevenToVersionTwelve(SQLiteDatabase db) {
        // The table created here lacks DeviceId and AttributeGUID; the 12-to-13 step leaves it
        // alone, and the 13-to-14 and 14-to-15 steps add those two columns, so the steps must run
        // in sequence.
        MDCLogger.log("Updating Data Model. Version 11 => 12", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Create table shopping_additional
        createShoppingAdditionItemDataTable_v12(db);
    }

    private void updateDataModelFromVersionTwelveToVersionThirteen(SQLiteDatabase db) {
        // Adds DeviceId to two tables in one step; if the second ALTER fails, the transaction
        // around onUpgrade rolls back the first as well.
        MDCLogger.log("Updating Data Model. Version 12 => 13", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Add DeviceId to session_data table
        db.execSQL("ALTER TABLE session_data ADD COLUMN DeviceId TEXT DEFAULT '' NOT NULL");

        // Add DeviceId to shopping_data table
        db.execSQL("ALTER TABLE shopping_data ADD COLUMN DeviceId TEXT DEFAULT '' NOT NULL");
    }

    private void updateDataModelFromVersionThirteenToVersionFourteen(SQLiteDatabase db) {
        // Needs shopping_additional_item_data to exist, which the 11-to-12 step ensures for any
        // database passing through version 12.
        MDCLogger.log("Updating Data Model. Version 13 => 14", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Add DeviceId to shopping_additional_item_data table
        db.execSQL("ALTER TABLE shopping_additional_item_data ADD COLUMN DeviceId TEXT DEFAULT '' NOT NULL");
    }

    private void updateDataModelFromVersionFourteenToVersionFifteen(SQLiteDatabase db) {
        // Creates attribute_data before the two ALTERs; existing item rows get an empty
        // AttributeGUID. On an upgraded database a later insert may also omit AttributeGUID and
        // get '', whereas the _Latest tables declare no default for it.
        MDCLogger.log("Updating Data Model. Version 14 => 15", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

        // Create attribute_data table
        createAttributeTable_v15(db);

        // add attributeGUID to shopping_additional_item_data
        db.execSQL("ALTER TABLE shopping_additional_item_data ADD COLUMN AttributeGUID TEXT DEFAULT '' NOT NULL");

        // add attributeGUID to shopping_data
        db.execSQL("ALTER TABLE shopping_data ADD COLUMN AttributeGUID TEXT DEFAULT '' NOT NULL");
    }
}
