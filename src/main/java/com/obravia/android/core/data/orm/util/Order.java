/*
 * Sort directions; OrderBy writes the constant's name after the column.
 */
package com.obravia.android.core.data.orm.util;

public enum Order {
    ASC,
    DESC
}
