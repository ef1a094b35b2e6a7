/*
 * Binds ScanFragment's view fields to views found in an inflated layout. inject looks up each id
 * through the finder, casts the view to the field's type and assigns it, then attaches a click
 * listener on btnBack that calls onBack. reset clears the same fields.
 */
package be.garmevik.cru.activity.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.views.BasketListView;
import be.garmevik.cru.views.ShoppingCartBarView;
import be.garmevik.cru.views.mobileScannerView;

import butterknife.ButterKnife;

public class ScanFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ScanFragment target, Object source) {
    View view;
    // findRequiredView fails with the given description rather than returning null when the id is
    // absent, and each cast fails if the layout holds a view of another type.
    view = finder.findRequiredView(source, R.id.shoppoingCartBarView, "field 'mShoppoingCartBarView'");
    target.mShoppoingCartBarView = (ShoppingCartBarView) view;
    view = finder.findRequiredView(source, R.id.lst_basket, "field 'mLstBasket'");
    target.mLstBasket = (BasketListView) view;
    view = finder.findRequiredView(source, R.id.scannerview, "field 'mScannerview'");
    target.mScannerview = (mobileScannerView) view;
    view = finder.findRequiredView(source, R.id.btn_scan, "field 'mBtnScan'");
    target.mBtnScan = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.frm_overlay, "field 'mFrmOverlay'");
    target.mFrmOverlay = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.img_scan_glow, "field 'mImgScanGlow'");
    target.mImgScanGlow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loginFragmentHolder, "field 'loginFragmentHolder'");
    target.loginFragmentHolder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.payment_success_view, "field 'mSuccessView'");
    target.mSuccessView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.scan_main_layout, "field 'mMainLayout'");
    target.mMainLayout = (FrameLayout) view;
    // btnBack is not stored in a field; the anonymous listener holds the target, so the fragment
    // stays reachable as long as that view keeps the listener.
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBack'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBack();
        }
      });
  }
  /**
   * Clears only the nine field references; the btnBack listener set by inject stays on its view.
   */
  public static void reset(ScanFragment target) {
    target.mShoppoingCartBarView = null;
    target.mLstBasket = null;
    target.mScannerview = null;
    target.mBtnScan = null;
    target.mFrmOverlay = null;
    target.mImgScanGlow = null;
    target.loginFragmentHolder = null;
    target.mSuccessView = null;
    target.mMainLayout = null;
  }
}
