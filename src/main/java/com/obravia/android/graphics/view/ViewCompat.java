package com.obravia.android.graphics.view;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewCompat {

    private static final long FADE_DURATION = 200;

    private ViewCompat() {
    }

    /**
     * Sets the view's opacity and nothing else: visibility and enabled state stay as they are.
     *
     * @param animate true to fade from the current opacity, false to set it at once
     */
    public static void setAlpha(View view, float alpha, boolean animate) {
        view.animate().cancel();
        if (animate) {
            view.animate().alpha(alpha).setDuration(FADE_DURATION);
        } else {
            view.setAlpha(alpha);
        }
    }
}
