package com.obravia.android.device;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen measures.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Density-independent pixels to pixels on this screen, e.g. 5 dp give 10 px at density 2.
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
