/*
 * Declares one name and value pair attached to an item.
 */
package com.sytevel.selfscan.models;

public interface MDCAttributes {
    String getName();
    String getValue();
}
