/*
 * ButterKnife view binding for MobileScannerPreView: inject finds the scanner view, the
 * scan-button frame and the glow image by id in source and casts each into its field, and reset
 * clears all three fields back to null.
 */
package be.garmevik.cru.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class MobileScannerPreView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.views.MobileScannerPreView target, Object source) {
    View view;
    // Every lookup is required, so the layout must contain all three ids or injection fails and
    // names the missing field.
    view = finder.findRequiredView(source, R.id.scannerview, "field 'mScannerView'");
    target.mScannerView = (mobileScannerView) view;
    view = finder.findRequiredView(source, R.id.btn_scan, "field 'mBtnScan'");
    target.mBtnScan = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.img_scan_glow, "field 'mImgScanGlow'");
    target.mImgScanGlow = (ImageView) view;
  }

  public static void reset(be.garmevik.cru.views.MobileScannerPreView target) {
    target.mScannerView = null;
    target.mBtnScan = null;
    target.mImgScanGlow = null;
  }
}
