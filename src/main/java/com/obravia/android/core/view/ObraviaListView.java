/*
 * Tints the overscroll edge from an optional attribute. On API 29 and up it uses the platform's
 * setter; below that it colour-filters the platform drawables the edge effect draws.
 */
package com.obravia.android.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.obravia.android.core.R;

/**
 * ListView whose overscroll edge takes the colour of {@code edgeeffect_color}.
 */
public class ObraviaListView extends ListView {

    public ObraviaListView(Context context) {
        this(context, null);
    }

    public ObraviaListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ObraviaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObraviaListView, defStyleAttr, 0);
        try {
            // Without the attribute nothing is tinted, so the default edge colour stays.
            if (a.hasValue(R.styleable.ObraviaListView_edgeeffect_color)) {
                setEdgeEffectColorCompat(a.getColor(R.styleable.ObraviaListView_edgeeffect_color, 0));
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * This is called from the constructor only, and only when the attribute is present.
     */
    private void setEdgeEffectColorCompat(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            setEdgeEffectColor(color);
        } else {
            // before API 21 the edge effect draws these platform drawables (API 21 to 28 take the theme's colour)
            tintPlatformDrawable("overscroll_edge", color);
            tintPlatformDrawable("overscroll_glow", color);
        }
    }

    private void tintPlatformDrawable(String name, int color) {
        // The drawable is looked up by name in the android package. A name the platform lacks
        // gives id 0 and is skipped.
        int id = getResources().getIdentifier(name, "drawable", "android");
        if (id != 0) {
            Drawable drawable = getResources().getDrawable(id);
            // SRC_IN keeps the drawable's alpha shape and replaces its colour with the given one.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
