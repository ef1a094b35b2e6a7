package com.obravia.android.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.obravia.android.core.R;

/**
 * EditText with the typeface attributes of {@link ObraviaTextView} and the rules of {@link #validate()}:
 * {@code nullable="false"} (a value is required), {@code regex} (the whole value must match) and {@code isEmail},
 * each with the string shown as the field's error ({@code nullable_error_resource_id},
 * {@code regex_error_resource_id}, {@code email_error_resource_id}).
 */
public class ObraviaEditText extends EditText {

    private boolean mNullable;
    private int mNullableErrorRes;
    private String mRegex;
    private int mRegexErrorRes;
    private boolean mEmail;
    private int mEmailErrorRes;

    public ObraviaEditText(Context context) {
        this(context, null);
    }

    public ObraviaEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ObraviaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObraviaTextView, defStyleAttr, 0);
        try {
            ObraviaTextView.applyTextAttributes(this, a);
            mNullable = a.getBoolean(R.styleable.ObraviaTextView_nullable, true);
            mNullableErrorRes = a.getResourceId(R.styleable.ObraviaTextView_nullable_error_resource_id, 0);
            mRegex = a.getString(R.styleable.ObraviaTextView_regex);
            mRegexErrorRes = a.getResourceId(R.styleable.ObraviaTextView_regex_error_resource_id, 0);
            mEmail = a.getBoolean(R.styleable.ObraviaTextView_isEmail, false);
            mEmailErrorRes = a.getResourceId(R.styleable.ObraviaTextView_email_error_resource_id, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Checks the value against the rules of the attributes, in order: required, regex, e-mail. The first rule
     * that fails shows its error on the field and gives false; a valid value clears the error. An empty value
     * of a field that may be empty is valid.
     */
    public boolean validate() {
        String value = getText().toString();
        if (value.length() == 0) {
            return mNullable ? clearError() : fail(mNullableErrorRes);
        }
        if (mRegex != null && !value.matches(mRegex)) {
            return fail(mRegexErrorRes);
        }
        if (mEmail && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            return fail(mEmailErrorRes);
        }
        return clearError();
    }

    private boolean fail(int errorRes) {
        setError(errorRes != 0 ? getContext().getString(errorRes) : "");
        return false;
    }

    private boolean clearError() {
        setError(null);
        return true;
    }
}
