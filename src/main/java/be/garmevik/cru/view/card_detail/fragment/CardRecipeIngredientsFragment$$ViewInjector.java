/*
 * Assigns the view with id lst_items under source to the fragment's list field; findRequiredView
 * fails if the layout lacks it. reset nulls the field again so the list view is no longer
 * referenced.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaListView;

public class CardRecipeIngredientsFragment$$ViewInjector {

  public static void inject(final ButterKnife.Finder finder, final CardRecipeIngredientsFragment target, Object source) {        View view;
    view = finder.findRequiredView(source, R.id.lst_items, "field 'mLstItems'");
    target.mLstItems = (ObraviaListView) view;
  }

  public static void reset(CardRecipeIngredientsFragment target) {    target.mLstItems = null;
  }
}
