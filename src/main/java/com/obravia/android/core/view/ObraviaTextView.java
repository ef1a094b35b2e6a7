package com.obravia.android.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obravia.android.core.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * TextView with the framework's text attributes: a font from the assets ({@code typeface}, an asset path) or a
 * built-in one ({@code typefaceIndex}: 0 normal, 1 sans, 2 serif, 3 monospace), {@code underline}, and for
 * {@link #setTextCompat(CharSequence)} and the text of the layout, {@code html} and {@code textAllCapsCompat}.
 */
public class ObraviaTextView extends TextView {

    private static final Typeface[] TYPEFACES = {Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};
    private static final Map<String, Typeface> sAssetTypefaces = new HashMap<>();

    private boolean mAllCaps;
    private boolean mHtml;

    public ObraviaTextView(Context context) {
        this(context, null);
    }

    public ObraviaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ObraviaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObraviaTextView, defStyleAttr, 0);
        try {
            applyTextAttributes(this, a);
            mAllCaps = a.getBoolean(R.styleable.ObraviaTextView_textAllCapsCompat, false);
            mHtml = a.getBoolean(R.styleable.ObraviaTextView_html, false);
        } finally {
            a.recycle();
        }
        if (mAllCaps || mHtml) {
            setTextCompat(getText());
        }
    }

    /**
     * Sets the text, read as HTML when {@code html} is set and upper-cased when {@code textAllCapsCompat} is.
     */
    public void setTextCompat(CharSequence text) {
        if (text != null) {
            if (mHtml) {
                text = Html.fromHtml(text.toString());
            }
            if (mAllCaps) {
                text = toUpperCase(text);
            }
        }
        setText(text);
    }

    private CharSequence toUpperCase(CharSequence text) {
        String upper = text.toString().toUpperCase(Locale.getDefault());
        // the spans of HTML text stay where the upper case keeps the length (it does not for e.g. "ß")
        if (text instanceof Spanned && upper.length() == text.length()) {
            SpannableString spannable = new SpannableString(upper);
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), null, spannable, 0);
            return spannable;
        }
        return upper;
    }

    /**
     * The typeface and underline attributes of the ObraviaTextView styleable, shared by the framework's text views.
     */
    static void applyTextAttributes(TextView view, TypedArray a) {
        String path = a.getString(R.styleable.ObraviaTextView_typeface);
        if (path != null) {
            view.setTypeface(getAssetTypeface(view.getContext(), path));
        } else if (a.hasValue(R.styleable.ObraviaTextView_typefaceIndex)) {
            int index = a.getInt(R.styleable.ObraviaTextView_typefaceIndex, 0);
            if (index >= 0 && index < TYPEFACES.length) {
                view.setTypeface(TYPEFACES[index]);
            }
        }
        if (a.getBoolean(R.styleable.ObraviaTextView_underline, false)) {
            view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * A font of the assets, loaded once per path.
     */
    static Typeface getAssetTypeface(Context context, String path) {
        synchronized (sAssetTypefaces) {
            Typeface typeface = sAssetTypefaces.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                sAssetTypefaces.put(path, typeface);
            }
            return typeface;
        }
    }
}
