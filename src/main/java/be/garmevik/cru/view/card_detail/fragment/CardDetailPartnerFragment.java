/*
 * Shows the partner behind a product card: its name, a shortened plain-text description and its
 * first picture. getInstance stores the card in the arguments bundle, and onCreate injects the
 * fragment and reads the card back. onCreateView then inflates the layout, binds the views, wires
 * the click handlers and fills the views, in that order. Tapping the button or the image builds a
 * new card of type partner from the product content and posts it on the bus as a
 * PartnerInfoOpenedEvent.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardPartnerContent;
import be.garmevik.cru.data.models.spaces.card.CardProductContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.model.Partner;
import be.garmevik.cru.view.card_detail.util.PartnerInfoOpenedEvent;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaImageView;
import com.obravia.android.core.view.ObraviaTextView;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class CardDetailPartnerFragment extends CoreFragment {

    @Inject
    protected CardViewmodel mCardViewmodel;
    @Inject
    protected Bus mBus;

    @InjectView(R.id.txt_title)
    ObraviaTextView mTxtTitle;
    @InjectView(R.id.img_partner)
    ObraviaImageView mImgPartner;
    @InjectView(R.id.txt_description)
    ObraviaTextView mTxtDescription;
    @InjectView(R.id.btn_more_info)
    LinearLayout mBtnMoreInfo;

    /**
     * Bundle key written by getInstance and read back in onCreate.
     */
    private static final String KEY_CARD = "card";

    @Nullable
    private Card mCard;

    public static CardDetailPartnerFragment getInstance(@NonNull Card card) {

        // Recreate data bundle
        Bundle data = new Bundle();
        // Passing the card through the arguments bundle lets the framework restore it when it
        // recreates the fragment.
        data.putSerializable(KEY_CARD, card);

        // Return instance with recreated data bundle
        CardDetailPartnerFragment output = new CardDetailPartnerFragment();
        output.setArguments(data);
        return output;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        // Retrieve data from parameters bundle
        if (getArguments() != null && getArguments().containsKey(KEY_CARD)) {
            // Without this argument mCard stays null, and refreshData and loadPartnerCard then
            // both return without doing anything.
            mCard = (Card) getArguments().getSerializable(KEY_CARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_detail_partner_fragment, container, false);
        // Views must be bound before loadListeners and refreshData run, because both use the bound
        // fields.
        ButterKnife.inject(this, v);

        // Load listeners
        loadListeners();

        // Refresh data
        refreshData();

        return v;
    }

    private void loadListeners() {
        mBtnMoreInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadPartnerCard();
            }
        });
        mImgPartner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadPartnerCard();
            }
        });
    }

    private void loadPartnerCard() {
        if (mCard == null) return;
        // Only product content whose partner has a non-null id can become a partner card; anything
        // else ends here silently.
        if (!(mCard.getCardContent() instanceof CardProductContent)
                || ((CardProductContent) mCard.getCardContent()).partner == null
                || ((CardProductContent) mCard.getCardContent()).partner.id == null) return;
        Card partnerCard = new Card("partner", new CardPartnerContent((CardProductContent) mCard.getCardContent()));
        Activity act = getActivity();
        // The event is dropped when the fragment is no longer attached to an activity.
        if (act != null) mBus.post(new PartnerInfoOpenedEvent(partnerCard));
    }

    private void refreshData() {

        Activity act = getActivity();
        // If any piece is missing, the views keep what the layout sets, so a card without product
        // content shows no partner data.
        if (mCard == null || mCard.getCardContent() == null || act == null || !(mCard.getCardContent() instanceof CardProductContent))
            return;

        // Extract partner
        Partner partner = ((CardProductContent) mCard.getCardContent()).partner;
        if (partner == null) return;

        // Display title
        mTxtTitle.setText(partner.name);

        // Display description
        if (partner.description != null) {
            // fromHtml turns each line-break tag into a newline and reduces the remaining markup to
            // plain text.
            String stripHtml = Html.fromHtml(partner.description).toString();
            // At most 140 characters are kept and three dots are always added. A 200-character
            // text becomes its first 140 characters plus ..., and a 50-character text stays whole
            // with ... after it.
            mTxtDescription.setText(stripHtml.substring(0, Math.min(140, stripHtml.length())) + "...");
        }

        // Display partner image
        if (partner.pictures != null && partner.pictures.length > 0 && !Strings.isNullOrEmpty(partner.pictures[0].getUrl())) {
            // Only the first picture is used; Picasso fetches it in the background and sets it on
            // the image view once loaded.
            Picasso.with(act).load(partner.pictures[0].getUrl()).into(mImgPartner);
        }
    }
}
