/*
 * Shows the description of a card as plain text. getInstance stores the card as a serializable
 * argument, and onCreate injects the fragment's members through the application and reads the card
 * back. onCreateView inflates the layout, binds the description view and fills it through
 * refreshData.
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

public class CardEventInfoFragment extends CoreFragment {

    private static final String KEY_CARD = "card";

    @SuppressWarnings("unused")
    @Inject
    protected CardViewmodel mCardViewmodel;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @InjectView(R.id.txt_description)
    ObraviaTextView mTxtDescription;

    /**
     * Null when no card argument was given; the description then keeps its inflated text.
     */
    @Nullable
    private Card mCard;

    public static CardEventInfoFragment getInstance(@NonNull final Card card) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CARD, card);
        CardEventInfoFragment output = new CardEventInfoFragment();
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
        View v = inflater.inflate(R.layout.card_event_info_fragment, container, false);
        // Binding must precede refreshData, which writes to mTxtDescription.
        ButterKnife.inject(this, v);

        refreshData();

        return v;
    }

    private void refreshData() {
        // Unlike the details fragment, any content type is accepted here as long as it carries a
        // description.
        if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent().description != null) {
            // fromHtml parses the markup and toString drops the styling, so "<b>Open</b> &amp;
            // free" shows as "Open & free".
            mTxtDescription.setText(Html.fromHtml(mCard.getCardContent().description).toString());
        }
    }
}
