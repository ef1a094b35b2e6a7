/*
 * Binds the seven views of the event details layout to the fragment's fields and clears them
 * again. inject looks up each id through the ButterKnife Finder, which fails with the quoted field
 * description when a view is missing. Each view is then cast to its field's type, so a view of
 * another type throws ClassCastException. reset nulls every field so the fragment stops
 * referencing the views.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.view.card_detail.views.StaticGmapView;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

/**
 * Class responsible for using ButterKnife for the fragment {@link CardEventDetailsFragment}.
 */
@SuppressWarnings("all")
public class CardEventDetailsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CardEventDetailsFragment target, Object source) {
        View view;
        // source is the inflated root view that ButterKnife.inject receives in the fragment's
        // onCreateView.
        view = finder.findRequiredView(source, R.id.map, "field 'mMap'");
        target.mMap = (StaticGmapView) view;

        view = finder.findRequiredView(source, R.id.txt_date, "field 'mTxtDate'");
        target.mTxtDate = (ObraviaTextView) view;

        view = finder.findRequiredView(source, R.id.txt_location, "field 'mTxtLocation'");
        target.mTxtLocation = (ObraviaTextView) view;

        view = finder.findRequiredView(source, R.id.txt_contact_phone, "field 'mTxtContactPhone'");
        target.mTxtContactPhone = (ObraviaTextView) view;

        view = finder.findRequiredView(source, R.id.lin_contact_phone, "field 'mLinContactPhone'");
        target.mLinContactPhone = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.txt_mail, "field 'mTxtMail'");
        target.mTxtMail = (ObraviaTextView) view;

        view = finder.findRequiredView(source, R.id.lin_contact_mail, "field 'mLinContactMail'");
        target.mLinContactMail = (LinearLayout) view;

    }

    public static void reset(CardEventDetailsFragment target) {
        target.mMap = null;
        target.mTxtDate = null;
        target.mTxtLocation = null;
        target.mTxtContactPhone = null;
        target.mLinContactPhone = null;
        target.mTxtMail = null;
        target.mLinContactMail = null;
    }
}
