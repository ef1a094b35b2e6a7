/*
 * Reads three attributes once in the constructor and applies them in onMeasure after ImageView's
 * own pass. The dominant side keeps the size that respected the parent's constraints, while the
 * other side is set directly from the ratio and is not checked against the measure spec.
 */
package com.obravia.android.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obravia.android.core.R;

/**
 * ImageView that can keep an aspect ratio: with {@code aspectRatioEnabled}, the dominant measurement
 * ({@code dominantMeasurement}, width or height) is measured as usual and the other one is it times
 * {@code aspectRatio}.
 */
public class ObraviaImageView extends ImageView {

    /** The values of the dominantMeasurement enum. */
    private static final int MEASUREMENT_WIDTH = 0;
    /**
     * These match the enum values; any value other than MEASUREMENT_HEIGHT takes the width branch.
     */
    private static final int MEASUREMENT_HEIGHT = 1;

    private float mAspectRatio;
    private boolean mAspectRatioEnabled;
    private int mDominantMeasurement;

    public ObraviaImageView(Context context) {
        this(context, null);
    }

    public ObraviaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObraviaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObraviaImageView, defStyleAttr, 0);
        try {
            // Defaults are ratio 1 (a square), disabled, and width dominant.
            mAspectRatio = a.getFloat(R.styleable.ObraviaImageView_aspectRatio, 1f);
            mAspectRatioEnabled = a.getBoolean(R.styleable.ObraviaImageView_aspectRatioEnabled, false);
            mDominantMeasurement = a.getInt(R.styleable.ObraviaImageView_dominantMeasurement, MEASUREMENT_WIDTH);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the ratio is disabled, the view keeps exactly ImageView's measurement.
        if (!mAspectRatioEnabled) {
            return;
        }
        if (mDominantMeasurement == MEASUREMENT_HEIGHT) {
            int height = getMeasuredHeight();
            // A measured height of 101 with ratio 1.5 gives 151.5, and the cast truncates it to a
            // width of 151.
            setMeasuredDimension((int) (height * mAspectRatio), height);
        } else {
            int width = getMeasuredWidth();
            // Here the ratio is height over width: a width of 300 with ratio 0.5 gives a height of
            // 150.
            setMeasuredDimension(width, (int) (width * mAspectRatio));
        }
    }
}
