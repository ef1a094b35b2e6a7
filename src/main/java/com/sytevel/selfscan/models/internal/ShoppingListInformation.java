/*
 * Holds the id and name of a shopping list, built either from a server JSON object or from rows of
 * a local table. Both paths fill the same two fields through the constructor or the setters.
 */
package com.sytevel.selfscan.models.internal;

import android.database.Cursor;

import com.sytevel.selfscan.models.MDCShoppingListInformation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListInformation implements MDCShoppingListInformation {
    private int listId;
    private String name;

    //region Constructors
    public ShoppingListInformation() {
        listId = 0;
        name = "";
    }

    /**
     * ListId and ShoppingListName are both required; getInt and getString throw JSONException if
     * either is missing or unconvertible.
     */
    public ShoppingListInformation(JSONObject jsonObj) throws JSONException {
        listId = jsonObj.getInt("ListId");
        name =  jsonObj.getString("ShoppingListName");
    }
    
    public static ArrayList<MDCShoppingListInformation> itemsFromCursor(Cursor cursor) {
        ArrayList<MDCShoppingListInformation> arrReturn = new ArrayList<MDCShoppingListInformation>();
        // Rewinds before the first row so every row becomes one entry regardless of the cursor's
        // earlier position; an empty cursor yields an empty list.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ShoppingListInformation item = new ShoppingListInformation();
            item.setListId(cursor.getInt(cursor.getColumnIndex("ListId")));
            item.setName(cursor.getString(cursor.getColumnIndex("Name")));
            arrReturn.add(item);
        }
        return arrReturn;
    }
    //endregion


    //region Getters/Setters
    public int getListId() {
        return listId;
    }

    public String getName() {
        return name;
    }

    public void setListId(int zListId) {
        this.listId = zListId;
    }

    public void setName(String zName) {
        this.name = zName;
    }

    public JSONObject toJSONObject() {

        JSONObject json = new JSONObject();

        return json;
    }
    //end region
}
