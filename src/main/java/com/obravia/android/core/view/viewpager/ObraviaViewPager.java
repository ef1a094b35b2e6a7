/*
 * Only the constructor used when inflating from XML reads the margin; a pager built in code keeps
 * ViewPager's own margin.
 */
package com.obravia.android.core.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.obravia.android.core.R;

/**
 * ViewPager whose gap between pages comes from the {@code pageMargin} attribute.
 */
public class ObraviaViewPager extends ViewPager {

    public ObraviaViewPager(Context context) {
        super(context);
    }

    public ObraviaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObraviaViewPager);
        try {
            // A missing attribute gives 0, so the pages have no gap.
            setPageMargin(a.getDimensionPixelSize(R.styleable.ObraviaViewPager_pageMargin, 0));
        } finally {
            // In finally so the typed array is recycled even when reading or setting the margin
            // throws.
            a.recycle();
        }
    }
}
