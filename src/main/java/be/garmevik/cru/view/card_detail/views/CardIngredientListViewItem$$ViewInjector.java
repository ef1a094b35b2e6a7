/*
 * Assigns the single description text view of a CardIngredientListViewItem to its field by id, and
 * reset clears it.
 */
package be.garmevik.cru.view.card_detail.views;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

public class CardIngredientListViewItem$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final CardIngredientListViewItem target, Object source)
  {
    View view;
    // Injection fails right away if txt_desc is missing from source.
    view = finder.findRequiredView(source, R.id.txt_desc, "field 'mTxtDesc'");
    target.mTxtDesc = ((ObraviaTextView)view);
  }

  public static void reset(CardIngredientListViewItem target)
  {
    target.mTxtDesc = null;
  }
}
