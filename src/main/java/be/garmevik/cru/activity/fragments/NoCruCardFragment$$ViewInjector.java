/*
 * Binds NoCruCardFragment's btnLink FrameLayout by id and fails with a message naming the field if
 * it is missing; reset clears the reference once the view is gone.
 */
package be.garmevik.cru.activity.fragments;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class NoCruCardFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.activity.fragments.NoCruCardFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnLink, "field 'btnLink'");
    target.btnLink = (android.widget.FrameLayout) view;
  }

  public static void reset(be.garmevik.cru.activity.fragments.NoCruCardFragment target) {
    target.btnLink = null;
  }
}
