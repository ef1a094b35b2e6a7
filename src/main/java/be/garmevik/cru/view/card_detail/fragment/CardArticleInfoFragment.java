/*
 * Shows the description of an article card and, when the card names an author, a title row with
 * that author and the publish date. The card travels in the fragment arguments: getInstance stores
 * it, and onCreate reads it back after injection. onCreateView then binds the views and fills them
 * once through refreshData. generateTitle builds the author line from a string resource template
 * and needs the fragment to be attached to an activity.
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
import be.garmevik.cru.data.models.spaces.card.CardArticleContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.util.ISO8601Date;
import com.obravia.android.core.view.ObraviaTextView;
import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

/**
 * Card article InfoFragment
 */
public class CardArticleInfoFragment extends CoreFragment {

    /**
     * getInstance and onCreate share this key; the card only comes back if both use the same one.
     */
    private static final String KEY_CARD = "card";

    @InjectView(R.id.txt_description) ObraviaTextView mTxtDescription;
    @InjectView(R.id.txt_title) ObraviaTextView mTxtTitle;
    @InjectView(R.id.lin_title) LinearLayout mLinTitle;

    @Inject
    protected CardViewmodel mCardViewmodel;

    /**
     * Null when the arguments carry no card; refreshData then leaves every view as inflated.
     */
    @Nullable
    private Card mCard;

    public static CardArticleInfoFragment getInstance(@NonNull Card card) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CARD, card);
        CardArticleInfoFragment output = new CardArticleInfoFragment();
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
        View v = inflater.inflate(R.layout.card_article_info_fragment, container, false);

        // Fills the @InjectView fields from v; this has to run before refreshData, which
        // dereferences them.
        ButterKnife.inject(this, v);

        refreshData();

        return v;
    }

    private void refreshData() {
        // Runs only for article content with a non-null description; any other content type leaves
        // the layout as inflated.
        if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent().description != null && mCard.getCardContent() instanceof CardArticleContent) {

            // Check if the author should be displayed
            if (((CardArticleContent)mCard.getCardContent()).author != null && ((CardArticleContent)mCard.getCardContent()).author.length > 0 && (!Strings.isNullOrEmpty(((CardArticleContent)mCard.getCardContent()).author[0].firstname) || !Strings.isNullOrEmpty(((CardArticleContent)mCard.getCardContent()).author[0].lastname))) {
                // Set the author
                mTxtTitle.setTextCompat(generateTitle(((CardArticleContent)mCard.getCardContent()).author[0], new Date(new ISO8601Date(((CardArticleContent)mCard.getCardContent()).publish_time).getValue())));
                // The row is shown only when the first author has a non-empty first or last name;
                // later entries in the author array are never read.
                mLinTitle.setVisibility(View.VISIBLE);
            }
            else {

                // With no usable author the whole title row is hidden, not just its text.
                mLinTitle.setVisibility(View.GONE);

            }

            //Host html, Html.fromHtml turns <br /> into \n
            mTxtDescription.setText(Html.fromHtml(mCard.getCardContent().description).toString());
        }

    }

    @Nullable
    private String generateTitle(@NonNull CardArticleContent.Author author, @NonNull Date date) {
        Activity act = getActivity();
        String s = null;
        if(act != null) {
            // Null parts become empty and the result is trimmed, so an author with only the last
            // name "B" yields "B", not " B".
            String name = (Strings.nullToEmpty(author.firstname) + " " + Strings.nullToEmpty(author.lastname)).trim();
            // Gives the day without a leading zero, the full month name and a four-digit year, in
            // the device's default locale.
            String strDate = new SimpleDateFormat("d MMMM yyyy").format(date);
            // Fills the {{author}} and {{date}} placeholders of the resource template; a template
            // without them comes back unchanged.
            s = act.getString(R.string.detail_article_tab_authordate).replace("{{author}}", name).replace("{{date}}", strDate);
        }
        return s;
    }

}
