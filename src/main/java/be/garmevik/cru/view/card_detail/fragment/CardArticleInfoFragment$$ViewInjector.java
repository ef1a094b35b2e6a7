/*
 * Binds the three views of the article info layout to the fragment's fields, and clears them
 * again. inject finds each view by id in the source and casts it to the field's type. reset sets
 * the same three fields back to null.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

/**
 * Injects the annotated views of the fragment.
 */
public class CardArticleInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.view.card_detail.fragment.CardArticleInfoFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name is what that failure
    // reports.
    view = finder.findRequiredView(source, R.id.txt_description, "field 'mTxtDescription'");
    target.mTxtDescription = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.lin_title, "field 'mLinTitle'");
    target.mLinTitle = (LinearLayout) view;
  }

  public static void reset(be.garmevik.cru.view.card_detail.fragment.CardArticleInfoFragment target) {
    target.mTxtDescription = null;
    target.mTxtTitle = null;
    target.mLinTitle = null;
  }
}
