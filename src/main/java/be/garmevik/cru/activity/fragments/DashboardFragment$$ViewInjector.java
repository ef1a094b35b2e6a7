/*
 * Binds the three FrameLayout panels of DashboardFragment's layout to its fields by view id. If a
 * view is missing, findRequiredView fails with a message naming the field. reset nulls the fields
 * so the views are not held after the fragment's view is gone.
 */
package be.garmevik.cru.activity.fragments;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class DashboardFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.activity.fragments.DashboardFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frm_content_container, "field 'mFrmContentContainer'");
    target.mFrmContentContainer = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.frm_scan_fragment, "field 'mFrmScanFragment'");
    target.mFrmScanFragment = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.frm_error_fragment, "field 'mFrmErrorFragment'");
    target.mFrmErrorFragment = (android.widget.FrameLayout) view;
  }

  /**
   * Sets only these three references back to null and leaves the views themselves untouched.
   */
  public static void reset(be.garmevik.cru.activity.fragments.DashboardFragment target) {
    target.mFrmContentContainer = null;
    target.mFrmScanFragment = null;
    target.mFrmErrorFragment = null;
  }
}
