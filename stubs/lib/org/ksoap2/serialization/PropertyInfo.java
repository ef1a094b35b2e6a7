// Stands for org.ksoap2.serialization.PropertyInfo of ksoap2-android, which no registry serves:
// the name, namespace and type of one property of a KvmSerializable.
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class<?> OBJECT_CLASS = Object.class;
    public static final Class<?> STRING_CLASS = String.class;

    /** Element name. */
    public String name;
    /** Element namespace; null writes an unqualified element. */
    public String namespace;
    /** Declared type (informative: values are written by what they are). */
    public Object type = OBJECT_CLASS;
}
