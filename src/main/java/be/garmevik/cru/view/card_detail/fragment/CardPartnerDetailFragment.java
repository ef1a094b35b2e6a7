/*
 * Shows a partner card's details: a static map of the location, the name and address, and phone,
 * email and website rows that open the dialer, a mail chooser or a browser. getInstance stores the
 * card in the arguments, onCreate runs injection and reads the card back, and onCreateView binds
 * the views, fills them through refreshData and attaches click listeners. mCard is the state every
 * step shares; when it is absent or its content is not CardPartnerContent, the views keep their
 * layout defaults and clicks do nothing.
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
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardPartnerContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.view.card_detail.views.StaticGmapView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import javax.inject.Inject;

/**
 * Card partner detail fragment.
 */
public class CardPartnerDetailFragment extends CoreFragment
{
    /**
     * Argument key shared by getInstance and onCreate; both must use the same value for the card
     * to make the round trip.
     */
    private static final String KEY_CARD = "card";

    @InjectView(R.id.txt_address)
    ObraviaTextView mTxtAddress;

    @InjectView(R.id.txt_contact_phone)
    ObraviaTextView mTxtContactPhone;

    @InjectView(R.id.lin_phone)
    LinearLayout mLinPhone;

    @InjectView(R.id.txt_contact_email)
    ObraviaTextView mTxtContactEmail;

    @InjectView(R.id.lin_email)
    LinearLayout mLinEmail;

    @InjectView(R.id.txt_website)
    ObraviaTextView mTxtWebsite;

    @InjectView(R.id.lin_website)
    LinearLayout mLinWebsite;

    @InjectView(R.id.txt_contact_title)
    ObraviaTextView mTxtContactTitle;

    @InjectView(R.id.map)
    StaticGmapView mMap;

    @Inject
    protected CardViewmodel mCardViewmodel;

    /**
     * Stays null when the fragment is created without the card argument, which is why every reader
     * checks it first.
     */
    @Nullable
    private Card mCard;

    /********************************************************************************
     * STATIC INSTANCE GETTER FOR FRAGMENT
     ********************************************************************************/

    /**
     * Gets a new instance of CardPartnerDetailFragment containing the data from the provided card.
     *
     * @param card the detail card
     * @return new fragment
     */
    public static CardPartnerDetailFragment getInstance(@NonNull Card card)
    {
        Bundle args = new Bundle();
        // Keeping the card in the arguments rather than only in a field lets the framework hand it
        // back when it recreates the fragment; Card must therefore be Serializable.
        args.putSerializable(KEY_CARD, card);
        CardPartnerDetailFragment output = new CardPartnerDetailFragment();
        output.setArguments(args);
        return output;
    }

    /********************************************************************************
     * LIFECYCLE
     ********************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate runs before the injection on the next line, which casts the application
        // context to ApplicationController and so needs the fragment attached to an activity of
        // this application.
        super.onCreate(savedInstanceState);
        ((ApplicationController)getActivity().getApplicationContext()).inject(this);

        if (getArguments() != null && getArguments().containsKey(KEY_CARD))
        {
            mCard = (Card)getArguments().getSerializable(KEY_CARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.card_partner_detail_fragment, container, false);
        // Views are bound before refreshData and loadListeners because both use the bound view
        // fields.
        ButterKnife.inject(this, v);
        refreshData();
        loadListeners();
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
        // The map, address and contact sections are only touched for partner content; otherwise
        // the views keep whatever the layout declares.
        if (mCard != null && mCard.getCardContent() instanceof CardPartnerContent)
        {
            loadMap();
            loadAddress(((CardPartnerContent)mCard.getCardContent()));
            loadContactInfo(((CardPartnerContent)mCard.getCardContent()));
        }
    }

    /********************************************************************************
     * Load address
     ********************************************************************************/

    /**
     * Load the address.
     *
     * @param content card info
     */
    private void loadAddress(CardPartnerContent content)
    {
        // Joins up to three lines and skips nulls. For the name Cafe, the street Main 1, the
        // postal code 1000 and the city Ghent, the text is Cafe, Main 1 and 1000 Ghent on separate
        // lines. With no address only the name remains, and if the name is null as well the text
        // is empty.
        mTxtAddress.setText(Joiner.on("\n").skipNulls().join(content.name,
                (content.address != null) ? content.address.street_and_number : null,
                (content.address != null) ? content.address.postal_code + " " + content.address.city : null));

    }

    /********************************************************************************
     * Load listeners
     ********************************************************************************/

    /**
     * Loads the listeners.
     */
    private void loadListeners()
    {
        // Each listener reads mCard again at click time and ignores the click when the card, its
        // content type or the value is missing or empty, so a blank value never starts an
        // activity.
        mLinPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent() instanceof CardPartnerContent)
                {
                    if (!Strings.isNullOrEmpty(((CardPartnerContent)mCard.getCardContent()).phone))
                    {
                        call(((CardPartnerContent)mCard.getCardContent()).phone);
                    }
                }
            }
        });
        mLinEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent() instanceof CardPartnerContent)
                {
                    if (!Strings.isNullOrEmpty(((CardPartnerContent)mCard.getCardContent()).email))
                    {
                        mail(((CardPartnerContent)mCard.getCardContent()).email);
                    }
                }
            }
        });
        mLinWebsite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent() instanceof CardPartnerContent)
                {
                    if (!Strings.isNullOrEmpty(((CardPartnerContent)mCard.getCardContent()).website))
                    {
                        loadWebsite(((CardPartnerContent)mCard.getCardContent()).website);
                    }
                }
            }
        });
    }

    /**
     * Open webbrowser with selected link.
     *
     * @param website link to website
     */
    private void loadWebsite(@NonNull String website)
    {
        // Does nothing when the fragment is detached, since an activity is needed to start the
        // intent.
        Activity act = getActivity();

        if (act != null)
        { //implicit web navigation
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(website);
            if (Strings.isNullOrEmpty(uri.getScheme()))
            {
                uri = Uri.parse("http://" + website);
            }
            intent.setData(uri);
            // Any failure to start the activity, such as no installed app handling the intent, is
            // caught and ignored, so the click simply has no effect.
            try
            {
                act.startActivity(intent);
            } catch (Exception ex)
            {
            }
        }
    }

    /**
     * Start a call with the selected phone number.
     *
     * @param phoneNumber the number to dial
     */
    private void call(@NonNull String phoneNumber)
    {
        Activity act = getActivity();

        if (act != null)
        {
            // Drops the (0) marker before dialing, so +12 (0)3 45 becomes +12 3 45; ACTION_DIAL
            // only opens the dialer with the number filled in and does not place the call.
            String s = phoneNumber.replace("(0)", "");
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + s));
            try
            {
                act.startActivity(intent);
            } catch (Exception ex)
            {
            }
        }
    }

    /**
     * Open mail app with email.
     *
     * @param email the address to mail
     */
    private void mail(@NonNull String email)
    {
        // Uri.fromParts encodes the address as the mailto part, so special characters in it are
        // escaped rather than read as URI syntax.
        final Intent emailIntent =
                new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
        Activity act = getActivity();

        if (act != null)
        {
            try
            {
                // The chooser lets the user pick a mail app and is titled with the
                // home_view_contact_mail string; an exception from starting it is ignored, as in
                // the other actions.
                act.startActivity(Intent.createChooser(emailIntent, act.getString(R.string.home_view_contact_mail)));
            } catch (Exception ex)
            {
            }
        }
    }

    /**
     * Load the contact info.
     *
     * @param content card info
     */
    private void loadContactInfo(CardPartnerContent content)
    {
        // When phone, email and website are all null or empty, the contact title and all three
        // rows are hidden. Otherwise the title shows and each row is shown with its text or hidden
        // on its own, so a card with only an email shows the title and the email row.
        if (Strings.isNullOrEmpty(content.phone) && Strings.isNullOrEmpty(content.email) && Strings.isNullOrEmpty(content.website))
        {
            mTxtContactTitle.setVisibility(View.GONE);
            mLinPhone.setVisibility(View.GONE);
            mLinEmail.setVisibility(View.GONE);
            mLinWebsite.setVisibility(View.GONE);
        }
        else
        {
            mTxtContactTitle.setVisibility(View.VISIBLE);

            if (!Strings.isNullOrEmpty(content.phone))
            {
                mTxtContactPhone.setText(content.phone);
                mLinPhone.setVisibility(View.VISIBLE);
            }
            else
            {
                mLinPhone.setVisibility(View.GONE);
            }

            if (!Strings.isNullOrEmpty(content.email))
            {
                mTxtContactEmail.setTextCompat(content.email);
                mLinEmail.setVisibility(View.VISIBLE);
            }
            else
            {
                mLinEmail.setVisibility(View.GONE);
            }

            if (!Strings.isNullOrEmpty(content.website))
            {
                mTxtWebsite.setTextCompat(content.website);
                mLinWebsite.setVisibility(View.VISIBLE);
            }
            else
            {
                mLinWebsite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load the static map image of the address.
     */
    private void loadMap()
    {
        // refreshData calls this only after checking that the content is CardPartnerContent. The
        // map is bound to the address's latitude and longitude and shown when an address exists,
        // and hidden when it does not.
        if (mCard != null && mCard.getCardContent() != null && (((CardPartnerContent)mCard.getCardContent()).address != null) &&
                mCard.getCardContent() instanceof CardPartnerContent)
        {
            mMap.bind(new StaticGmapView.StaticGmapModel(((CardPartnerContent)mCard.getCardContent()).address.latitude,
                    ((CardPartnerContent)mCard.getCardContent()).address.longitude));
            mMap.setVisibility(View.VISIBLE);
        }
        else
        {
            mMap.setVisibility(View.GONE);
        }
    }
}
