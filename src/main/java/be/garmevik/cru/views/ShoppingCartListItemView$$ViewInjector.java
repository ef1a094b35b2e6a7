/*
 * Connects the six child views of a ShoppingCartListItemView to its fields by resource id through
 * the ButterKnife finder, casting each view to its field's type; reset nulls all six again. A
 * missing id makes findRequiredView fail with the quoted field description.
 */
package be.garmevik.cru.views;

import android.view.View;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.views.utils.ProductImageView;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

public class ShoppingCartListItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShoppingCartListItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_product, "field 'mImgProduct'");
    target.mImgProduct = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
    target.mTxtName = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'mTxtPrice'");
    target.mTxtPrice = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_total, "field 'mTxtTotal'");
    target.mTxtTotal = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.product_imageview, "field 'mProductImageview'");
    target.mProductImageview = (ProductImageView) view;
    view = finder.findRequiredView(source, R.id.indent, "field 'mIndent'");
    // mIndent is declared as a plain View, so no cast is needed.
    target.mIndent = view;
  }

  /**
   * After reset, bind cannot run until inject has filled the fields again, since bind dereferences
   * five of them.
   */
  public static void reset(ShoppingCartListItemView target) {
    target.mImgProduct = null;
    target.mTxtName = null;
    target.mTxtPrice = null;
    target.mTxtTotal = null;
    target.mProductImageview = null;
    target.mIndent = null;
  }
}
