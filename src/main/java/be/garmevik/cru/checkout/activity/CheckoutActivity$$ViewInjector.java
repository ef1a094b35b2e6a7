/*
 * ButterKnife binding for CheckoutActivity: inject finds the content container in source and
 * stores it in the activity's field, failing if the view is absent, and reset clears that field
 * again.
 */
package be.garmevik.cru.checkout.activity;

import android.view.View;
import android.widget.FrameLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class CheckoutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.checkout.activity.CheckoutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frm_content_container, "field 'mFrmContentContainer'");
    target.mFrmContentContainer = (FrameLayout) view;
  }

  public static void reset(be.garmevik.cru.checkout.activity.CheckoutActivity target) {
    target.mFrmContentContainer = null;
  }
}
