/*
 * Binds the view with id scannerview into SimpelScanActivity's mScannerview field, and clears that
 * field on reset.
 */
package be.garmevik.cru.activity;

import android.view.View;

import be.garmevik.cru.R;
import be.garmevik.cru.views.mobileScannerView;

import butterknife.ButterKnife;

public class SimpelScanActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SimpelScanActivity target, Object source) {
    View view;
    // The description names the field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.scannerview, "field 'mScannerview'");
    target.mScannerview = (mobileScannerView) view;
  }

  public static void reset(SimpelScanActivity target) {
    target.mScannerview = null;
  }
}
