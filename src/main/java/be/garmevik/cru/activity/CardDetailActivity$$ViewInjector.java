/*
 * ButterKnife binder for CardDetailActivity. inject() finds four views by id in the given source
 * and casts each into the matching activity field, and reset() nulls the same four fields.
 * findRequiredView fails, naming the quoted field, when an id is missing, so the layout must
 * contain all four ids.
 */
package be.garmevik.cru.activity;

import android.view.View;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.view.FavoriteHeartView;
import be.garmevik.cru.views.utils.ProductDetailImageView;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

public class CardDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.activity.CardDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_imageview, "field 'mProductImageview'");
    // This cast throws ClassCastException if the layout declares a different view type for this
    // id.
    target.mProductImageview = (ProductDetailImageView) view;
    view = finder.findRequiredView(source, R.id.frm_content_container, "field 'mFrmContentContainer'");
    target.mFrmContentContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.txt_product_name, "field 'mTxtProductName'");
    target.mTxtProductName = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.btn_favourite, "field 'mBtnFavourite'");
    target.mBtnFavourite = (FavoriteHeartView) view;
  }

  public static void reset(be.garmevik.cru.activity.CardDetailActivity target) {
    target.mProductImageview = null;
    target.mFrmContentContainer = null;
    target.mTxtProductName = null;
    target.mBtnFavourite = null;
  }
}
