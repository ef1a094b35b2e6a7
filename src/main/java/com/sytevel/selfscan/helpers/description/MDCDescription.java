/*
 * Builds a one-line text form of an object by acting as the property-iterator delegate.
 * getDescriptionForObject creates an instance with empty text and hands it to
 * MDCPropertyIterator.iterate. Each iterated callback then appends "name: value" to the shared
 * description field, and the finished text is wrapped in braces. Every callback returns true, so
 * no field stops the walk.
 */
package com.sytevel.selfscan.helpers.description;

import com.sytevel.selfscan.util.MDCStringExtensions;

import java.util.ArrayList;

public class MDCDescription implements IMDCPropertyIteratorDelegate {

    private String description;

    /**
     * For an object whose fields are int a = 1 and String b = "x", the result is "{a: 1, b: x}".
     */
    public static String getDescriptionForObject(Object object) {
        MDCDescription description = new MDCDescription("");
        MDCPropertyIterator.iterate(object, description);
        return "{" + description.description + "}";
    }

    private MDCDescription(String description) {
        this.description = description;
    }

    /**
     * The separator is empty only while nothing has been appended yet, so the first property gets
     * no leading comma.
     */
    private String getSeperator() {
        return MDCStringExtensions.isNullOrEmpty(this.description) ? "" : ", ";
    }

    @Override
    public boolean iterated(Object object, String propertyName, ArrayList<Object> arrayValue) {
        String arrayString = "";
        String seperator = "";
        // A null list is treated as empty and gives "name: {} ". A list of 1 and 2 gives "name:
        // {1, 2} ".
        for (Object element : arrayValue != null ? arrayValue : new ArrayList<Object>()) {
            arrayString += seperator + String.valueOf(element);
            seperator = ", ";
        }
        description += this.getSeperator() + propertyName + ": {" + arrayString + "} ";
        return true;
    }

    @Override
    public boolean iterated(Object object, String propertyName, char charValue) {
        description += this.getSeperator() + propertyName + ": " + charValue;
        return true;
    }

    @Override
    public boolean iterated(Object object, String propertyName, int intValue) {
        description += this.getSeperator() + propertyName + ": " + intValue;
        return true;
    }

    @Override
    public boolean iterated(Object object, String propertyName, Object value) {
        // String.valueOf writes "null" for a null field and otherwise uses the value's toString.
        description += this.getSeperator() + propertyName + ": " + String.valueOf(value);
        return true;
    }

    @Override
    public boolean iterated(Object object, String propertyName, String stringValue) {
        description += this.getSeperator() + propertyName + ": " + stringValue;
        return true;
    }

}
