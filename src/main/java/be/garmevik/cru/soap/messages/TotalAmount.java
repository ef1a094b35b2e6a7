/*
 * Carries an amount as a ksoap2 serializable object with two string properties, indexed as the
 * class comment states. getPropertyCount fixes the count at two. getPropertyInfo names each index
 * and types it as a string, and getProperty and setProperty read and write the matching field.
 * Lombok's @Data adds accessors, equals, hashCode and toString.
 */
package be.garmevik.cru.soap.messages;

import java.util.Hashtable;

import lombok.Data;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * An amount of money sent as two string properties: 0 is currency, 1 is value (a decimal such
 * as "12.5"). Keep that order in all three methods below.
 */
@Data
public class TotalAmount implements KvmSerializable {

    /**
     * Both constructors start with EUR; only setProperty index 0 or the generated setter changes
     * it.
     */
    private String currency = EUR;
    private String value;

    private static final String EUR = "EUR";

    public TotalAmount() {
    }

    public TotalAmount(String value) {
        this.value = value;
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return currency;
            case 1:
                return value;
        }
        // Any index other than 0 or 1 yields null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void setProperty(int index, Object value) {
        // Unknown indices are ignored; a value that is not a String throws ClassCastException.
        switch (index) {
            case 0:
                currency = (String) value;
                break;
            case 1:
                this.value = (String) value;
                break;
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        // Set before the switch, so even an unknown index reports a string type, while its name is
        // left as it was.
        info.type = PropertyInfo.STRING_CLASS;
        switch (index) {
            case 0:
                info.name = "currency";
                break;
            case 1:
                info.name = "value";
                break;
        }
    }
}
