/*
 * Binds the duration, persons and description text views of an inflated recipe layout to the
 * fragment's fields, failing through findRequiredView if an id is missing, and reset sets all
 * three back to null.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

public class CardRecipeInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CardRecipeInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_duration, "field 'mTxtDuration'");
    target.mTxtDuration = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_persons, "field 'mTxtPersons'");
    target.mTxtPersons = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_description, "field 'mTxtDescription'");
    target.mTxtDescription = (ObraviaTextView) view;
  }

  /**
   * Clears only the fields that inject sets, so both lists must be kept in step.
   */
  public static void reset(CardRecipeInfoFragment target) {
    target.mTxtDuration = null;
    target.mTxtPersons = null;
    target.mTxtDescription = null;
  }
}
