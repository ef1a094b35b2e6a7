/*
 * Binds the ten view fields of a ProductDetailInfo to views found under source, and clears them
 * again. inject looks up each id through the finder and casts the view to the field's declared
 * type, while reset sets the same fields back to null. ProductDetailInfo reaches inject through
 * ButterKnife.inject in onFinishInflate, so the layout's children must exist by then.
 */
package be.garmevik.cru.view.productdetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class ProductDetailInfo$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.view.productdetail.ProductDetailInfo target, Object source) {
    View view;
    // findRequiredView fails with an exception that carries the quoted field description when the
    // id is absent from source, so a layout missing any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.txtUnitPrice, "field 'txtUnitPrice'");
    target.txtUnitPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtTotalPrice, "field 'txtTotalPrice'");
    target.txtTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtQuantity, "field 'txtQuantity'");
    target.txtQuantity = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtBarcode, "field 'txtBarcode'");
    target.txtBarcode = (TextView) view;
    view = finder.findRequiredView(source, R.id.holderCraft, "field 'holderCraft'");
    // The id must belong to a LinearLayout or a subclass of it in the layout; any other view type
    // throws ClassCastException here.
    target.holderCraft = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txtCraft, "field 'txtCraft'");
    target.txtCraft = (TextView) view;
    view = finder.findRequiredView(source, R.id.viewBarcode, "field 'viewBarcode'");
    target.viewBarcode = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.viewQuantity, "field 'viewQuantity'");
    target.viewQuantity = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.viewUnitPrice, "field 'viewUnitPrice'");
    target.viewUnitPrice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txtUnitPriceTitle, "field 'txtUnitPriceTitle'");
    target.txtUnitPriceTitle = (TextView) view;
  }

  public static void reset(be.garmevik.cru.view.productdetail.ProductDetailInfo target) {
    // Clearing every reference lets the views be released. Fields read after reset are null.
    target.txtUnitPrice = null;
    target.txtTotalPrice = null;
    target.txtQuantity = null;
    target.txtBarcode = null;
    target.holderCraft = null;
    target.txtCraft = null;
    target.viewBarcode = null;
    target.viewQuantity = null;
    target.viewUnitPrice = null;
    target.txtUnitPriceTitle = null;
  }
}
