/*
 * Lists the product details of a card and offers a button that opens its nutritional information.
 * The card arrives through the arguments bundle from getInstance and is read in onCreate after
 * injection. onCreateView binds the views, attaches the click handler and calls refreshData, which
 * fills a read-only list adapter and shows the button only when the product content reports
 * nutritional info. Tapping the button posts a NutritionalInfoOpenedEvent carrying the card on the
 * bus.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardProductContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.model.ProductDetail;
import be.garmevik.cru.view.card_detail.util.NutritionalInfoOpenedEvent;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.data.adapters.BindableViewAdapter;
import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.core.view.ObraviaListView;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class CardDetailProductDetailsFragment extends CoreFragment {

    @Inject
    protected CardViewmodel mCardViewmodel;
    @Inject
    protected Bus mBus;

    @InjectView(R.id.lst_items)
    ObraviaListView mLstItems;
    @InjectView(R.id.btn_nutritional_info)
    LinearLayout mBtnNutritionalInfo;

    /**
     * getInstance and onCreate must use this same key for the card to come back.
     */
    private static final String KEY_CARD = "card";
    @Nullable
    private Card mCard;
    @Nullable
    private BindableViewAdapter<ProductDetail> mAdapter;

    public static CardDetailProductDetailsFragment getInstance(@NonNull Card card) {

        // Recreate data bundle
        Bundle data = new Bundle();
        data.putSerializable(KEY_CARD, card);

        // Return instance with recreated data bundle
        CardDetailProductDetailsFragment output = new CardDetailProductDetailsFragment();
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
            // If the argument is missing, mCard stays null, the button is hidden and the list
            // stays empty.
            mCard = (Card) getArguments().getSerializable(KEY_CARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_detail_details_fragment, container, false);
        // Binding comes first because the listener and refreshData both use mLstItems and
        // mBtnNutritionalInfo.
        ButterKnife.inject(this, v);

        // Load listeners
        loadListeners();

        // Refresh data
        refreshData();

        return v;
    }

    private void loadListeners() {

        mBtnNutritionalInfo.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The event carries the card as received, not a card derived from it.
                if (mCard != null) mBus.post(new NutritionalInfoOpenedEvent(mCard));
            }
        });
    }

    private void refreshData() {

        Activity act = getActivity();
        if (mCard == null || mCard.getCardContent() == null || act == null || !(mCard.getCardContent() instanceof CardProductContent)) {
            // Without product content there is no nutritional info to open, so the button is
            // hidden.
            mBtnNutritionalInfo.setVisibility(View.GONE);
            return;
        }

        // Build adapter
        if (mAdapter == null)
            mAdapter = new BindableViewAdapter<ProductDetail>(act, R.layout.card_detail_product_detail_listviewitem) {
                @Override
                public boolean isEnabled(int position) {
                    // Returning false for every position makes the rows unselectable, so taps on
                    // them do nothing.
                    return false;
                }
            };
        mLstItems.setAdapter(mAdapter);

        // Set data to adapter
        mAdapter.setCollection(new ArrayListObservable<ProductDetail>(((CardProductContent) mCard.getCardContent()).product_details));
        mAdapter.notifyDataSetChanged();

        // Display the nutritional info button only if some info exists
        if (((CardProductContent) mCard.getCardContent()).hasNutritionalInfo())
            mBtnNutritionalInfo.setVisibility(View.VISIBLE);
        else
            mBtnNutritionalInfo.setVisibility(View.GONE);
    }
}
