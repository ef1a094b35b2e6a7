/*
 * Builds an ObraviaEditText from an AttributeSet shaped like the login screen's e-mail field and
 * checks that validate() sets the error that matches each failure. An empty value fails as
 * required, a partial address fails as an e-mail, and a full address passes and clears the error.
 */
package com.obravia.android.core.view;

import android.content.Context;
import android.util.AttributeSet;

import be.garmevik.cru.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ObraviaEditTextTest {

    /** The e-mail field of the login screen: required, an e-mail address, in the app's font. */
    @Test
    public void emailFieldRejectsEmptyAndMalformedValuesWithTheirErrorAndAcceptsAnAddress() {
        Context context = RuntimeEnvironment.getApplication();
        // The error attributes point at framework strings, and the expected texts are read back
        // through getString.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.typeface, "fonts/bertholdbotonregular.ttf")
                .addAttribute(R.attr.nullable, "false")
                .addAttribute(R.attr.nullable_error_resource_id, "@android:string/emptyPhoneNumber")
                .addAttribute(R.attr.isEmail, "true")
                .addAttribute(R.attr.email_error_resource_id, "@android:string/httpErrorBadUrl")
                .build();
        ObraviaEditText field = new ObraviaEditText(context, attrs);

        // The empty field fails the required check first, so the required error is shown rather
        // than the e-mail one.
        assertFalse(field.validate());
        assertEquals(context.getString(android.R.string.emptyPhoneNumber), field.getError().toString());

        // A value with an @ but nothing after it.
        field.setText("jan.peeters@");
        assertFalse(field.validate());
        // The required error is replaced by the e-mail error.
        assertEquals(context.getString(android.R.string.httpErrorBadUrl), field.getError().toString());

        field.setText("jan.peeters@example.com");
        assertTrue(field.validate());
        // A valid value leaves no error at all.
        assertNull(field.getError());
    }
}
