/*
 * Declares a shopping item with GUIDs that can refer to linked items and attributes, integer
 * price, deposit, discount, points and quantity values, nested additional items and media.
 * Attributes are the only part with a setter.
 */
package com.sytevel.selfscan.models;

import java.util.ArrayList;

public interface MDCShoppingItem {
    boolean allowMultiply();

    boolean allowRemove();

    ArrayList<MDCMediaInformation> getAdditionalInformation();

    ArrayList<MDCShoppingItem> getAdditionalItems();

    String getAttributeGUID();

    ArrayList<MDCAttributes> getAttributes();

    String getBarcode();

    String getDepartment();

    int getDeposit();

    int getDiscount();

    String getGUID();

    String getItemDescription();

    String getLinkedGUID();

    int getPoints();

    int getPrice();

    int getQuantity();

    int getUnitPrice();

    boolean isVisible();

    void setAttributes(ArrayList<MDCAttributes> attr);
}
