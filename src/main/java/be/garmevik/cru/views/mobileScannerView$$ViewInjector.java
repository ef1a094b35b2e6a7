/*
 * Binds the camera preview and overlay views of a mobileScannerView by resource id through the
 * ButterKnife finder, and reset clears both fields; a missing id fails with the quoted field
 * description.
 */
package be.garmevik.cru.views;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.media.views.ObraviaCameraView;

public class mobileScannerView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final mobileScannerView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.camera_preview, "field 'mCameraView'");
    target.mCameraView = (ObraviaCameraView) view;
    view = finder.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
    target.mOverlay = view;
  }

  public static void reset(mobileScannerView target) {
    target.mCameraView = null;
    target.mOverlay = null;
  }
}
