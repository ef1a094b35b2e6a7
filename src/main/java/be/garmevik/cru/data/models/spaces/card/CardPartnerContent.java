/*
 * Partner card content, adding a required address and optional website, email and phone. It can be
 * built empty or copied out of a product card's embedded partner.
 */
package be.garmevik.cru.data.models.spaces.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CardPartnerContent extends CardContent {

    @Required
    @Expose
    @NonNull
    public Location address;
    @Expose
    @Nullable
    public String website;
    @Expose
    @Nullable
    public String email;
    @Expose
    @Nullable
    public String phone;

    public CardPartnerContent() {}

    public CardPartnerContent(@NonNull CardProductContent cardProductContent) {
        // Requires cardProductContent.partner to be non-null, since every field is read from it;
        // pictures and the address are shared by reference, not copied.
        super(cardProductContent.partner.pictures, cardProductContent.partner.description, cardProductContent.partner.name);
        address = cardProductContent.partner.address;
        website = cardProductContent.partner.website;
        email = cardProductContent.partner.email;
        phone = cardProductContent.partner.phone;
    }

    /**
     * Every field starts as an empty string, so a Location left unfilled returns empty strings
     * rather than null.
     */
    public class Location implements Serializable {
        @Required
        @Expose
        @NonNull
        public String city = "";
        @Required
        @Expose
        @NonNull
        public String postal_code = "";
        @Required
        @Expose
        @NonNull
        public String street_and_number = "";
        @Required
        @Expose
        @NonNull
        public String latitude = "";
        @Required
        @Expose
        @NonNull
        public String longitude = "";
    }
}
