/*
 * Holds the table and column names that MDCDatabaseHelper uses when it builds and migrates the
 * SQLite schema. Each value becomes a stored name in the device's database file, so changing a
 * value here does not rename anything in an existing database. CREATE TABLE IF NOT EXISTS leaves
 * an existing table as it is. Several upgrade steps in MDCDatabaseHelper spell these names as
 * literals, so those literals and these values have to stay identical.
 */
package com.sytevel.selfscan.database;

/**
 * Final with a private constructor, so it serves only as a holder of static constants and is never
 * instantiated or subclassed.
 */
public final class MDCDatabaseConstants {
    /* --------------------------------------------------------
        Table names
    ----------------------------------------------------------*/
    public static final String TABLE_SHOPPING_DATA				= "shopping_data";
    /**
     * The helper gives this table the same item columns as shopping_data but no primary key, so
     * several rows may share a GUID.
     */
    public static final String TABLE_SHOPPING_ADDITIONAL_ITEM_DATA	= "shopping_additional_item_data";
    public static final String TABLE_MEDIA_INFO_DATA			= "mediainfo_data";
    /**
     * SQLite's own bookkeeping table. SQLite fills it once a table declares INTEGER PRIMARY KEY
     * AUTOINCREMENT, as logging_data does, keeping one row per such table with the table's name
     * and its last issued value in seq.
     */
    public static final String TABLE_SQLITE_SEQUENCE			= "sqlite_sequence";
    public static final String TABLE_SESSION_DATA				= "session_data";
    public static final String TABLE_TOTALS_DATA				= "totals_data";
    public static final String TABLE_LOGGING_DATA				= "logging_data";
    /**
     * The helper keys this table on SessionId together with ParameterName, so each session holds
     * one value per parameter name.
     */
    public static final String TABLE_PARAMETER_DATA             = "parameter_data";
    public static final String TABLE_ITEMMESSAGE_DATA           = "itemmessage_data";
    public static final String TABLE_SHOPPING_LIST_DATA         = "shoppinglist_data";
    public static final String TABLE_SHOPPING_LIST_ITEM_DATA    = "shoppinglistitem_data";
    public static final String TABLE_ATTRIBUTE_DATA             = "attribute_data";
    /**
     * Neither offline_data nor the upper-case PARAMETER table below is created by
     * MDCDatabaseHelper's onCreate or by any of its upgrade steps.
     */
    public static final String TABLE_OFFLINE_DATA               = "offline_data";

    public static final String TABLE_OFFLINE_PARAMETER  = "PARAMETER";

    /* --------------------------------------------------------
        Column names
    ----------------------------------------------------------*/
    public static final String GUID_COLUMN					= "GUID";
    /**
     * Column names are shared across tables: SessionId, for example, appears in nine of the
     * helper's tables, so changing one value here changes every table that uses it.
     */
    public static final String LINKED_GUID_COLUMN			= "LinkedGUID";
    public static final String SESSION_ID_COLUMN			= "SessionId";
    public static final String QUANTITY_COLUMN				= "Quantity";
    public static final String BARCODE_COLUMN				= "Barcode";
    public static final String DESCRIPTION_COLUMN			= "Description";
    public static final String DEPARTMENT_COLUMN             = "Department";
    public static final String ALLOW_MULTIPLY_COLUMN		= "AllowMultiply";
    public static final String ALLOW_REMOVE_COLUMN			= "AllowRemove";
    public static final String IS_VISIBLE_COLUMN				= "IsVisible";
    public static final String UNIT_PRICE_COLUMN			= "UnitPrice";
    public static final String DISCOUNT_COLUMN				= "Discount";
    public static final String DEPOSIT_COLUMN				= "Deposit";
    public static final String PRICE_COLUMN				    = "Price";
    public static final String POINTS_COLUMN				= "Points";
    public static final String LINKED_ITEM_DESCRIPTION_COLUMN	= "LinkedItemDescription";
    public static final String LINKED_ITEM_BARCODE_COLUMN		= "LinkedItemBarcode";
    public static final String RECORD_ID_COLUMN				= "RecordId";
    public static final String ROW_ID_COLUMN				= "row_id";
    /**
     * The counter column of sqlite_sequence, holding the last AUTOINCREMENT value issued for the
     * table named in the same row.
     */
    public static final String SEQUENCE_COLUMN				= "seq";
    /**
     * Used as the Name column of shoppinglist_data; SQLite compares identifiers
     * case-insensitively, so the same value also matches sqlite_sequence's lower-case name column.
     */
    public static final String NAME_COLUMN					= "Name";
    public static final String IS_SYNCHRONIZED_COLUMN		= "IsSynchronized";
    public static final String IS_FINISHED_COLUMN			= "IsFinished";
    public static final String COUPONS_AVAILABLE_COLUMN		= "CouponsAvailable";
    public static final String SHOPPING_LISTS_AVAILABLE_COLUMN = "ShoppingListsAvailable";
    public static final String ACTIVE_SHOPPINGLIST_COLUMN	= "ActiveShoppingList";
    public static final String HAS_CRATE_COLUMN		        = "HasCrate";
    public static final String MULTI_PACK_COUNT_COLUMN 		= "MultiPackCount";
    public static final String INFO_ID_COLUMN				= "InfoId";
    public static final String INFORMATION_TYPE_COLUMN		= "InformationType";
    public static final String LANGUAGE_CODE_COLUMN			= "LanguageCode";
    public static final String TITLE_COLUMN					= "Title";
    public static final String MEDIA_FILE_COLUMN			= "MediaFile";
    public static final String TEXT_COLUMN					= "Text";
    /**
     * The constant's name differs from the stored column: session_data keeps this value in a
     * column called SoapUrl.
     */
    public static final String SERVICE_URL_COLUMN			= "SoapUrl";
    public static final String DATABASE_URL_COLUMN			= "DatabaseUrl";
    public static final String DATABASE_PATH_COLUMN			= "DatabasePath";
    public static final String DEVICE_ID_COLUMN				= "DeviceId";
    public static final String SERVER_VERSION_COLUMN		= "ServerVersion";
    public static final String SUBTOTAL_COLUMN				= "Subtotal";
    public static final String ITEM_COUNT_COLUMN			= "ItemCount";
    public static final String STATUS_COLUMN				= "Status";
    public static final String LOG_MESSAGE_COLUMN			= "LogMessage";
    public static final String TIME_STAMP_COLUMN			= "TimeStamp";
    public static final String PARAMETER_NAME_COLUMN        = "ParameterName";
    public static final String OFFLINE_PARAMETER_NAME_COLUMN = "PARAMETERNAME";
    public static final String PARAMETER_VALUE_COLUM        = "ParameterValue";
    public static final String MESSAGE_NUMBER_COLUMN        = "MessageNumber";
    public static final String MESSAGE_TEXT_COLUM           = "MessageText";
    public static final String STORE_LOCATION_COLUMN        = "StoreLocation";
    public static final String LANGUAGE_COLUMN              = "Language";
    public static final String DELETE_LIST_COLUMN           = "DeleteList";
    public static final String LIST_ID_COLUMN               = "ListId";
    public static final String ITEM_ID_COLUMN               = "ItemId";
    public static final String ITEM_DESCRIPTION_COLUMN      = "ItemDescription";
    public static final String REQUESTED_QUANTITY_COLUMN    = "RequestedQuantity";
    public static final String SCANNED_QUANTITY_COLUMN      = "ScannedQuantity";
    /**
     * Starts with a lower-case letter unlike its neighbours; since SQLite identifiers are
     * case-insensitive, lookups written with other casing still match this column.
     */
    public static final String IS_MANUALLY_FULLFILLED_COLUMN = "isManuallyFullfilled";
    public static final String ATTRIBUTE_GUID_COLUMN         = "AttributeGUID";
    public static final String ATTRIBUTE_NAME_COLUMN         = "AttributeName";
    public static final String ATTRIBUTE_VALUE_COLUMN         = "AttributeValue";
    public static final String IS_ALLOWED_COLUMN              = "IsAllowed";

    private MDCDatabaseConstants() {

    }
}
