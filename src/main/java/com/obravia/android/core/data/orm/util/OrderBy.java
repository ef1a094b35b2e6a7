package com.obravia.android.core.data.orm.util;

/**
 * One term of an ORDER BY clause, e.g. "position ASC".
 */
public class OrderBy {

    private final String mColumn;
    private final Order mOrder;

    private OrderBy(String column, Order order) {
        this.mColumn = column;
        this.mOrder = order;
    }

    public static OrderBy create(String column, Order order) {
        return new OrderBy(column, order);
    }

    @Override
    public String toString() {
        return mColumn + " " + mOrder.name();
    }
}
