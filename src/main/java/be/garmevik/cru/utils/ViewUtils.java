package be.garmevik.cru.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import be.garmevik.cru.R;

/**
 * Utility class, to solve some common view related 'problems'.
 */
public class ViewUtils {

    /**
     * Obtain the height (in pixels) of the device actionbar.
     * @param context the context to obtain the resources from
     * @return height of the actionbar in pixels
     */
    public static int getActionbarHeight(@NonNull Context context) {
        int actionbarHeight;
        TypedValue tv = new TypedValue();

        // The true flag resolves references, so a size given as a dimension reference still yields
        // pixels. A theme without actionBarSize gives 0.
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        } else actionbarHeight = 0; // the magical default

        return actionbarHeight;
    }
}
