package com.sytevel.selfscan.helpers.description;

import java.util.ArrayList;

/**
 * Receives one callback per field declared directly on the iterated object's class.
 * MDCPropertyIterator picks the overload by the field's exact declared type. Only int, char,
 * ArrayList and String have their own overloads, so Integer, long, other List types and ArrayList
 * subclasses all arrive through the Object overload. Reference values may be null. Returning false
 * skips all remaining fields.
 */
public interface IMDCPropertyIteratorDelegate {

    /**
     * This method is called each time a property is iterated.
     *
     * @param parentObject The object whose properties are iterated.
     * @param propertyName The property that is iterated.
     * @param value        The value of the iterated property.
     * @return True to continue iterating, false to stop.
     */
    public boolean iterated(Object parentObject, String propertyName, Object value);

    /**
     * This method is called each time an int property is iterated.
     *
     * @param parentObject The object whose properties are iterated.
     * @param propertyName The property that is iterated.
     * @param value        The int value of the iterated property.
     * @return True to continue iterating, false to stop.
     */
    public boolean iterated(Object parentObject, String propertyName, int value);

    /**
     * This method is called each time a character property is iterated.
     *
     * @param parentObject The object whose properties are iterated.
     * @param propertyName The property that is iterated.
     * @param value        The character value of the iterated property.
     * @return True to continue iterating, false to stop.
     */
    public boolean iterated(Object parentObject, String propertyName, char value);

    /**
     * This method is called each time a String property is iterated.
     *
     * @param parentObject The object whose properties are iterated.
     * @param propertyName The property that is iterated.
     * @param stringValue  The String value of the iterated property.
     * @return True to continue iterating, false to stop.
     */
    public boolean iterated(Object parentObject, String propertyName, String stringValue);

    /**
     * This method is called each time an ArrayList property is iterated.
     *
     * @param parentObject The object whose properties are iterated.
     * @param propertyName The property that is iterated.
     * @param arrayValue   The list value of the iterated property.
     * @return True to continue iterating, false to stop.
     */
    public boolean iterated(Object parentObject, String propertyName, ArrayList<Object> arrayValue);

}
