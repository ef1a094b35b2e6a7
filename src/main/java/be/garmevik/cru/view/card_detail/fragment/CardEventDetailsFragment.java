/*
 * Shows the schedule, location, map and contact details of an event card, and opens the dialer or
 * a mail app when a contact row is tapped. The card travels as a serializable argument set by
 * getInstance and is read back in onCreate, which also asks the application to inject
 * mCardViewmodel. onCreateView then inflates the layout, binds the views, attaches the click
 * listeners and fills the views through refreshData. Each read of card content first checks that
 * the content is a CardEventContent, so other card types leave the layout as inflated.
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
import be.garmevik.cru.data.models.spaces.card.CardEventContent;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.view.card_detail.views.StaticGmapView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.util.ISO8601Date;
import com.obravia.android.core.util.date.DateUtils;
import com.obravia.android.core.view.ObraviaTextView;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

public class CardEventDetailsFragment extends CoreFragment {

    /**
     * Bundle key shared by getInstance and onCreate for the serialized card.
     */
    private static final String KEY_CARD = "card";

    @SuppressWarnings("unused")
    @Inject
    protected CardViewmodel mCardViewmodel;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @InjectView(R.id.map)
    StaticGmapView mMap;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @InjectView(R.id.txt_date)
    ObraviaTextView mTxtDate;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @InjectView(R.id.txt_location)
    ObraviaTextView mTxtLocation;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @InjectView(R.id.txt_contact_phone)
    ObraviaTextView mTxtContactPhone;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @InjectView(R.id.lin_contact_phone)
    LinearLayout mLinContactPhone;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @InjectView(R.id.txt_mail)
    ObraviaTextView mTxtMail;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @InjectView(R.id.lin_contact_mail)
    LinearLayout mLinContactMail;

    /**
     * Null when the fragment was created without a card argument; every reader checks for this and
     * then does nothing.
     */
    @Nullable
    private Card mCard;

    /**
     * Keeping the card in the arguments lets the framework hand it back when it recreates the
     * fragment through the no-argument constructor.
     */
    public static CardEventDetailsFragment getInstance(@NonNull final Card card) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CARD, card);
        CardEventDetailsFragment output = new CardEventDetailsFragment();
        output.setArguments(args);
        return output;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        // Without the key mCard stays null, and refreshData and both click handlers do nothing.
        if (getArguments() != null && getArguments().containsKey(KEY_CARD)) {
            mCard = (Card) getArguments().getSerializable(KEY_CARD);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_event_details_fragment, container, false);
        // Views must be bound before loadListeners and refreshData, which dereference them.
        ButterKnife.inject(this, v);

        loadListeners();
        refreshData();

        return v;
    }

    private void loadListeners() {
        mLinContactMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read again at tap time, and the tap does nothing when it is null
                // or empty; refreshData already hides the row in that case.
                if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent() instanceof CardEventContent && !Strings.isNullOrEmpty(((CardEventContent) mCard.getCardContent()).email)) {
                    mail(((CardEventContent) mCard.getCardContent()).email);
                }
            }
        });

        mLinContactPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent() instanceof CardEventContent && !Strings.isNullOrEmpty(((CardEventContent) mCard.getCardContent()).phone)) {
                    call(((CardEventContent) mCard.getCardContent()).phone);
                }
            }
        });
    }

    private void call(@NonNull final String phoneNumber) {
        Activity act = getActivity();
        if (act != null) {
            // Drops the "(0)" marker, e.g. "+32 (0)9 123 45 67" becomes "+32 9 123 45 67";
            // ACTION_DIAL only fills in the dialer, and the user still places the call.
            String s = phoneNumber.replace("(0)", "");
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + s));

            // The catch takes any Exception, not only a missing handler, and the tap then has no
            // visible effect.
            try {
                act.startActivity(intent);
            } catch (Exception e) {
                // In case the device does not have any dialer installed
            }
        }
    }

    private void mail(@NonNull final String email) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that send mail; the chooser
        // title comes from a string resource.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        Activity act = getActivity();
        if (act != null) {
            try {
                act.startActivity(Intent.createChooser(emailIntent, act.getString(R.string.home_view_contact_mail)));
            } catch (Exception e) {
                // In case the device does not have any mail client installed
            }
        }
    }

    private void refreshData() {
        if (mCard != null && mCard.getCardContent() != null && mCard.getCardContent() instanceof CardEventContent) {
            // The map is shown only when both coordinates are non-empty strings; otherwise GONE
            // removes it from the layout.
            if (((CardEventContent) mCard.getCardContent()).address != null && !Strings.isNullOrEmpty(((CardEventContent) mCard.getCardContent()).address.longitude) && !Strings.isNullOrEmpty(((CardEventContent) mCard.getCardContent()).address.latitude)) {
                mMap.bind(new StaticGmapView.StaticGmapModel(((CardEventContent) mCard.getCardContent()).address.latitude, ((CardEventContent) mCard.getCardContent()).address.longitude));
                mMap.setVisibility(View.VISIBLE);
            } else {
                mMap.setVisibility(View.GONE);
            }

            // dates must not be null, since generateDateStrings reads its length without a check.
            mTxtDate.setText(generateDateStrings(((CardEventContent) mCard.getCardContent()).dates));

            // With no address the location text keeps its inflated value, whereas the phone and
            // mail rows below are hidden when empty.
            if (((CardEventContent) mCard.getCardContent()).address != null) {
                mTxtLocation.setText(((CardEventContent) mCard.getCardContent()).address.toString());
            }

            if (!Strings.isNullOrEmpty(((CardEventContent) mCard.getCardContent()).phone)) {
                mTxtContactPhone.setText(((CardEventContent) mCard.getCardContent()).phone);
                mLinContactPhone.setVisibility(View.VISIBLE);
            } else {
                mLinContactPhone.setVisibility(View.GONE);
            }

            if (!Strings.isNullOrEmpty(((CardEventContent) mCard.getCardContent()).email)) {
                mTxtMail.setTextCompat(((CardEventContent) mCard.getCardContent()).email);
                mLinContactMail.setVisibility(View.VISIBLE);
            } else {
                mLinContactMail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One date gives a plain line; two or more give one bullet line each, joined by newlines, so
     * three dates give three bullet lines; an empty array gives an empty string.
     */
    @NonNull
    private String generateDateStrings(@NonNull final CardEventContent.Date[] dates) {
        String s;

        if (dates.length == 1) {
            s = getDateString(dates[0], false);
        } else if (dates.length > 1) {
            String[] lines = new String[dates.length];
            for (int i = 0; i < dates.length; i++) {
                lines[i] = getDateString(dates[i], true);
            }
            s = Joiner.on("\n").join(lines);
        } else {
            s = "";
        }

        return s;
    }

    private String getDateString(@NonNull final CardEventContent.Date date, boolean isPartOfMultiple) {
        String s;
        Activity act = getActivity();
        if (act != null) {
            // Both ends are parsed from ISO 8601 strings into millisecond timestamps so their
            // calendar days can be compared.
            Date day1 = new Date((new ISO8601Date(date.start_date)).getValue());
            Date day2 = new Date((new ISO8601Date(date.end_date)).getValue());

            // A range such as 10:00 to 12:00 on one day fills the single-day template with one day
            // name and both times; a range ending on a later day fills {{day1}} and {{day2}} as
            // well.
            if (DateUtils.isSameDay(day1, day2)) {
                String line = act.getString(R.string.detail_event_tab_details_single);
                line = line.replace("{{day}}", getDayForDate(date.start_date));
                line = line.replace("{{starttime}}", getTimeFordate(date.start_date));
                s = line.replace("{{endtime}}", getTimeFordate(date.end_date));
            } else {
                String line = act.getString(R.string.detail_event_tab_details_multiple);
                line = line.replace("{{day1}}", getDayForDate(date.start_date));
                line = line.replace("{{day2}}", getDayForDate(date.end_date));
                line = line.replace("{{starttime}}", getTimeFordate(date.start_date));
                s = line.replace("{{endtime}}", getTimeFordate(date.end_date));
            }

            if (isPartOfMultiple) {
                // Prefixes a bullet and a space when the line is listed with other dates.
                s = "\u2022 " + s;
            }
        } else {
            // Without an attached activity the string templates cannot be read, so the line is
            // empty.
            s = "";
        }


        return s;
    }

    private String getDayForDate(@NonNull final String date) {
        // Full weekday, unpadded day of month and full month name in the default locale and time
        // zone, e.g. "Friday 3 March".
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMMM");
        return sdf.format(new Date((new ISO8601Date(date)).getValue()));
    }

    private String getTimeFordate(@NonNull final String time) {
        // Twenty-four-hour clock, e.g. 14:05 gives "14:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date((new ISO8601Date(time)).getValue()));
    }
}
