/*
 * Binds the description text view of the event info layout to mTxtDescription, failing with the
 * quoted field name when the id is missing, and reset clears that field again.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

/**
 * Class responsible for using ButterKnife for the fragment {@link CardEventInfoFragment}.
 */
@SuppressWarnings("all")
public class CardEventInfoFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CardEventInfoFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_description, "field 'mTxtDescription'");
        target.mTxtDescription = (ObraviaTextView) view;

    }

    public static void reset(CardEventInfoFragment target) {
        target.mTxtDescription = null;
    }
}
