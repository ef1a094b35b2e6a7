/*
 * Looks up each annotated view of ProductDetailArticleFragment in an inflated layout by its
 * resource id and stores it in the matching field, cast to that field's declared type; reset sets
 * the same eight fields back to null.
 */
package be.garmevik.cru.detail.fragment;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class ProductDetailArticleFragment$$ViewInjector
{
  /**
   * source is the root view the finder searches; for this fragment it is the layout inflated in
   * onCreateView.
   */
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.detail.fragment.ProductDetailArticleFragment target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given field when the id is absent from the
    // layout, so each of these ids must exist in it.
    view = finder.findRequiredView(source, R.id.btn_decrease, "field 'mBtnDecrease'");
    // The cast throws ClassCastException if the layout declares a different view class for this
    // id.
    target.mBtnDecrease = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_pieces, "field 'mTxtPieces'");
    target.mTxtPieces = (com.obravia.android.core.view.ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.btn_increase, "field 'mBtnIncrease'");
    target.mBtnIncrease = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.view_numberPicker, "field 'numberPicker'");
    target.numberPicker = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete'");
    target.mBtnDelete = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.detailScannedProduct, "field 'detailScannedProduct'");
    target.detailScannedProduct = (be.garmevik.cru.view.productdetail.ProductDetailInfo) view;
    view = finder.findRequiredView(source, R.id.btn_delete_text, "field 'btnDeleteText'");
    target.btnDeleteText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btnMoreInfo, "field 'btnMoreInfo'");
    target.btnMoreInfo = (android.widget.FrameLayout) view;
  }

  /**
   * Drops the fragment's references to every view that inject set.
   */
  public static void reset(be.garmevik.cru.detail.fragment.ProductDetailArticleFragment target) {
    target.mBtnDecrease = null;
    target.mTxtPieces = null;
    target.mBtnIncrease = null;
    target.numberPicker = null;
    target.mBtnDelete = null;
    target.detailScannedProduct = null;
    target.btnDeleteText = null;
    target.btnMoreInfo = null;
  }
}
