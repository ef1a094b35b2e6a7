/*
 * Shows a product card's nutrition HTML in a WebView. getInstance stores the card under
 * KEY_CARD_SERIALIZEABLE, onCreate injects dependencies and restores it into mCard, and
 * onCreateView binds the WebView before loadData renders the content. The binding has to come
 * before loadData, because loadData writes straight into mWebview.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardProductContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.Serializable;

import javax.inject.Inject;

public class NutrionalInfoFragment extends CoreFragment {

    /**
     * Argument key written by getInstance and read back in onCreate.
     */
    public static final String KEY_CARD_SERIALIZEABLE = "cardSerialized";

    @InjectView(R.id.webview)
    WebView mWebview;

    private Card mCard;

    @Inject
    protected CardViewmodel mCardViewmodel;

    public static NutrionalInfoFragment getInstance(@NonNull Serializable card) {
        Bundle args = new Bundle();

        NutrionalInfoFragment output = new NutrionalInfoFragment();

        args.putSerializable(KEY_CARD_SERIALIZEABLE, card);

        output.setArguments(args);

        return output;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_nutritional_info, container, false);
        ButterKnife.inject(this, v);
        loadData();
        return v;
    }

    private void loadData() {
        // With no card, or with content that is not product content, the WebView is left blank.
        if (mCard != null && mCard.getCardContent() instanceof CardProductContent) {
            CardProductContent cardContent = (CardProductContent) mCard.getCardContent();

            String nutrition_html_formatted = cardContent.nutrition_html_formatted;
            // The fragment is wrapped in a minimal HTML page that links nutrition.css; with the
            // app's asset folder as base URL, that relative link loads the stylesheet from assets.
            // A null nutrition string would appear as the text null.
            mWebview.loadDataWithBaseURL("file:///android_asset/", "<HTML><HEAD><LINK href=\"nutrition.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>" + nutrition_html_formatted + "</body></HTML>", "text/html", "utf-8", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject dependencies
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        if (getArguments() != null && getArguments().containsKey(KEY_CARD_SERIALIZEABLE)) {
            mCard = (Card) getArguments().getSerializable(KEY_CARD_SERIALIZEABLE);
        }
    }
}
