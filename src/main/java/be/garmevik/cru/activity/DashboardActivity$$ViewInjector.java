/*
 * ButterKnife binder that finds the required tutorial frame by id in the source and assigns it to
 * DashboardActivity. reset() nulls that field again, and a missing id makes findRequiredView fail.
 */
package be.garmevik.cru.activity;

import android.view.View;
import android.widget.FrameLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class DashboardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.activity.DashboardActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frm_tutorial_container, "field 'mFrmTutorialContainer'");
    target.mFrmTutorialContainer = (FrameLayout) view;
  }

  public static void reset(be.garmevik.cru.activity.DashboardActivity target) {
    target.mFrmTutorialContainer = null;
  }
}
