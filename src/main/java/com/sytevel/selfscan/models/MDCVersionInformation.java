/*
 * Declares a four-part version number and comparisons of it against a version string.
 */
package com.sytevel.selfscan.models;

public interface MDCVersionInformation {
    int getMajor();

    int getMinor();

    int getMaintenance();

    int getBuild();

    boolean isEqualToVersionString(String version);

    boolean isGreaterThanVersionString(String version);

    boolean isLessThanVersionString(String version);
}
