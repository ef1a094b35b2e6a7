/*
 * Describes a liquidation item barcode that may wrap another barcode and carries its reduction as
 * a type plus a value. setOriginalReferrer parses the wrapped string with the shared parser and
 * takes over its price and referrer. setValues runs the base class first. It then folds the
 * alternate inputs amount, liquidationPrice and liquidationPercentage into liquidationType and
 * liquidationValue, and resets each consumed input to null, so afterwards only the type and the
 * value carry the result.
 */
package com.sytevel.selfscan.barcodeparser.barcodes;

import com.sytevel.selfscan.barcodeparser.MDCBarcode;
import com.sytevel.selfscan.barcodeparser.MDCBarcodeParser;

import java.util.HashMap;

public class MDCLiquidationBarcode extends MDCItemBarcode
{
    private Double liquidationValue;
    //0 none, 1 percentage, 2 Sale Price, 3 Unit Price
    private int liquidationType;
    private String embeddedBarcode;
    /**
     * These three are transient inputs: setValues consumes each one into liquidationType and
     * liquidationValue and then resets it to null.
     */
    private Double liquidationPercentage;
    private Double liquidationPrice;
    private Double amount;

    public final static int LIQUIDATIONTYPE_NONE = 0;
    public final static int LIQUIDATIONTYPE_PERCENTAGE = 1;
    public final static int LIQUIDATIONTYPE_SALEPRICE = 2;
    public final static int LIQUIDATIONTYPE_UNITPRICE = 3;

    public MDCLiquidationBarcode()
    {
        super();
        // These aliases add to those registered by MDCItemBarcode's constructor, which super() has
        // already run.
        HashMap<String, String> keyMapping = new HashMap<String, String>();
        keyMapping.put("value","liquidationvalue");
        keyMapping.put("refbarcode","embeddedbarcode");
        keyMapping.put("type","liquidationtype");
        keyMapping.put("percentage","liquidationpercentage");

        addKeyMapping(keyMapping);
    }

    @Override
    public void setOriginalReferrer(String originalReferrer)
    {
        // try to parse
        MDCBarcode embeddedBarcode = MDCBarcodeParser.sharedInstance().parse(originalReferrer);
        // When the parse yields null, the raw string is stored as the referrer instead.
        if (embeddedBarcode != null)
        {
            // The price is read through the embedded barcode's getPrice, so its sign and trailing
            // price digit are already applied.
            if (embeddedBarcode instanceof MDCPriceBarcode)
            {
                setPrice(((MDCPriceBarcode)embeddedBarcode).getPrice());
            }

            // Stores the embedded barcode's own referrer in place of the raw wrapped string.
            super.setOriginalReferrer(embeddedBarcode.getOriginalReferrer());
        }
        else
        {
            super.setOriginalReferrer(originalReferrer);
        }
    }

    @Override
    public void setValues(HashMap<String, Double> values)
    {
        super.setValues(values);
        // These fields are read only after super.setValues has run.
        if (getAmount() != null)
        {
            // With no type set, the amount becomes a sale price; for example, amount 12.5 gives
            // type 2 and value 12.5.
            if (getLiquidationType() == LIQUIDATIONTYPE_NONE)
            {
                setLiquidationValue(getAmount());
                setLiquidationType(LIQUIDATIONTYPE_SALEPRICE);
            }
            else
            {
                // Otherwise the type field carries a percentage figure: type 30 with any amount
                // gives value 30.0 and type PERCENTAGE, and the amount itself is discarded.
                setLiquidationValue((double) getLiquidationType());
                setLiquidationType(LIQUIDATIONTYPE_PERCENTAGE);
            }

            setAmount(null);
        }
        // A liquidation price overrides whatever the amount step set.
        if(getLiquidationPrice() != null)
        {
            setLiquidationType(LIQUIDATIONTYPE_SALEPRICE);
            setLiquidationValue(getLiquidationPrice());
            setLiquidationPrice(null);
        }
        // This check runs last, so a percentage wins when both a price and a percentage are
        // present.
        if(getLiquidationPercentage() != null)
        {
            setLiquidationType(LIQUIDATIONTYPE_PERCENTAGE);
            setLiquidationValue(getLiquidationPercentage());
            setLiquidationPercentage(null);
        }
    }

    public String getEmbeddedBarcode()
    {
        return embeddedBarcode;
    }

    public void setEmbeddedBarcode(String embeddedBarcode)
    {
        this.embeddedBarcode = embeddedBarcode;
    }

    public int getLiquidationType()
    {
        return liquidationType;
    }

    public void setLiquidationType(int liquidationType)
    {
        this.liquidationType = liquidationType;
    }

    public Double getLiquidationValue()
    {
        return liquidationValue;
    }

    public void setLiquidationValue(Double liquidationValue)
    {
        this.liquidationValue = liquidationValue;
    }

    public Double getLiquidationPercentage()
    {
        return liquidationPercentage;
    }

    public void setLiquidationPercentage(Double liquidationPercentage)
    {
        this.liquidationPercentage = liquidationPercentage;
    }

    public Double getLiquidationPrice()
    {
        return liquidationPrice;
    }

    public void setLiquidationPrice(Double liquidationPrice)
    {
        this.liquidationPrice = liquidationPrice;
    }

    public Double getAmount()
    {
        return amount;
    }

    public void setAmount(Double amount)
    {
        this.amount = amount;
    }
}
