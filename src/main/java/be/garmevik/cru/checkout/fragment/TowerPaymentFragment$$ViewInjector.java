/*
 * Looks up the pay button and the loader image as required views, casts them and stores them in
 * the fragment's fields; reset sets both back to null. No click handler is bound here, because the
 * fragment sets the pay button's listener itself.
 */
package be.garmevik.cru.checkout.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

/**
 * Binds the views of {@link TowerPaymentFragment}.
 */
public class TowerPaymentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TowerPaymentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnPay, "field 'btnPay'");
    target.btnPay = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loader, "field 'loader'");
    target.loader = (ImageView) view;
  }

  public static void reset(TowerPaymentFragment target) {
    target.btnPay = null;
    target.loader = null;
  }
}
