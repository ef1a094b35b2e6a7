/*
 * Radio button that reads the ObraviaTextView styleable but applies only its typeface and
 * underline attributes, through the shared helper; html and all-caps are not applied here.
 */
package com.obravia.android.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.obravia.android.core.R;

/**
 * RadioButton with the typeface and underline attributes of {@link ObraviaTextView}.
 */
public class ObraviaRadioButton extends RadioButton {

    public ObraviaRadioButton(Context context) {
        this(context, null);
    }

    public ObraviaRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public ObraviaRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObraviaTextView, defStyleAttr, 0);
        try {
            // The TypedArray is recycled in finally, so it is released even if applying the
            // attributes throws.
            ObraviaTextView.applyTextAttributes(this, a);
        } finally {
            a.recycle();
        }
    }
}
