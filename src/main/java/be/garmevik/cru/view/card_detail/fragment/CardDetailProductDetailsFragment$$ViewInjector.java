/*
 * Binds the product details fragment's list and nutritional-info button to the views with those
 * ids in the source, failing with the field name when an id is missing. reset sets both fields
 * back to null.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaListView;

public class CardDetailProductDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.view.card_detail.fragment.CardDetailProductDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lst_items, "field 'mLstItems'");
    target.mLstItems = (ObraviaListView) view;
    view = finder.findRequiredView(source, R.id.btn_nutritional_info, "field 'mBtnNutritionalInfo'");
    target.mBtnNutritionalInfo = (LinearLayout) view;
  }
  public static void reset(be.garmevik.cru.view.card_detail.fragment.CardDetailProductDetailsFragment target) {
    target.mLstItems = null;
    target.mBtnNutritionalInfo = null;
  }
}
