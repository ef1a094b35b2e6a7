/*
 * Walks an object's own declared fields by reflection and reports each one to a delegate. The
 * delegate overload is chosen by the field's exact declared type: int, char, ArrayList or String,
 * with Object for everything else. Since getDeclaredFields is used, inherited fields are not
 * visited, while static fields are. The delegate's boolean return decides whether the walk goes
 * on.
 */
package com.sytevel.selfscan.helpers.description;

import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MDCPropertyIterator {

    /**
     * Returns false only when the delegate asked to stop. A null object or a complete walk returns
     * true.
     */
    public static boolean iterate(Object object, IMDCPropertyIteratorDelegate delegate) {
        if (object != null) {
            Field[] declaredFields = object.getClass().getDeclaredFields();
            boolean myContinue = true;
            for (Field myField : declaredFields) {
                try {
                    // Needed so that private fields can be read.
                    myField.setAccessible(true);
                    // The types are compared exactly, so a boxed Integer or a subclass of
                    // ArrayList falls through to the Object overload.
                    if (myField.getType() == int.class) {
                        myContinue = delegate.iterated(object, myField.getName(), myField.getInt(object));
                    } else if (myField.getType() == char.class) {
                        myContinue = delegate.iterated(object, myField.getName(), myField.getChar(object));
                    } else if (myField.getType() == ArrayList.class) {
                        //noinspection unchecked
                        myContinue = delegate.iterated(object, myField.getName(), (ArrayList<Object>) myField.get(object));
                    } else if (myField.getType() == String.class) {
                        myContinue = delegate.iterated(object, myField.getName(), (String) myField.get(object));
                    } else {
                        myContinue = delegate.iterated(object, myField.getName(), myField.get(object));
                    }
                } catch (IllegalArgumentException e) {
                    // A field that cannot be read is logged and skipped, and myContinue keeps the
                    // value from the previous field.
                    MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
                } catch (IllegalAccessException e) {
                    MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
                }

                if (!myContinue) {
                    return myContinue;
                }
            }
            return myContinue;
        }
        return true;
    }

}
