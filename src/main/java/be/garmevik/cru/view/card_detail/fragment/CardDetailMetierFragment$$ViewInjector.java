/*
 * Binds the eight views of the craftsman detail layout to the fragment's fields and clears them
 * again. inject resolves each id in the source and casts the view to the field's type. reset nulls
 * the same eight fields, leaving the fragment with no references to the old view tree.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaImageView;
import com.obravia.android.core.view.ObraviaTextView;

/**
 * Injects the annotated views of the fragment.
 */
public class CardDetailMetierFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.view.card_detail.fragment.CardDetailMetierFragment target, Object source) {
    View view;
    // findRequiredView fails when an id is absent from the layout, and the quoted field name
    // appears in that failure. A renamed or removed view therefore surfaces at bind time rather
    // than at first use.
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.img_metier, "field 'mImgMetier'");
    target.mImgMetier = (ObraviaImageView) view;
    view = finder.findRequiredView(source, R.id.txt_metier_function, "field 'mTxtMetierFunction'");
    target.mTxtMetierFunction = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_metier_name, "field 'mTxtMetierName'");
    target.mTxtMetierName = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_contact_phone, "field 'mTxtContactPhone'");
    target.mTxtContactPhone = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.lin_contact_phone, "field 'mLinContactPhone'");
    target.mLinContactPhone = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_mail, "field 'mTxtMail'");
    target.mTxtMail = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.lin_contact_mail, "field 'mLinContactMail'");
    target.mLinContactMail = (LinearLayout) view;
  }

  /**
   * After this, any access to these fields before the next inject finds null.
   */
  public static void reset(be.garmevik.cru.view.card_detail.fragment.CardDetailMetierFragment target) {
    target.mTxtTitle = null;
    target.mImgMetier = null;
    target.mTxtMetierFunction = null;
    target.mTxtMetierName = null;
    target.mTxtContactPhone = null;
    target.mLinContactPhone = null;
    target.mTxtMail = null;
    target.mLinContactMail = null;
  }
}
