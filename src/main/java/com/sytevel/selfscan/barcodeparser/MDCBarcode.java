/*
 * Base for barcode objects whose values are written and read by reflection on the subclass's own
 * set and get methods. On first use, every one-parameter method whose name starts with "set" in
 * the class chain is recorded as lowercased name mapped to "Name;parameterType", and this map is
 * cached. setValues routes each incoming key, optionally renamed through keyMapping, to the
 * matching setter and converts the Double to that setter's parameter type. getValue reads back
 * through a getter. Reflection errors are swallowed, so a key with no matching public method is
 * skipped or yields null.
 */
package com.sytevel.selfscan.barcodeparser;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("DefaultLocale")
public abstract class MDCBarcode {

    public static final String TAG = "MDCBarcode";

    private MDCBarcodeFormat format;


    /**
     * Renames from lowercased incoming key to property key; the targets must be lowercase to match
     * the lowercased properties map.
     */
    private HashMap<String, String> keyMapping;
    /**
     * Built once by getProperties() and kept for the life of the instance.
     */
    private HashMap<String, String> properties;

    private HashMap<String, String> rawFields = new HashMap<String, String>();

    private String originalBarcode;
    private String originalReferrer;


    private DecimalFormat numberFormat = null;

    /**
     * A key without a property entry is ignored. E.g. setPrice(double) is recorded as price ->
     * "Price;double", so the input {"PRICE": 12.5} ends in setPrice(12.5).
     */
    @SuppressLint("DefaultLocale")
    public void setValues(HashMap<String, Double> values) {
        Iterator<Map.Entry<String, Double>> iterator = values.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Double> mapEntry = iterator.next();

            String rawKey = mapEntry.getKey().toLowerCase();
            String key = null;
            if (keyMapping != null) {
                key = keyMapping.get(rawKey);
            }
            if (key == null) {
                key = rawKey;
            }

            Double value = mapEntry.getValue();


            String propertyDescription = getProperties().get(key);
            if (propertyDescription != null) {
                // parts[0] is the setter suffix in its declared case; parts[1] is the type as
                // Class.toString() prints it, e.g. "class java.lang.Integer" or "int".
                String[] parts = propertyDescription.split(";");

                String keyToset = parts[0];
                String type = parts[1];

                setValue(keyToset, value, type);
            }
        }
    }

    /**
     * Float, Integer and int conversions truncate via floatValue or intValue; Boolean and boolean
     * are true only when intValue() is 1, so 1.9 gives true and 2.0 gives false.
     */
    private void setValue(String setter, Double value, String type) {
        try {
            // getMethod finds only public methods, so a non-public setter recorded from
            // getDeclaredMethods raises NoSuchMethodException and the value is dropped.
            Method method = this.getClass().getMethod("set" + setter, getParameterTypes(type));

            if (type.equals("class java.lang.Double")) {
                method.invoke(this, value);
            } else if (type.equals("class java.lang.Float")) {
                method.invoke(this, value.floatValue());
            } else if (type.equals("class java.lang.Integer")) {
                method.invoke(this, value.intValue());
            } else if (type.equals("class java.lang.String")) {
                // With pattern #.######, 3.0 becomes "3" and 12.5 becomes "12.5"; digits beyond
                // the sixth decimal place are rounded away.
                method.invoke(this, getNumberFormat().format(value.doubleValue()));
            } else if (type.equals("class java.lang.Boolean")) {
                method.invoke(this, value.intValue() == 1);
            } else if (type.equals("double")) {
                method.invoke(this, value.doubleValue());
            } else if (type.equals("float")) {
                method.invoke(this, value.floatValue());
            } else if (type.equals("int")) {
                method.invoke(this, value.intValue());
            } else if (type.equals("boolean")) {
                method.invoke(this, value.intValue() == 1);
            } else {
                Log.e(TAG, "Unimplemented type: " + type);
            }
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
        }
    }


    /**
     * The key's case must match the getter name exactly. The result is converted through its
     * string form, so an Integer 5 gives 5.0; null is returned if there is no public getter or it
     * returns null.
     */
    public Double getValue(String key) {
        Double returnValue = null;
        try {
            Method method = this.getClass().getMethod("get" + key);

            Object value = method.invoke(this);

            if (value != null) {
                if (value.getClass().isInstance(String.class)) {
                    returnValue = Double.valueOf((String) value);
                } else {
                    returnValue = Double.valueOf(value.toString());
                }
            }
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
        }
        return returnValue;
    }

    /**
     * Reverses Class.toString(): "class X" is loaded by name, and float, int, double and boolean
     * map to their class literals. Any other type name, or a class that cannot be loaded, yields
     * null.
     */
    private Class<?>[] getParameterTypes(String typeString) {
        Class<?>[] returnValue = null;

        Class<?> returnClass = null;

        try {
            if (typeString.startsWith("class ")) {
                returnClass = Class.forName(typeString.substring(6));
            } else if (typeString.equals("float")) {
                returnClass = float.class;
            } else if (typeString.equals("int")) {
                returnClass = int.class;
            } else if (typeString.equals("double")) {
                returnClass = double.class;
            } else if (typeString.equals("boolean")) {
                returnClass = boolean.class;
            }

            if (returnClass == null) {
                return returnValue;
            }
        } catch (ClassNotFoundException e) {
            return returnValue;
        }

        returnValue = new Class<?>[]{returnClass};
        return returnValue;
    }

    private HashMap<String, String> getProperties() {
        if (properties == null) {
            properties = getProperties(this.getClass());
        }
        return properties;
    }


    /**
     * Recurses to the topmost superclass below Object first and then adds this class's setters, so
     * a subclass setter replaces an inherited one with the same lowercased name. Overloads such as
     * setX(int) and setX(String) collapse into a single key.
     */
    private HashMap<String, String> getProperties(Class<?> clazz) {
        HashMap<String, String> result;

        Class<?> superClass = clazz.getSuperclass();
        if (superClass != null && !superClass.equals(Object.class)) {
            result = getProperties(superClass);
        } else {
            result = new HashMap<String, String>();
        }

        Method[] classMethods = clazz.getDeclaredMethods();

        for (Method classMethod : classMethods) {
            if (classMethod.getName().startsWith("set")) {
                String methodName = classMethod.getName().substring(3);

                Class<?>[] types = classMethod.getParameterTypes();

                if (types.length == 1) {
                    String key = methodName.toLowerCase();
                    result.put(key, methodName + ";" + types[0].toString());
                }
            }
        }
        return result;
    }

    /**
     * Maps a field name in any case to the setter suffix in its declared case, e.g. "PRICE" ->
     * "Price"; returns null if nothing matches. keyMapping is not applied here.
     */
    public String keyNameForFieldName(String fieldname) {
        String keyName = null;
        String mappedKeyValue = getProperties().get(fieldname.toLowerCase());
        if (mappedKeyValue != null) {
            String[] parts = mappedKeyValue.split(";");

            if (parts.length > 0) {
                keyName = parts[0];
            }
        }
        return keyName;
    }


    public MDCBarcodeFormat getFormat() {
        return format;
    }

    public void setFormat(MDCBarcodeFormat format) {
        this.format = format;
    }

    public String getOriginalBarcode() {
        return originalBarcode;
    }

    public void setOriginalBarcode(String originalBarcode) {
        this.originalBarcode = originalBarcode;
    }

    public String getOriginalReferrer() {
        return originalReferrer;
    }

    public void setOriginalReferrer(String originalReferrer) {
        this.originalReferrer = originalReferrer;
    }

    public HashMap<String, String> getRawFields() {
        return rawFields;
    }

    public void setRawFields(HashMap<String, String> rawFields) {
        this.rawFields = rawFields;
    }

    /**
     * Created lazily; the decimal separator follows the default locale.
     */
    public DecimalFormat getNumberFormat() {
        if (numberFormat == null) {
            numberFormat = new DecimalFormat("#.######");
        }
        return numberFormat;
    }

    private HashMap<String, String> getKeyMapping() {
        return keyMapping;
    }

    /**
     * Merges into the existing mapping, and a repeated key takes the new target; putAll rejects a
     * null map.
     */
    public void addKeyMapping(HashMap<String, String> keyMapping) {
        if (this.keyMapping == null) {
            this.keyMapping = new HashMap<String, String>();
        }
        this.keyMapping.putAll(keyMapping);
    }
}
