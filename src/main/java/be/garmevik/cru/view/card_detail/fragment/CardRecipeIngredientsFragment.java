/*
 * Shows a recipe card's ingredients as a list whose rows cannot be selected. getInstance stores
 * the card as a serializable argument, onCreate injects dependencies and reads the card back, and
 * onCreateView binds the list view and calls refreshData. onCreate must therefore run before
 * onCreateView for the card to be present. refreshData fills the list only when
 * hasvalidDataToDisplay confirms an attached activity and recipe content; otherwise the list stays
 * empty.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardRecipeContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.data.adapters.BindableViewAdapter;
import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.core.view.ObraviaListView;

import javax.inject.Inject;

public class CardRecipeIngredientsFragment extends CoreFragment {

    /**
     * Argument key written by getInstance and read in onCreate; both must use it for the card to
     * come back.
     */
    private static final String KEY_CARD = "card";

    @InjectView(R.id.lst_items) ObraviaListView mLstItems;

    @Nullable private Card mCard;

    @Inject protected CardViewmodel mCardViewmodel;

    private BindableViewAdapter<CardRecipeContent.Ingredient> mAdapter;

    public static CardRecipeIngredientsFragment getInstance(@NonNull Card card) {

        Bundle args = new Bundle();
        args.putSerializable(KEY_CARD, card);

        CardRecipeIngredientsFragment output = new CardRecipeIngredientsFragment();
        output.setArguments(args);

        return output;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject dependencies
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        // Without this argument, as with a fragment built by the plain constructor, mCard stays
        // null and refreshData returns early.
        if (getArguments() != null && getArguments().containsKey(KEY_CARD)) {
            //noinspection ConstantConditions
            mCard = (Card) getArguments().getSerializable(KEY_CARD);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_recipe_ingredients_fragment, container, false);

        // Views are bound before refreshData because it sets the adapter on mLstItems.
        ButterKnife.inject(this, v);

        refreshData();

        return v;
    }


    private void refreshData() {

        Activity act = getActivity();

        if (!hasvalidDataToDisplay(act)) {
            return;
        }

        // The adapter is made once per fragment instance and kept when the view is recreated; it
        // is then reattached to the new list view and handed a fresh collection.
        if (mAdapter == null) {
            mAdapter = new BindableViewAdapter<CardRecipeContent.Ingredient>(act, R.layout.card_ingredient_listitemview) {
                @Override
                public boolean isEnabled(int position) {
                    // Returning false for every position makes rows unclickable and unselectable.
                    return false;
                }
            };

        }

        mLstItems.setAdapter(mAdapter);

        mAdapter.setCollection(new ArrayListObservable(((CardRecipeContent) mCard.getCardContent()).ingredients));

        mAdapter.notifyDataSetChanged();
    }

    private boolean hasvalidDataToDisplay(Activity act) {
        // Data counts as valid only with an activity, a card and content of type
        // CardRecipeContent; any other content type also returns false.
        if (mCard == null || (mCard != null && mCard.getCardContent() == null) || act == null)
            return false;
        if (!(mCard.getCardContent() instanceof CardRecipeContent))
            return false;

        return true;
    }
}
