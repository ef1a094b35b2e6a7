/*
 * Represents one item attribute as a name and value, built empty, from a JSON object, or in bulk
 * from cursor rows with AttributeName and AttributeValue columns.
 */
package com.sytevel.selfscan.models.internal;

import android.database.Cursor;

import com.sytevel.selfscan.models.MDCAttributes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemAttribute implements MDCAttributes {
    private String value;
    private String name;

    /**
     * Rewinds the cursor to before its first row so every row is read, wherever the caller left
     * it; an empty cursor gives an empty list. The cursor ends past its last row and stays open.
     */
    public static ArrayList<MDCAttributes> itemsFromCursor(Cursor cursor) {
        ArrayList<MDCAttributes> result = new ArrayList<MDCAttributes>();

        cursor.moveToPosition(-1);

        while(cursor.moveToNext()) {
            ItemAttribute item = new ItemAttribute();

            item.setName(cursor.getString(cursor.getColumnIndex("AttributeName")));
            item.setValue(cursor.getString(cursor.getColumnIndex("AttributeValue")));

            result.add(item);
        }

        return result;
    }

    /**
     * Default instances hold empty strings for both fields.
     */
    public ItemAttribute() {
        this.value = "";
        this.name = "";
    }

    /**
     * A missing Name throws JSONException; without a Value key the value stays null, not empty,
     * because this constructor sets no defaults.
     */
    public ItemAttribute(JSONObject jsonObject, String sessionId) throws JSONException {
        this.name = jsonObject.getString("Name");

        if(jsonObject.has("Value")) {
            this.value = jsonObject.getString("Value");
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName (String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
