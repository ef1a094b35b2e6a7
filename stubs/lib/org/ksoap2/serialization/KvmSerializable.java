// Stands for org.ksoap2.serialization.KvmSerializable of ksoap2-android, which no registry serves:
// an object that SoapSerializationEnvelope writes as an element holding one child per property.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    /** Fills in the name (and namespace, type) of the property at index. */
    @SuppressWarnings("rawtypes")
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
