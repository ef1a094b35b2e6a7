/*
 * Resolves scanned barcodes into item records from an offline SQLCipher database held by an
 * MDCOfflineDatabaseManager, and reads the store's barcode-definition settings from its PARAMETER
 * table. getOfflineItemInfo is the main path: it gathers the barcode definitions and lets
 * MDCRegExBarcodeParser try each one against the scanned code. It then looks up the embedded
 * product through getItem and adjusts price, quantity, discount and flags from the parsed fields.
 * If no definition yields an item, it falls back to a plain lookup of the scanned code. The
 * queries first check isDatabaseAvailable and otherwise return null or -1, and the leading-zero
 * trimming rule is read once and cached in the instance.
 */
package com.sytevel.selfscan.dataaccess;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.sytevel.selfscan.database.MDCOfflineDatabaseManager;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.MDCRegExBarcodeParser;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCBarcodeType;
import com.sytevel.selfscan.models.MDCInformationType;
import com.sytevel.selfscan.models.MDCMediaInformation;
import com.sytevel.selfscan.models.internal.ItemInformation;
import com.sytevel.selfscan.models.internal.LinkedItemInformation;
import com.sytevel.selfscan.models.internal.MediaInformation;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.util.MDCStringExtensions;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class MDCOfflineDataAccess
{
    /**
     * Source of the database connection and session; it may be null, which isDatabaseAvailable
     * treats as unavailable.
     */
    private MDCOfflineDatabaseManager databaseManager;
    /**
     * Cached TRIMLEADINGZEROES setting: null means not read yet. getShouldTrimLeadingZeroes fills
     * it on first use and keeps it afterwards, even when setDatabaseManager replaces the manager.
     */
    private Boolean shouldTrimLeadingZeroes;


    @SuppressLint("DefaultLocale")
    public MDCOfflineDataAccess(MDCOfflineDatabaseManager databaseManager)
    {
        this.databaseManager = databaseManager;
        this.shouldTrimLeadingZeroes = null;
    }


    public MDCOfflineDatabaseManager getDatabaseManager()
    {
        return databaseManager;
    }

    public void setDatabaseManager(MDCOfflineDatabaseManager databaseManager)
    {
        this.databaseManager = databaseManager;
    }


    /**
     * Looks up the barcode exactly as given in offline_data and builds an ItemInformation from the
     * first matching row. Returns null when the database is unavailable, the barcode is null or no
     * row matches. A SQLiteException is rethrown as MDCInternalException with
     * SELFSCAN_OFFLINE_DB_ERROR; the transaction is always ended but marked successful only after
     * the cursor was fully handled.
     */
    public ItemInformation getItem(String barcode) throws MDCInternalException
    {
        ItemInformation item = null;

        if (!this.isDatabaseAvailable() || barcode == null)
        {
            return item;
        }

        // Call into the database to fetch the item information
        SQLiteDatabase sqliteDatabase = databaseManager.getDatabase();

        sqliteDatabase.beginTransaction();
        try
        {
            String selection = "Barcode = ?";
            String[] selectionArgs = { barcode };
            Cursor cursor = sqliteDatabase.query("offline_data",null, selection, selectionArgs,null, null, null);
            try {

                ItemInformation fetchedItem;
                while (cursor.moveToNext())
                {
                    fetchedItem = new ItemInformation();

                    fetchedItem.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
                    fetchedItem.setItemDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    // The single Price column feeds both unit price and price; getOfflineItemInfo
                    // later derives discounts and totals from these two values.
                    fetchedItem.setUnitPrice(cursor.getInt(cursor.getColumnIndex("Price")));
                    fetchedItem.setPrice(cursor.getInt(cursor.getColumnIndex("Price")));
                    fetchedItem.setIsAllowed(cursor.getInt(cursor.getColumnIndex("IsAllowed")) == 1);
                    fetchedItem.setAllowMultiply(cursor.getInt(cursor.getColumnIndex("AllowMultiply")) == 1);

                    int colIndex;

                    // Department and AllowRemove are read only when the result has those columns,
                    // since getColumnIndex returns -1 for a missing column; otherwise the item
                    // keeps its defaults.
                    colIndex = cursor.getColumnIndex("Department");
                    if (colIndex >= 0)
                    {
                        fetchedItem.setDepartment(cursor.getString(colIndex));
                    }

                    colIndex = cursor.getColumnIndex("AllowRemove");
                    if (colIndex >= 0)
                    {
                        fetchedItem.setAllowRemove(cursor.getInt(colIndex) == 1);
                    }

                    // For a crate item the rest of the result is read as linked items. The
                    // do-while starts at the current row, so that row is included, and runs to the
                    // end of the cursor. A row is added only when its value at column position 5
                    // is greater than zero.
                    int hasCrate = cursor.getInt(cursor.getColumnIndex("HasCrate"));

                    if (hasCrate == 1)
                    {
                        do
                        {
                            if (cursor.getInt(5) > 0)
                            {
                                LinkedItemInformation linkedItem = new LinkedItemInformation();
                                linkedItem.setItemDescription(cursor.getString(cursor.getColumnIndex("LinkedItemDescription")));
                                linkedItem.setMultiPackCount(cursor.getInt(cursor.getColumnIndex("MultiPackCount")));
                                linkedItem.setLinkedBarcode(cursor.getString(cursor.getColumnIndex("LinkedItemBarcode")));
                                fetchedItem.getLinkedItems().add(linkedItem);
                            }
                        }
                        while (cursor.moveToNext());
                    }
                    else
                    {
                        // Without a crate, the row's MultiPackCount becomes the item's maximum
                        // multipack count instead of a linked-item count.
                        fetchedItem.setMaxMultiPackCount(cursor.getInt(cursor.getColumnIndex("MultiPackCount")));
                    }

                    item = fetchedItem;
                    // Only the first row builds an item; in the crate case the cursor is already
                    // exhausted by this point.
                    break;
                }

            } finally {
                cursor.close();
            }
            sqliteDatabase.setTransactionSuccessful();
        }
        catch (SQLiteException e)
        {
            throw new MDCInternalException( "Failed to select offline info for barcode: " + barcode + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally
        {
            sqliteDatabase.endTransaction();
        }

        // Return the constructed item information
        return item;
    }


    /**
     * Tries each barcode definition of the seven prefix families. The first definition that both
     * parses the code and produces an item decides the result. Which definition is tried first
     * follows the HashMap's iteration order, not the order of the prefixes below. Returns null
     * when the database is unavailable or the barcode is null.
     */
    public ItemInformation getOfflineItemInfo(String sentBarcode) throws MDCInternalException
    {
        if (!this.isDatabaseAvailable() || sentBarcode == null)
        {
            return null;
        }

        MDCRegExBarcodeParser regExBarcodeParser = new MDCRegExBarcodeParser(sentBarcode);

        //fetch parameters with the barcode definition prefixes
        HashMap<String, String> pluBarcodeDefinitions = new HashMap<>();
        // Entries are keyed by parameter name, so one family overwrites another only on an
        // identical name. Each pattern ends in % to match every parameter name that starts with
        // the prefix.
        pluBarcodeDefinitions.putAll(getParameters("PRICEBARCODEDEFINITIONS%"));
        pluBarcodeDefinitions.putAll(getParameters("PLUBARCODEDEFINITIONS%"));
        pluBarcodeDefinitions.putAll(getParameters("PRICEBARCODEUNIQUEDEFINITIONS%"));
        pluBarcodeDefinitions.putAll(getParameters("LIQUIDATIONBARCODEDEFINITIONS%"));
        pluBarcodeDefinitions.putAll(getParameters("ENDOFTICKETBARCODEDEFINITIONS%"));
        pluBarcodeDefinitions.putAll(getParameters("QUANTITYBARCODEDEFINITIONS%"));
        pluBarcodeDefinitions.putAll(getParameters("VIRTUALITEMBARCODEDEFINITIONS%"));


        Iterator<Map.Entry<String, String>> definitionsIterator = pluBarcodeDefinitions.entrySet().iterator();
        while(definitionsIterator.hasNext()){
            Map.Entry<String, String> definitionEntry = definitionsIterator.next();
            String definitionName = definitionEntry.getKey();
            String definition = definitionEntry.getValue();

            // The parser hands back the embedded product code through referrer and the named
            // fields through fieldsRef. Both are created anew for each definition, so values from
            // an earlier attempt cannot carry over.
            AtomicReference<String> referrer = new AtomicReference<>(null);
            AtomicReference<Dictionary<String, String>> fieldsRef = new AtomicReference<>(null);

            boolean markdownLiquidationBarcode = false;

            if (!regExBarcodeParser.parseUsingDefinition(definition, referrer, fieldsRef))
            {
                continue;
            }

            Dictionary<String, String> fields = fieldsRef.get();

            // Without an embedded code the lookup key is "0"; otherwise leading zeros are trimmed
            // when configured, e.g. "000123" becomes "123".
            String plu = (referrer.get() == null ? "0" : trimmedBarcode(referrer.get()));

            ItemInformation item = null;
            // A liquidation code whose key is "0" (nothing embedded, or a code that trims to "0")
            // becomes a markdown liquidation: a bare, allowed item made without a database lookup.
            // Every other case looks up the key, or gives null when nothing was embedded.
            if (MDCStringExtensions.isNullOrEmpty(fields.get("LIQUIDATIONTYPE")) || !plu.equals("0"))
            {
                item = (referrer.get() == null ? null : getItem(plu));
            }
            else
            {
                //create item of the reduced offline info since it is not required in this type of liquidation barcode
                item = new ItemInformation();
                item.setIsAllowed(true);
                item.setIsMarkdownLiquidationBarcode(true);
                markdownLiquidationBarcode = true;
            }

            // Virtual-item definitions return here, skipping the price handling below. When the
            // product is unknown, a placeholder item carrying the scanned code is created. The
            // item may be multiplied only when UNIQUE is not "1".
            if (definitionName.startsWith("VIRTUALITEMBARCODEDEFINITION"))
            {
                if (item == null)
                {
                    item = new ItemInformation();
                    item.setBarcode(sentBarcode);
                    item.setItemDescription("VIRTUALITEM");
                }

                item.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeVirtualItem);
                item.setIsVisible(BooleanForField(fields.get("SHOWITEMONSCREEN")));
                item.setIsUnique(BooleanForField(fields.get("UNIQUE")));
                item.setAllowMultiply(!item.isUnique());
                item.setIsAllowed(true);

                // Create media information object and add it to item information
                MediaInformation mediaInformation = new MediaInformation();
                mediaInformation.setInformationType(MDCInformationType.MDCInformationTypeItemMessage);

                String messageNumberString = fields.get("MESSAGENUMBER");
                // MESSAGENUMBER must be present and numeric for a virtual-item definition,
                // otherwise parseInt throws NumberFormatException to the caller.
                int messageNumber = Integer.parseInt(messageNumberString);

                String fetchedMessage = MDCItemMessageDataAccess.getItemMessage(this.getSession().getSessionId(), messageNumber);
                if (fetchedMessage == null)
                {
                    // When the session has no stored message, a key is built from the number
                    // padded to three digits, e.g. 7 gives "lidItemMessage007".
                    fetchedMessage = String.format("lidItemMessage%03d", messageNumber);
                }

                mediaInformation.setText(fetchedMessage);

                ArrayList<MDCMediaInformation> additionalInformation = new ArrayList<>();
                additionalInformation.add(mediaInformation);
                item.setAdditionalInformation(additionalInformation);
                item.setBarcode(sentBarcode);
                return item;
            }

            // An embedded code that matched no product: a POSNUMBER field marks an end-of-ticket
            // code, returned as a bare item. Otherwise, when the embedded code differs in length
            // from the scanned one, it is resolved recursively through all definitions again.
            if (item == null && referrer.get() != null)
            {
                if (!MDCStringExtensions.isNullOrEmpty(fields.get("POSNUMBER")))
                {
                    item = new ItemInformation();
                    item.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeEndOfTicket);
                    item.setBarcode(sentBarcode);
                    return item;
                }
                else if (referrer.get().length() != sentBarcode.length())
                {
                    //If item is not found and the referrer does not equal to input barcode, then retry getOfflineItemInfo for the referrer
                    item = getOfflineItemInfo(referrer.get());
                }
            }

            if (item != null)
            {
                //now do all the manipulations for the price or quantity etc
                String price = fields.get("PRICE");

                // Without a PRICE field the code is a liquidation code when LIQUIDATIONTYPE is
                // set, else a quantity code when QUANTITY is set. With neither, the item keeps its
                // looked-up prices.
                if (MDCStringExtensions.isNullOrEmpty(price))
                {
                    String liquidationType = fields.get("LIQUIDATIONTYPE");

                    if (!MDCStringExtensions.isNullOrEmpty(liquidationType))
                    {
                        item.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeLiquidation);
                        int iLiquidationType = Integer.parseInt(liquidationType);
                        // A positive liquidation type is a percentage discount truncated to an
                        // int: unit price 250 with type 20 gives discount 50 and price 200. Zero
                        // or below uses a fixed AMOUNT as the price, e.g. AMOUNT 180 on unit price
                        // 250 leaves discount 70.
                        if (iLiquidationType > 0)
                        {
                            item.setDiscount((int) ((double) item.getUnitPrice() * ((double) iLiquidationType * 0.01)));

                            item.setPrice(item.getUnitPrice() - item.getDiscount());
                        }
                        else
                        {
                            String amount = fields.get("AMOUNT");

                            if (!MDCStringExtensions.isNullOrEmpty(amount))
                            {
                                item.setPrice(Integer.parseInt(amount));
                                item.setDiscount(item.getUnitPrice() - item.getPrice());
                            }
                        }
                    }
                    else
                    {
                        String quantity = fields.get("QUANTITY");

                        if (!MDCStringExtensions.isNullOrEmpty(quantity))
                        {
                            // Quantity scales unit price, price and discount together and appends
                            // the count to the description: unit price 250 with QUANTITY 3 becomes
                            // 750, and "Item" becomes "Item (3)".
                            item.setItemDescription(item.getItemDescription() + " (" + quantity + ")");

                            item.setUnitPrice(item.getUnitPrice() * Integer.parseInt(quantity));
                            item.setPrice(item.getPrice() * Integer.parseInt(quantity));
                            item.setDiscount(item.getDiscount() * Integer.parseInt(quantity));
                            item.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeQuantity);
                        }
                    }
                }
                else
                {
                    //PriceEnd is optional, and when available it should be added to price
                    String priceEnd = fields.get("PRICEEND");

                    if (!MDCStringExtensions.isNullOrEmpty(priceEnd))
                    {
                        // PRICEEND is appended as text, not added: PRICE "12" with PRICEEND "99"
                        // gives 1299.
                        price += priceEnd;
                    }

                    item.setUnitPrice(Integer.parseInt(price));
                    item.setPrice(Integer.parseInt(price));
                    item.setBarcodeType(MDCBarcodeType.MDCBarcodeTypePrice);
                }

                item.setBarcode(sentBarcode);

                // UNIQUE is set from the field for every item type, then forced true for the
                // unique-price family below.
                item.setIsUnique(BooleanForField(fields.get("UNIQUE")));

                if (definitionName.startsWith("PRICEBARCODEUNIQUEDEFINITION"))
                {
                    item.setBarcodeType(MDCBarcodeType.MDCBarcodeTypePriceUnique);
                    item.setIsUnique(true);
                }

                // We do not want to show markdown liquidation barcodes to the customer
                if (markdownLiquidationBarcode)
                {
                    item.setIsVisible(false);
                }

                return item;
            }
        }

        // No definition produced an item, so the scanned code itself, trimmed if configured, is
        // looked up directly.
        return getItem(trimmedBarcode(sentBarcode));
    }


    /**
     * Maps every PARAMETER row whose name matches the LIKE pattern, taking the first column as key
     * and the second as value by position. Returns null when the database is unavailable and an
     * empty map when nothing matches.
     */
    private HashMap<String, String> getParameters(String parameterName) throws MDCInternalException
    {
        HashMap<String, String> parameters = null;

        if (!this.isDatabaseAvailable())
        {
            return parameters;
        }

        parameters = new HashMap<>();
        SQLiteDatabase sqliteDatabase = databaseManager.getDatabase();
        sqliteDatabase.beginTransaction();
        try
        {
            String selection = "PARAMETERNAME LIKE ?";
            String[] selectionArgs = { parameterName };
            Cursor cursor = sqliteDatabase.query("PARAMETER", null, selection, selectionArgs, null, null, null);
            try {

                while (cursor.moveToNext())
                {
                    parameters.put(cursor.getString(0), cursor.getString(1));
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
     * Returns the second column of the first PARAMETER row whose name equals the argument exactly,
     * or null when the database is unavailable or no row matches.
     */
    private String getParameter(String parameterName) throws MDCInternalException
    {
        String parameterValue = null;

        if (!this.isDatabaseAvailable())
        {
            return parameterValue;
        }

        SQLiteDatabase sqliteDatabase = databaseManager.getDatabase();
        sqliteDatabase.beginTransaction();
        try
        {
            String selection = "PARAMETERNAME = ?";
            String[] selectionArgs = { parameterName };
            Cursor cursor = sqliteDatabase.query("PARAMETER", null, selection, selectionArgs, null, null, null);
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
            throw new MDCInternalException("Failed to select parameter: " + parameterName + ". MDCError: " + e.getMessage(), MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
        }
        finally
        {
            sqliteDatabase.endTransaction();
        }

        return parameterValue;
    }


    /**
     * Tries each end-of-ticket definition against the barcode and returns a matching one's
     * POSNUMBER as an int. Returns -1 when the database is unavailable or no match has a non-empty
     * POSNUMBER. When several match, the one visited last in map order wins, and a non-numeric
     * POSNUMBER throws NumberFormatException.
     */
    public int getPosNumber(String barcode) throws NumberFormatException, MDCInternalException
    {
        int posNumber = -1;

        if (!this.isDatabaseAvailable())
        {
            return posNumber;
        }

        MDCRegExBarcodeParser regExBarcodeParser = new MDCRegExBarcodeParser(barcode);

        //fetch parameters with prefix 'ENDOFTICKETBARCODEDEFINITIONS'
        Map<String, String> eotBarcodeDefinitions = getParameters("ENDOFTICKETBARCODEDEFINITIONS%");

        Set setEotDefs = eotBarcodeDefinitions.entrySet();
        Iterator iteratorEotDefs = setEotDefs.iterator();
        while(iteratorEotDefs.hasNext()){
            Map.Entry entry = (Map.Entry)iteratorEotDefs.next();

            String definition = (String)entry.getValue();

            AtomicReference<String> referrer = new AtomicReference<>(null);
            AtomicReference<Dictionary<String, String>> fields = new AtomicReference<>(null);

            if (regExBarcodeParser.parseUsingDefinition(definition, referrer, fields))
            {
                String tempPosNumber = fields.get().get("POSNUMBER");
                if (!MDCStringExtensions.isNullOrEmpty(tempPosNumber))
                {
                    posNumber = Integer.parseInt(tempPosNumber);
                }
            }
        }

        return posNumber;
    }


    /**
     * Returns the manager's session, or null when the database is unavailable.
     */
    public SessionInformation getSession()
    {
        if (!this.isDatabaseAvailable())
        {
            return null;
        }

        return this.databaseManager.getSession();
    }


    public boolean isDatabaseAvailable()
    {
        // A missing manager counts as unavailable, so this check is enough before calling
        // getDatabase.
        return this.databaseManager != null ? this.databaseManager.isAvailable() : false;
    }


    /**
     * Only the exact text "1" is true; null, "0", "true" or "01" all give false.
     */
    private Boolean BooleanForField(String field)
    {
        if (field == null)
        {
            return false;
        }

        return field.equals("1");
    }


    /**
     * Reads TRIMLEADINGZEROES once and caches it. A missing, empty or case-insensitive "TRUE"
     * value turns trimming on, and any other value turns it off. A failed read or an unavailable
     * database is treated as missing, so trimming is on, and that result is cached too.
     */
    public Boolean getShouldTrimLeadingZeroes()
    {
        if (this.shouldTrimLeadingZeroes == null)
        {
            String shouldTrimLeadingZeroesParameter = null;
            try
            {
                shouldTrimLeadingZeroesParameter = this.getParameter("TRIMLEADINGZEROES");
            }
            catch (MDCInternalException e)
            {
                // Eat this, lets assume the parameter is not here.
            }

            this.shouldTrimLeadingZeroes = MDCStringExtensions.isNullOrEmpty(shouldTrimLeadingZeroesParameter) ||
                    (shouldTrimLeadingZeroesParameter != null && shouldTrimLeadingZeroesParameter.equalsIgnoreCase("TRUE"));
        }

        return this.shouldTrimLeadingZeroes;
    }


    private String trimmedBarcode(String barcode)
    {
        // The negative lookahead keeps the last character, so "000123" becomes "123" and "0000"
        // becomes "0" rather than an empty string.
        return this.getShouldTrimLeadingZeroes() ? barcode.replaceFirst("^0+(?!$)", "") : barcode;
    }

}
