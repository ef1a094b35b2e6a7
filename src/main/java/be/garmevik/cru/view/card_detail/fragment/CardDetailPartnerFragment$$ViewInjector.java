/*
 * Binds the partner fragment's four view fields to views found by id in the given source, and
 * clears them again. findRequiredView fails when an id is missing and names the field in its
 * message. Each cast throws if the layout puts a different widget class under that id.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaImageView;
import com.obravia.android.core.view.ObraviaTextView;

public class CardDetailPartnerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.view.card_detail.fragment.CardDetailPartnerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.img_partner, "field 'mImgPartner'");
    target.mImgPartner = (ObraviaImageView) view;
    view = finder.findRequiredView(source, R.id.txt_description, "field 'mTxtDescription'");
    target.mTxtDescription = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.btn_more_info, "field 'mBtnMoreInfo'");
    target.mBtnMoreInfo = (LinearLayout) view;
  }
  /**
   * Nulls every bound field so the fragment no longer holds the views after they are released.
   */
  public static void reset(be.garmevik.cru.view.card_detail.fragment.CardDetailPartnerFragment target) {
    target.mTxtTitle = null;
    target.mImgPartner = null;
    target.mTxtDescription = null;
    target.mBtnMoreInfo = null;
  }
}
