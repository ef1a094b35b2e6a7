/*
 * Shows a recipe card's preparation time, number of people, and introduction joined with
 * directions as plain text. getInstance puts the card in the arguments, onCreate injects
 * dependencies and reads the card back into mCard, and onCreateView binds the three views and
 * fills them once through refreshData.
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

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardRecipeContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.google.common.base.Strings;

import javax.inject.Inject;

/**
 * Fragment showing the info of a recipe card.
 */
public class CardRecipeInfoFragment extends CoreFragment
{
    /**
     * Key under which getInstance stores the card and onCreate reads it back.
     */
    private static final String KEY_CARD = "card";

    @InjectView(R.id.txt_duration)
    ObraviaTextView mTxtDuration;

    @InjectView(R.id.txt_persons)
    ObraviaTextView mTxtPersons;

    @InjectView(R.id.txt_description)
    ObraviaTextView mTxtDescription;

    @Inject
    protected CardViewmodel mCardViewmodel;

    @Nullable
    private Card mCard;

    /********************************************************************************
     * STATIC INSTANCE GETTER FOR FRAGMENT
     ********************************************************************************/

    /**
     * Gets a new instance of CardRecipeInfoFragment containing the data from the provided card.
     *
     * @param card the detail card
     * @return new fragment
     */
    public static CardRecipeInfoFragment getInstance(@NonNull Card card)
    {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CARD, card);
        CardRecipeInfoFragment output = new CardRecipeInfoFragment();
        output.setArguments(args);
        return output;
    }

    /********************************************************************************
     * LIFECYCLE
     ********************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((ApplicationController)getActivity().getApplicationContext()).inject(this);

        // Without arguments or the key, mCard stays null and refreshData leaves the views as the
        // layout defines them.
        if (getArguments() != null && getArguments().containsKey(KEY_CARD))
        {
            mCard = (Card)getArguments().getSerializable(KEY_CARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.card_recipe_info_fragment, container, false);
        // Binding must come before refreshData, which writes to the bound views.
        ButterKnife.inject(this, v);
        refreshData();
        return v;
    }

    /********************************************************************************
     * UTIL
     ********************************************************************************/

    /**
     * Refresh the fragment with data from the card.
     */
    private void refreshData()
    {
        Activity act = getActivity();

        // The activity is needed to resolve the string resources, so a detached fragment also
        // skips filling the views.
        if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent() instanceof CardRecipeContent && act != null)
        {
            // Puts one space between the ready-in label and the preparation time, so a time of 20
            // min shows the label, a space and 20 min.
            mTxtDuration.setText(act.getString(R.string.detail_recipe_ready_in) + " " + ((CardRecipeContent)mCard.getCardContent()).preparation_time);

            // Exactly one person uses the singular string. Any other count, zero included, fills
            // the {{amount}} placeholder of the plural string, so for 4 people the placeholder
            // becomes 4.
            if (((CardRecipeContent)mCard.getCardContent()).people == 1)
            {
                mTxtPersons.setText(act.getString(R.string.detail_recipe_for_single));
            }
            else
            {
                mTxtPersons.setText(act.getString(R.string.detail_recipe_for_multple).replace("{{amount}}",
                        String.valueOf(((CardRecipeContent)mCard.getCardContent()).people)));
            }

            // Line-break tags are doubled so Html.fromHtml turns each into a blank line.
            // toString() then keeps only the plain text without styling.
            String descAndSteps = ((CardRecipeContent)mCard.getCardContent()).introduction.replace("<br />", "<br /><br />");

            // Directions are added only when present; a doubled break separates them from the
            // introduction, and their own breaks are doubled the same way.
            if (!Strings.isNullOrEmpty(((CardRecipeContent)mCard.getCardContent()).directions))
            {
                descAndSteps += "<br /><br />" + ((CardRecipeContent)mCard.getCardContent()).directions.replace("<br />", "<br /><br />");
            }

            // Example: the introduction A<br />B with directions C becomes A<br /><br />B<br /><br
            // />C before parsing, which gives A, B and C separated by blank lines.
            mTxtDescription.setText(Html.fromHtml(descAndSteps).toString());
        }
    }
}
