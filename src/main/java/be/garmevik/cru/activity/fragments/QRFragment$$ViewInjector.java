/*
 * Binds QRFragment's two image views from a view source and clears them again. Each lookup goes
 * through findRequiredView, which fails when the id is absent, and the result is cast to
 * ImageView. reset nulls both references.
 */
package be.garmevik.cru.activity.fragments;

import android.view.View;
import android.widget.ImageView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class QRFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.activity.fragments.QRFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgQRCode, "field 'imgQRCode'");
    target.imgQRCode = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loader, "field 'loader'");
    target.loader = (ImageView) view;
  }

  public static void reset(be.garmevik.cru.activity.fragments.QRFragment target) {
    target.imgQRCode = null;
    target.loader = null;
  }
}
