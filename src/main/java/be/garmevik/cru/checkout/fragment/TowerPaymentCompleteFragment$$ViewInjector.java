/*
 * Connects the fragment's inflated layout to its fields. inject finds three required views by id,
 * casts each to its field's type and stores it, then wires the back button's click to onBack.
 * reset sets the three fields back to null. The target parameter is final so the click listener
 * can still reach it when the button is tapped later.
 */
package be.garmevik.cru.checkout.fragment;

import android.view.View;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.views.MobileScannerPreView;

import butterknife.ButterKnife;

/**
 * Binds the views and click handlers of {@link TowerPaymentCompleteFragment}.
 */
public class TowerPaymentCompleteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TowerPaymentCompleteFragment target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from source; the quoted text names the field or
    // method in that failure.
    view = finder.findRequiredView(source, R.id.checkout_scanner_view, "field 'mScannerView'");
    target.mScannerView = (MobileScannerPreView) view;
    view = finder.findRequiredView(source, R.id.payment_success_view, "field 'mPaymentSuccessView'");
    target.mPaymentSuccessView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.payment_qrcode_view, "field 'mPaymentQrCodeView'");
    target.mPaymentQrCodeView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBack'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onBack();
        }
      });
  }

  /**
   * The back button has no field to clear, because only its listener refers to the fragment.
   */
  public static void reset(TowerPaymentCompleteFragment target) {
    target.mScannerView = null;
    target.mPaymentSuccessView = null;
    target.mPaymentQrCodeView = null;
  }
}
