package com.obravia.android.data.api.validation;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Checks objects parsed from an API against the rules it was built with. The default rules:
 * every {@link Required} field is set (not null; primitives always are). The objects held in an
 * object's fields, arrays and collections included, are checked the same way.
 */
public class Validator {

    private final boolean mRequiredRule;

    private Validator(boolean requiredRule) {
        this.mRequiredRule = requiredRule;
    }

    /**
     * @return true when the object and everything it holds pass the rules; false for null
     */
    public boolean validate(Object object) {
        return object != null && isValid(object, new IdentityHashMap<Object, Boolean>());
    }

    private boolean isValid(Object value, Map<Object, Boolean> checked) {
        if (value == null || checked.put(value, Boolean.TRUE) != null) {
            return true;
        }
        if (value instanceof Iterable) {
            for (Object element : (Iterable<?>) value) {
                if (!isValid(element, checked)) {
                    return false;
                }
            }
            return true;
        }
        Class<?> type = value.getClass();
        if (type.isArray()) {
            if (!type.getComponentType().isPrimitive()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    if (!isValid(Array.get(value, i), checked)) {
                        return false;
                    }
                }
            }
            return true;
        }
        for (; type != null && !isPlatformClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object fieldValue;
                try {
                    fieldValue = field.get(value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (mRequiredRule && fieldValue == null && field.isAnnotationPresent(Required.class)) {
                    return false;
                }
                if (!isValid(fieldValue, checked)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Strings, numbers, dates and the like carry no rules.
     */
    private static boolean isPlatformClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    public static class Builder {

        private boolean mRequiredRule;

        public Builder useDefaultRules() {
            this.mRequiredRule = true;
            return this;
        }

        public Validator build() {
            return new Validator(mRequiredRule);
        }
    }
}
