/*
 * Shows the craftsman linked to a card or to a craft id: the craft name, function, name and photo,
 * and tappable phone and email rows. onCreate works out the craft id from the arguments.
 * refreshData looks the craftsman up through the injected CraftManViewmodel and fills the views.
 * The click listeners dial, or open an email app, with the values refreshData stored in mPhone and
 * mEmail. onCreateView binds the views, attaches the listeners and then refreshes; nothing is
 * filled when no craft id is found or there is no activity.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.CraftMan;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardProductContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.data.models.viewmodels.CraftManViewmodel;
import be.garmevik.cru.util.FallbackImages;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaImageView;
import com.obravia.android.core.view.ObraviaTextView;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

/**
 * Card detail metier fragment
 */
public class CardDetailMetierFragment extends CoreFragment {

    private static final String KEY_CARD = "card";
    /**
     * The second argument key, used by the factory that takes a bare craft id instead of a card.
     */
    private static final String KEY_CRAFT_ID = "craftId";

    @InjectView(R.id.txt_title) ObraviaTextView mTxtTitle;
    @InjectView(R.id.img_metier) ObraviaImageView mImgMetier;
    @InjectView(R.id.txt_metier_function) ObraviaTextView mTxtMetierFunction;
    @InjectView(R.id.txt_metier_name) ObraviaTextView mTxtMetierName;
    @InjectView(R.id.txt_contact_phone) ObraviaTextView mTxtContactPhone;
    @InjectView(R.id.lin_contact_phone) LinearLayout mLinContactPhone;
    @InjectView(R.id.txt_mail) ObraviaTextView mTxtMail;
    @InjectView(R.id.lin_contact_mail) LinearLayout mLinContactMail;

    @Inject
    protected CardViewmodel mCardViewmodel;

    @Inject
    protected CraftManViewmodel mCraftManViewmodel;

    @Nullable
    private Card mCard;

    /**
     * Resolved once in onCreate; when null or empty, refreshData does nothing.
     */
    @Nullable
    private String mCraftId;

    /**
     * Starts empty, so the phone click does nothing until refreshData stores a non-empty number.
     */
    private String mPhone = "";

    /**
     * refreshData overwrites this with whatever the craftsman holds, null included; the email
     * click checks for both null and empty.
     */
    private String mEmail = "";

    public static CardDetailMetierFragment getInstance(@NonNull Card card) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CARD, card);
        CardDetailMetierFragment output = new CardDetailMetierFragment();
        output.setArguments(args);
        return output;
    }

    public static CardDetailMetierFragment getInstance(@NonNull String craftId) {
        Bundle args = new Bundle();
        args.putString(KEY_CRAFT_ID, craftId);
        CardDetailMetierFragment output = new CardDetailMetierFragment();
        output.setArguments(args);
        return output;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        if (getArguments() != null) {
            // A card argument wins over a craft id; each factory sets only one of the two keys.
            if (getArguments().containsKey(KEY_CARD)) {
                mCard = (Card) getArguments().getSerializable(KEY_CARD);
                // Only product content with a craft yields an id; any other card leaves mCraftId
                // null.
                if(mCard != null && mCard.getCardContent() != null && mCard.getCardContent() instanceof CardProductContent && ((CardProductContent)mCard.getCardContent()).craft != null) {
                    mCraftId = ((CardProductContent)mCard.getCardContent()).craft.getId();
                }
            }
            else if (getArguments().containsKey(KEY_CRAFT_ID)) {
                mCraftId = getArguments().getString(KEY_CRAFT_ID);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_detail_metier_fragment, container, false);
        // Binding comes first, since both following calls use the view fields.
        ButterKnife.inject(this, v);
        // The listeners read mPhone and mEmail at click time, so attaching them before refreshData
        // sets those fields still works.
        loadListeners();
        refreshData();
        return v;
    }

    private void refreshData() {
        Activity act = getActivity();
        if (!Strings.isNullOrEmpty(mCraftId) && act != null) {
            CraftMan craftMan = mCraftManViewmodel.getCraftManForCraftId(mCraftId);
            if (craftMan != null) {
                Craft craft = craftMan.getCraft();
                if (craft != null) {
                    // Without a craft, the title keeps the layout's text.
                    mTxtTitle.setText(craft.getName());
                }

                mTxtMetierFunction.setText(craftMan.getFunction());
                mTxtMetierName.setText(craftMan.getName());

                // Set phone number or hide phone fields
                if (Strings.isNullOrEmpty(craftMan.getPhone())) {
                    // mPhone keeps its previous value here, which is empty on a fresh fragment.
                    mLinContactPhone.setVisibility(View.GONE);
                }
                else {
                    mPhone = craftMan.getPhone();
                    mTxtContactPhone.setText(craftMan.getPhone());
                    mLinContactPhone.setVisibility(View.VISIBLE);
                }

                // Set email adress or hide email fields
                mEmail = craftMan.getEmail();
                // The text is set even when empty; the row is hidden in that case anyway.
                mTxtMail.setText(craftMan.getEmail());
                if (Strings.isNullOrEmpty(mEmail)) {
                    mLinContactMail.setVisibility(View.GONE);
                }
                else {
                    mLinContactMail.setVisibility(View.VISIBLE);
                }

                // First set placeholder
                mImgMetier.setImageDrawable(FallbackImages.getPlaceHolderImage(act, craft));

                // Only load image if there's a url
                if(!Strings.isNullOrEmpty(craftMan.getPicture())) {
                    // Load image
                    Picasso.with(act).load(craftMan.getPicture()).placeholder(FallbackImages.getPlaceHolderImage(act, craft)).into(mImgMetier);
                }
            }
        }

    }

    private void loadListeners() {
        final Activity act = getActivity();
        // Without an activity no listeners are attached, and the rows do not react to taps.
        if(act != null) {
            // Set on click listener on phone parent layout
            mLinContactPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Strips the bracketed zero, so "+32 (0)2 123" becomes "+32 2 123". The result
                    // is written back to the field, so later taps see the same number.
                    mPhone = mPhone.replace("(0)", "");

                    if (!Strings.isNullOrEmpty(mPhone)) {
                        // ACTION_DIAL only opens the dialer with the number filled in; it places
                        // no call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mPhone));
                        try {
                            // Any exception, such as ActivityNotFoundException when no app can
                            // dial, is caught and dropped, so the tap does nothing.
                            act.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Set on click listener on email parent layout
            mLinContactMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Strings.isNullOrEmpty(mEmail)) {
                        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle
                        // email; the chooser title comes from a string resource.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mEmail, null));
                        try {
                            act.startActivity(Intent.createChooser(emailIntent, act.getString(R.string.home_view_contact_mail)));

                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

}
