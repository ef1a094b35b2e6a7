/*
 * Binds the two text views of a CardDetailListviewItem to its fields by id, and reset clears them
 * again.
 */
package be.garmevik.cru.view.card_detail.views;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

public class CardDetailListviewItem$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final CardDetailListviewItem target, Object source)
  {
    View view;
    // findRequiredView throws if txt_title is missing from source, and puts the quoted field name
    // in the error message.
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = ((ObraviaTextView)view);
    
    view = finder.findRequiredView(source, R.id.txt_content, "field 'mTxtContent'");
    target.mTxtContent = ((ObraviaTextView)view);
  }

  public static void reset(CardDetailListviewItem target)
  {
    target.mTxtTitle = null;
    target.mTxtContent = null;
  }
}
