/*
 * Event object carrying the card whose nutritional info was opened; the card is set once in the
 * constructor and read through getCard.
 */
package be.garmevik.cru.view.card_detail.util;

import android.support.annotation.NonNull;

import be.garmevik.cru.data.models.spaces.card.Card;

public class NutritionalInfoOpenedEvent {

    @NonNull
    private Card mCard;

    public NutritionalInfoOpenedEvent(@NonNull Card card) {
        this.mCard = card;
    }

    @NonNull
    public Card getCard() {
        return mCard;
    }
}
