/*
 * Draws one circle per adapter page in a horizontal row, centred in the padded area, and repaints
 * when the pager reports a newly selected page. setViewPager and loadConfig both request a new
 * layout, because the measured size depends on the page count and the radius. Until a pager with
 * an adapter is set, the count is 0 and nothing is drawn.
 */
package com.obravia.android.core.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a {@link ViewPager}, one per page; the circle of the current page is filled with the
 * selected colour, the others with the unselected one. Colours and radius come from
 * {@link #loadConfig(CustomViewPagerCircleIndicatorConfig)}.
 */
public class CustomViewPagerCircleIndicator extends View {

    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    /**
     * This is the index of the filled circle, kept in step by the listener below and read in
     * onDraw.
     */
    private int mCurrentPage;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
        }
    };

    public CustomViewPagerCircleIndicator(Context context) {
        super(context);
    }

    public CustomViewPagerCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPagerCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadConfig(CustomViewPagerCircleIndicatorConfig config) {
        mSelectedPaint.setColor(config.getSelectedFillColor());
        mUnselectedPaint.setColor(config.getUnselectedFillColor());
        mRadius = config.getCircleRadius();
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Unsubscribes from the previous pager so it no longer moves this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // The pager's current item is taken here, since the listener only reports later
        // selections.
        mCurrentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    /** Centre to centre: a circle and a gap of one radius. */
    private float getSpacing() {
        return mRadius * 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // With 4 pages and radius 5, the width is 10 + 3 × 15 = 55 pixels plus padding; ceil keeps
        // a fractional radius from clipping.
        int width = (int) Math.ceil(count > 0 ? 2 * mRadius + (count - 1) * getSpacing() : 0)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller parent constraint override this size, and onDraw
        // then centres the row within what was given.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float contentWidth = 2 * mRadius + (count - 1) * getSpacing();
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The row's left edge is centred in the padded width, and one radius is added to reach the
        // first centre. With width 75, no padding and content 55, this gives 10 + 5 = 15.
        float x = getPaddingLeft() + (innerWidth - contentWidth) / 2 + mRadius;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < count; i++) {
            // If mCurrentPage is outside 0 to count - 1, no circle is filled.
            canvas.drawCircle(x + i * getSpacing(), y, mRadius, i == mCurrentPage ? mSelectedPaint : mUnselectedPaint);
        }
    }

    public interface CustomViewPagerCircleIndicatorConfig {

        int getSelectedFillColor();

        int getUnselectedFillColor();

        float getCircleRadius();
    }
}
