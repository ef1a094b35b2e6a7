/*
 * Binds the single description view of the detail info layout to its fragment field and clears it
 * again. inject looks the view up by id and casts it, and reset sets the field back to null.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

/**
 * Injects the annotated views of the fragment.
 */
public class CardDetailInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.view.card_detail.fragment.CardDetailInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_description, "field 'mTxtDescription'");
    target.mTxtDescription = (ObraviaTextView) view;
  }

  public static void reset(be.garmevik.cru.view.card_detail.fragment.CardDetailInfoFragment target) {
    target.mTxtDescription = null;
  }
}
