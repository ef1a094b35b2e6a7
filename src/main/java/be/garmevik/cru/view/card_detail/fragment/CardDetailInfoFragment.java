/*
 * Shows the plain-text description of a card of any content type. getInstance puts the card into
 * the arguments, and onCreate injects dependencies and reads the card back. onCreateView then
 * inflates the layout, binds the view and fills it once.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;

import javax.inject.Inject;

/**
 * Card detail InfoFragment
 */
public class CardDetailInfoFragment extends CoreFragment {

    private static final String KEY_CARD = "card";

    @InjectView(R.id.txt_description) ObraviaTextView mTxtDescription;

    @Inject
    protected CardViewmodel mCardViewmodel;

    /**
     * Stays null when the arguments hold no card, and refreshData then leaves the text as
     * inflated.
     */
    @Nullable
    private Card mCard;

    public static CardDetailInfoFragment getInstance(@NonNull Card card) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CARD, card);
        CardDetailInfoFragment output = new CardDetailInfoFragment();
        output.setArguments(args);
        return output;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        if (getArguments() != null && getArguments().containsKey(KEY_CARD)) {
           mCard = (Card) getArguments().getSerializable(KEY_CARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.card_detail_info_fragment, container, false);

        // Must come before refreshData, which writes to mTxtDescription.
        ButterKnife.inject(this, v);

        refreshData();

        return v;
    }

    private void refreshData() {
        // Unlike the article fragment, this makes no content type check, so any card content with
        // a description is shown.
        if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent().description != null) {
            //Host html: fromHtml turns <br /> into \n
            mTxtDescription.setText(Html.fromHtml(mCard.getCardContent().description).toString());
        }

    }

}
