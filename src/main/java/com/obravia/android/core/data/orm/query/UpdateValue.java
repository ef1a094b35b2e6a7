package com.obravia.android.core.data.orm.query;

/**
 * A column and the value an UPDATE query writes into it. The value is written as text, so a
 * numeric column stores it as a number.
 */
public class UpdateValue {

    private final String mColumn;
    private final String mValue;

    public UpdateValue(String column, String value) {
        this.mColumn = column;
        this.mValue = value;
    }

    public String getColumn() {
        return mColumn;
    }

    public String getValue() {
        return mValue;
    }
}
