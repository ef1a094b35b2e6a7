/*
 * Binds the child views of a ShoppingCartBarView to its fields and clears them again. inject looks
 * up each view by resource id in source through the ButterKnife finder and casts it to the field's
 * declared type. reset sets the same six fields back to null.
 */
package be.garmevik.cru.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

public class ShoppingCartBarView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShoppingCartBarView target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so all six ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.txt_shopping_cart_total, "field 'mTxtShoppingCartTotal'");
    target.mTxtShoppingCartTotal = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_product_count, "field 'mTxtProductCount'");
    target.mTxtProductCount = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.btn_checkout, "field 'mBtnCheckout'");
    target.mBtnCheckout = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.bar_settings, "field 'mBtnSettings'");
    target.mBtnSettings = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bar_card, "field 'mBtnCard'");
    target.mBtnCard = (ImageView) view;
    view = finder.findRequiredView(source, R.id.button_layout, "field 'buttonLayout'");
    target.buttonLayout = (LinearLayout) view;
  }

  public static void reset(ShoppingCartBarView target) {
    target.mTxtShoppingCartTotal = null;
    target.mTxtProductCount = null;
    target.mBtnCheckout = null;
    target.mBtnSettings = null;
    target.mBtnCard = null;
    target.buttonLayout = null;
  }
}
