// Stands for org.ksoap2.HeaderProperty of ksoap2-android, which no registry serves: an HTTP header
// that HttpTransportSE adds to its request.
package org.ksoap2;

public class HeaderProperty {

    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
