package com.obravia.android.graphics.view;

import android.graphics.Paint;
import android.view.View;

/**
 * Sets a view's layer type, for example a hardware layer for the length of an animation.
 */
public final class LayerTypeUtils {

    private LayerTypeUtils() {
    }

    /**
     * @param layerType {@link View#LAYER_TYPE_NONE}, {@link View#LAYER_TYPE_SOFTWARE} or
     *                  {@link View#LAYER_TYPE_HARDWARE}
     * @param paint     the paint the layer is drawn with, or null
     */
    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }
}
