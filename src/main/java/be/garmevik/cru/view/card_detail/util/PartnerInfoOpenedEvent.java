/*
 * Event object holding the card for which partner info was opened; it is passed in at construction
 * and returned by getCard.
 */
package be.garmevik.cru.view.card_detail.util;

import android.support.annotation.NonNull;

import be.garmevik.cru.data.models.spaces.card.Card;

public class PartnerInfoOpenedEvent {

    public PartnerInfoOpenedEvent(@NonNull Card card) {
        mCard = card;
    }

    @NonNull
    private Card mCard;

    @NonNull
    public Card getCard() {
        return mCard;
    }
}
