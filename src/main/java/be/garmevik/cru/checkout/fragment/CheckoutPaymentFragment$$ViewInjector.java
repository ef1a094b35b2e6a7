/*
 * ButterKnife binding for CheckoutPaymentFragment: inject finds the two payment method rows in
 * source and casts each to RelativeLayout, failing on a missing view, and reset nulls both fields
 * so the fragment no longer holds its views.
 */
package be.garmevik.cru.checkout.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class CheckoutPaymentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.checkout.fragment.CheckoutPaymentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_seqr_pay, "field 'layoutSeqrPay'");
    target.layoutSeqrPay = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_paytower_pay, "field 'layoutPaytowerPay'");
    target.layoutPaytowerPay = (RelativeLayout) view;
  }

  public static void reset(be.garmevik.cru.checkout.fragment.CheckoutPaymentFragment target) {
    target.layoutSeqrPay = null;
    target.layoutPaytowerPay = null;
  }
}
