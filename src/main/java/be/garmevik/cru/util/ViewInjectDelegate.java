/*
 * Sends view binding to ButterKnife and Dagger injection to the ApplicationController, resolving
 * it from the given context.
 */
package be.garmevik.cru.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import be.garmevik.cru.app.ApplicationController;

import butterknife.ButterKnife;

public class ViewInjectDelegate {

    public static void injectViews(View view, Object object) {
        ButterKnife.inject(object, view);
    }

    public static void injectViews(Activity activity) {
        ButterKnife.inject(activity);
    }

    public static void injectDagger(Context context, Object object) {
        // Unwraps exactly one level, for example a wrapper around an Activity; the Application and
        // Activities are used as they are.
        if (context instanceof ContextWrapper && !(context instanceof ApplicationController) && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        // Contexts that are neither after unwrapping are skipped without injection. An Activity
        // whose application is not an ApplicationController would throw ClassCastException.
        if (context instanceof ApplicationController) {
            ((ApplicationController) context).inject(object);
        } else if (context instanceof Activity) {
            ((ApplicationController) ((Activity) context).getApplication()).inject(object);
        }
    }
}
