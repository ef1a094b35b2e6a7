/*
 * Binds the holder layout's content container to a ShopFragment and clears it again: inject looks
 * the required view up by id, and reset drops the reference.
 */
package be.garmevik.cru.activity.fragments;

import android.view.View;
import android.widget.FrameLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class ShopFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShopFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frm_content_container, "field 'mFrmContentContainer'");
    target.mFrmContentContainer = (FrameLayout) view;
  }

  public static void reset(ShopFragment target) {
    target.mFrmContentContainer = null;
  }
}
