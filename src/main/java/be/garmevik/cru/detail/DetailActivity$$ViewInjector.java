/*
 * Binds the seven layout views that DetailActivity keeps in fields and clears them again. inject
 * looks up each view by its id in the source through the ButterKnife finder, then casts it to the
 * field's type. reset nulls the same fields. inject has to run after the activity's layout is set,
 * because every lookup is required and fails if the id is missing.
 */
package be.garmevik.cru.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.view.FavoriteHeartView;
import be.garmevik.cru.views.utils.ProductDetailImageView;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

public class DetailActivity$$ViewInjector {
  /**
   * DetailActivity calls ButterKnife.inject(this), so target and source are the same activity. The
   * string passed with each id names the field in the error raised when that view is absent.
   */
  public static void inject(final ButterKnife.Finder finder, final DetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_header_background, "field 'imgHeaderBackground'");
    target.imgHeaderBackground = (ImageView) view;
    view = finder.findRequiredView(source, R.id.product_imageview, "field 'mProductImageview'");
    target.mProductImageview = (ProductDetailImageView) view;
    view = finder.findRequiredView(source, R.id.txt_product_name, "field 'mTxtProductName'");
    target.mTxtProductName = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_product_desc, "field 'mTxtProductDesc'");
    target.mTxtProductDesc = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.btn_favourite, "field 'mBtnFavourite'");
    target.mBtnFavourite = (FavoriteHeartView) view;
    view = finder.findRequiredView(source, R.id.frm_header, "field 'mFrmHeader'");
    target.mFrmHeader = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.lin_tabs, "field 'mLinTabs'");
    target.mLinTabs = (LinearLayout) view;
  }

  /**
   * Clears every field that inject set, so the activity no longer holds references to its views.
   */
  public static void reset(DetailActivity target) {
    target.imgHeaderBackground = null;
    target.mProductImageview = null;
    target.mTxtProductName = null;
    target.mTxtProductDesc = null;
    target.mBtnFavourite = null;
    target.mFrmHeader = null;
    target.mLinTabs = null;
  }
}
