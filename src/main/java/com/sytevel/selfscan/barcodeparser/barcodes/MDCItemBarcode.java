/*
 * Holds the decoded fields of an item barcode and derives read-only views from them. The
 * no-argument constructor registers alias pairs through addKeyMapping, and each alias target is
 * the lowercase form of a property name in this class. The getters fill in defaults for some null
 * flags and apply the negative sign to price, sale price and total. getAllowedDiscount translates
 * the stored discount restriction code into a bitmask of the discount kinds still allowed.
 */
package com.sytevel.selfscan.barcodeparser.barcodes;

import com.sytevel.selfscan.barcodeparser.MDCBarcode;

import java.util.Date;
import java.util.HashMap;

public class MDCItemBarcode extends MDCBarcode
{
    /**
     * Restriction codes held in discountRestriction, which getAllowedDiscount turns into an
     * ALLOWEDDISCOUNT mask; code 2 has no constant and falls to the default case.
     */
    public final static int DISCOUNTRISTRICTION_FORBIDNONE = 0;
    public final static int DISCOUNTRISTRICTION_FORBIDITEMANDPROMOTIONDISCOUNTS = 1;
    public final static int DISCOUNTRISTRICTION_FORBIDALLBUTLIQUIDATION = 3;

    /**
     * Bit flags that combine by addition or OR; ALLOWEDDISCOUNT_ALL is 1 + 2 + 4 + 8 = 15.
     */
    public final static int ALLOWEDDISCOUNT_NONE = 0;
    public final static int ALLOWEDDISCOUNT_POINTS = 1;
    public final static int ALLOWEDDISCOUNT_ITEM = 2;
    public final static int ALLOWEDDISCOUNT_PROMOTION = 4;
    public final static int ALLOWEDDISCOUNT_LIQUIDATION = 8;
    public final static int ALLOWEDDISCOUNT_ALL = 15;

    private Integer defaultQuantity;    //a.k.a initialAmount
    private Integer innerQuantity;
    private Boolean ignoreZeroPrice ;
    private Boolean allowDuplication;
    /**
     * When left null, getUnique reports false.
     */
    private Boolean unique;
    /**
     * When left null, getVisible reports true.
     */
    private Boolean visible;
    private Boolean askQuantity;
    private Boolean scaledPricesRequired;
    private String scaledPriceCode;
    private Boolean canRescan;
    private Boolean countItem;
    private String uniqueGroup;
    private Date expirationDate;
    private Boolean sendToPos;
    /**
     * When true, getPrice, getSalePrice and getTotal return the stored value negated; other
     * amounts such as weight and exchangeRate are not affected.
     */
    private Boolean negative;
    /**
     * Being primitive, it starts at 0, DISCOUNTRISTRICTION_FORBIDNONE, which allows every
     * discount.
     */
    private int discountRestriction;
    private Double exchangeRate;
    private Integer itemMessage;
    /**
     * When left null, getItemLookup reports true.
     */
    private Boolean itemLookup;
    private String department;
    private Double total;
    private Double weight;

    private Double unitPrice; //Unit price
    private Double salePrice;//for sale price in barcode

    public MDCItemBarcode()
    {
        super();
        // Each pair maps an alternate lowercase key to the lowercase name of a property here, and
        // several keys may share one target: initialamount and initialquantity both map to
        // defaultquantity, and noduplication targets the inverted prohibitDuplication accessor
        // rather than the allowDuplication field.
        HashMap<String, String> keyMapping = new HashMap<String, String>();
        keyMapping.put("initialamount","defaultquantity");
        keyMapping.put("initialquantity","defaultquantity");
        keyMapping.put("unitcount","innerquantity");
        keyMapping.put("quantity","innerquantity");
        keyMapping.put("zeropriceretreivefromdb","ignorezeroprice");
        keyMapping.put("uniquebarcode","unique");
        keyMapping.put("showitemonscreen","visible");
        keyMapping.put("noduplication","prohibitduplication");
        keyMapping.put("date","expirationdate");
        keyMapping.put("alloweddiscount","discountrestriction");
        keyMapping.put("messagenumber","itemmessage");
        keyMapping.put("tag","itemmessage");
        keyMapping.put("senditemtopos", "sendtopos");
        // unitprice is the field read by getPrice and written by setPrice.
        keyMapping.put("price", "unitprice");
        // sign feeds the negative flag that flips price, sale price and total.
        keyMapping.put("sign", "negative");

        addKeyMapping(keyMapping);
    }

    /**
     * Calls super() rather than this(), so the alias map of the no-argument constructor is not
     * registered for instances built this way; the same raw string is set as both the original
     * barcode and the referrer.
     */
    public MDCItemBarcode(String rawBarcode)
    {
        super();
        setOriginalBarcode(rawBarcode);
        setOriginalReferrer(rawBarcode);
    }

    public Boolean getAllowDuplication()
    {
        return allowDuplication;
    }

    public void setAllowDuplication(Boolean allowDuplication)
    {
        this.allowDuplication = allowDuplication;
    }

    public boolean getUnique()
    {
        // Unboxes with false for null, so callers always get a primitive value.
        return (unique != null) ? unique.booleanValue() : false;
    }

    public void setUnique(Boolean unique)
    {
        this.unique = unique;
    }

    public Boolean getVisible()
    {
        return (visible != null) ? visible : true;
    }

    public void setVisible(Boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Gives an inverted view of allowDuplication with no field of its own; null passes through in
     * both directions, so reading back a set value returns the same value.
     */
    public Boolean getProhibitDuplication()
    {
        return (allowDuplication != null) ? !allowDuplication : null;
    }

    public void setProhibitDuplication(Boolean prohibitDuplication)
    {
        // Null has to be handled apart, because negating a null Boolean would throw a
        // NullPointerException on unboxing.
        if (prohibitDuplication == null)
        {
            allowDuplication = null;
        } else
        {
            allowDuplication = !prohibitDuplication;
        }
    }

    public Boolean getAskQuantity()
    {
        return askQuantity;
    }

    public void setAskQuantity(Boolean askQuantity)
    {
        this.askQuantity = askQuantity;
    }

    public Boolean getScaledPricesRequired()
    {
        return scaledPricesRequired;
    }

    public void setScaledPricesRequired(Boolean scaledPricesRequired)
    {
        this.scaledPricesRequired = scaledPricesRequired;
    }

    public String getScaledPriceCode()
    {
        return scaledPriceCode;
    }

    public void setScaledPriceCode(String scaledPriceCode)
    {
        this.scaledPriceCode = scaledPriceCode;
    }

    public Boolean getCanRescan()
    {
        return canRescan;
    }

    public void setCanRescan(Boolean canRescan)
    {
        this.canRescan = canRescan;
    }

    public Boolean getCountItem()
    {
        return countItem;
    }

    public void setCountItem(Boolean countItem)
    {
        this.countItem = countItem;
    }

    public Integer getDefaultQuantity()
    {
        return defaultQuantity;
    }

    public void setDefaultQuantity(Integer defaultQuantity)
    {
        this.defaultQuantity = defaultQuantity;
    }

    public Date getExpirationDate()
    {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    public Boolean getSendToPos()
    {
        return sendToPos;
    }

    public void setSendToPos(Boolean sendToPos)
    {
        this.sendToPos = sendToPos;
    }

    public Integer getInnerQuantity()
    {
        return innerQuantity;
    }

    public void setInnerQuantity(Integer innerQuantity)
    {
        this.innerQuantity = innerQuantity;
    }

    public Boolean getIgnoreZeroPrice()
    {
        return ignoreZeroPrice;
    }

    public void setIgnoreZeroPrice(Boolean ignoreZeroPrice)
    {
        this.ignoreZeroPrice = ignoreZeroPrice;
    }

    public Double getPrice()
    {
        // The sign is applied only when both the flag and the price are non-null; for example,
        // unitPrice 5.0 with negative true returns -5.0, while negative null returns 5.0.
        if (negative != null && unitPrice != null)
            return negative ? Double.valueOf(-unitPrice) : unitPrice;
        else
            return unitPrice;
    }

    public void setPrice(Double price)
    {
        this.unitPrice = price;
    }

    public Double getSalePrice()
    {
        if (negative != null && salePrice != null)
            return negative ? Double.valueOf(-salePrice) : salePrice;
        else
            return salePrice;
    }

    public void setSalePrice(Double price)
    {
        this.salePrice = price;
    }

    public String getUniqueGroup()
    {
        return uniqueGroup;
    }

    public void setUniqueGroup(String uniqueGroup)
    {
        this.uniqueGroup = uniqueGroup;
    }

    public Double getWeight()
    {
        return weight;
    }

    public void setWeight(Double weight)
    {
        this.weight = weight;
    }

    public int getDiscountRestriction()
    {
        return discountRestriction;
    }

    public void setDiscountRestriction(int discountRestriction)
    {
        this.discountRestriction = discountRestriction;
    }

    /**
     * Maps the restriction code to the bitmask of discount kinds that remain allowed.
     */
    public int getAllowedDiscount()
    {
        int allowedDiscount;
        switch (discountRestriction)
        {
            case DISCOUNTRISTRICTION_FORBIDNONE:
                allowedDiscount = ALLOWEDDISCOUNT_ALL;
                break;
            case DISCOUNTRISTRICTION_FORBIDITEMANDPROMOTIONDISCOUNTS:
                // 15 - (2 + 4) = 9, which is points (1) plus liquidation (8).
                allowedDiscount = ALLOWEDDISCOUNT_ALL - (ALLOWEDDISCOUNT_ITEM + ALLOWEDDISCOUNT_PROMOTION);
                break;
            case DISCOUNTRISTRICTION_FORBIDALLBUTLIQUIDATION:
                allowedDiscount = ALLOWEDDISCOUNT_LIQUIDATION;
                break;
            // Unknown codes, including 2, allow everything, just as FORBIDNONE does.
            default:
                allowedDiscount = ALLOWEDDISCOUNT_ALL;
                break;
        }
        return allowedDiscount;
    }

    public Double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(Double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public Integer getItemMessage() {
        return itemMessage;
    }

    public void setItemMessage(Integer itemMessage) {
        this.itemMessage = itemMessage;
    }

    public Boolean getItemLookup() {
        return (itemLookup != null) ? itemLookup : true;
    }

    public void setItemLookup(Boolean itemLookup) {
        this.itemLookup = itemLookup;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Double getTotal() {
        if (negative != null && total != null)
            return negative ? Double.valueOf(-total) : total;
        else
            return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setNegative(Boolean value) {
        this.negative = value;
    }

    /**
     * Returns the raw flag, which may be null, unlike the defaulted getters above.
     */
    public Boolean getNegative() {
        return negative;
    }
}
