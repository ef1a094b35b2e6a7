/*
 * Binds the views of an inflated partner detail layout to the fragment's fields and clears them
 * again. inject looks up each id in source through the finder and casts it to the field's type,
 * while reset nulls the same nine fields so the fragment stops referring to those views.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.view.card_detail.views.StaticGmapView;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

public class CardPartnerDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CardPartnerDetailFragment target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent from source,
    // so every one of these ids must exist in the layout; a view of another type fails at the cast
    // instead.
    view = finder.findRequiredView(source, R.id.txt_address, "field 'mTxtAddress'");
    target.mTxtAddress = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.txt_contact_phone, "field 'mTxtContactPhone'");
    target.mTxtContactPhone = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.lin_phone, "field 'mLinPhone'");
    target.mLinPhone = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_contact_email, "field 'mTxtContactEmail'");
    target.mTxtContactEmail = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.lin_email, "field 'mLinEmail'");
    target.mLinEmail = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_website, "field 'mTxtWebsite'");
    target.mTxtWebsite = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.lin_website, "field 'mLinWebsite'");
    target.mLinWebsite = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_contact_title, "field 'mTxtContactTitle'");
    target.mTxtContactTitle = (ObraviaTextView) view;
    view = finder.findRequiredView(source, R.id.map, "field 'mMap'");
    target.mMap = (StaticGmapView) view;
  }

  /**
   * Must clear exactly the fields that inject sets, so both lists have to be changed together.
   */
  public static void reset(CardPartnerDetailFragment target) {
    target.mTxtAddress = null;
    target.mTxtContactPhone = null;
    target.mLinPhone = null;
    target.mTxtContactEmail = null;
    target.mLinEmail = null;
    target.mTxtWebsite = null;
    target.mLinWebsite = null;
    target.mTxtContactTitle = null;
    target.mMap = null;
  }
}
