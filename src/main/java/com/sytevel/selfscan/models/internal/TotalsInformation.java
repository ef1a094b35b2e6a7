/*
 * Carries the basket totals for one session: discount, deposit, points, subtotal and item count.
 * They are read either from a server JSON object or from stored rows. The JSON path takes the
 * session id from its caller, and the cursor path reads it from each row.
 */
package com.sytevel.selfscan.models.internal;

import android.database.Cursor;

import com.sytevel.selfscan.models.MDCTotalsInformation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TotalsInformation implements MDCTotalsInformation {
    private String sessionId;
    private int discount;
    private int deposit;
    private int points;
    private int subTotal;
    private int itemCount;


    //region Constructors
    public TotalsInformation() {
        sessionId = "";
        discount = 0;
        deposit = 0;
        points = 0;
        subTotal = 0;
        itemCount = 0;
    }

    public TotalsInformation(JSONObject jsonObj, String sessionId) throws JSONException {
        this();
        // The session id comes from the parameter, not from the JSON, so the caller decides which
        // session these totals belong to.
        this.sessionId = sessionId;
        discount = jsonObj.getInt("Discount");
        // Deposit is optional and stays 0 when absent. Discount, Points, Subtotal and NumItems are
        // required and throw JSONException if missing.
        if (jsonObj.has("Deposit")) {
            deposit = jsonObj.getInt("Deposit");
        }
        points = jsonObj.getInt(("Points"));
        subTotal = jsonObj.getInt("Subtotal");
        itemCount = jsonObj.getInt("NumItems");
    }

    /**
     * Unlike the other model classes, it returns the concrete type, so callers also get
     * getSessionId and the setters.
     */
    public static ArrayList<TotalsInformation> itemsFromCursor(Cursor cursor) {
        ArrayList<TotalsInformation> arrReturn = new ArrayList<TotalsInformation>();
        // Rewinding makes every row count, one TotalsInformation per row; an empty cursor gives an
        // empty list.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            TotalsInformation item = new TotalsInformation();
            item.setSessionId(cursor.getString(cursor.getColumnIndex("SessionId")));
            item.setDiscount(cursor.getInt(cursor.getColumnIndex("Discount")));
            item.setDeposit(cursor.getInt(cursor.getColumnIndex("Deposit")));
            // The stored column is ItemCount, while the JSON key for the same value is NumItems.
            item.setItemCount(cursor.getInt(cursor.getColumnIndex("ItemCount")));
            item.setPoints(cursor.getInt(cursor.getColumnIndex("Points")));
            item.setSubTotal(cursor.getInt(cursor.getColumnIndex("Subtotal")));
            arrReturn.add(item);
        }
        return arrReturn;
    }
    //end region 


    //region Getter/Setter
    @Override
    public int getDiscount() {
        return discount;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getPoints() {
        return points;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public int getSubTotal() {
        return subTotal;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSubTotal(int subTotal) {
        this.subTotal = subTotal;
    }

    @Override
    public int getDeposit() {
        return deposit;
    }

    //end region

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }
}
