/*
 * ButterKnife binding for CheckoutListFragment: inject finds the item list and the confirm button
 * in source, casts each to its field type and fails on a missing view, and reset nulls both fields
 * so the fragment drops its view references.
 */
package be.garmevik.cru.checkout.fragment;

import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaListView;

public class CheckoutListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.checkout.fragment.CheckoutListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lst_items, "field 'mLstItems'");
    target.mLstItems = (ObraviaListView) view;
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'mBtnYes'");
    target.mBtnYes = (LinearLayout) view;
  }

  public static void reset(be.garmevik.cru.checkout.fragment.CheckoutListFragment target) {
    target.mLstItems = null;
    target.mBtnYes = null;
  }
}
