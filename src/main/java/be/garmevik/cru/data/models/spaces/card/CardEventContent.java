/*
 * Event card content, adding a required array of start and end dates, optional phone and email,
 * and an optional address whose toString gives a printable two-line form.
 */
package be.garmevik.cru.data.models.spaces.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.google.common.base.Joiner;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CardEventContent extends CardContent {

    @Required
    @Expose
    @NonNull
    public Date[] dates;
    @Expose
    @Nullable
    public String phone;
    @Expose
    @Nullable
    public String email;
    @Expose
    @Nullable
    public Location address;

    @SuppressWarnings("unused")
    public class Location implements Serializable {
        @Expose
        @Nullable
        public String street_and_number;
        @Expose
        @Nullable
        public String postal_code;
        @Expose
        @Nullable
        public String country;
        @Expose
        @Nullable
        public String city;
        @Expose
        @Nullable
        public String longitude;
        @Expose
        @Nullable
        public String latitude;

        @Override
        public String toString() {
            // Puts the street on the first line and country, postal code and city,
            // space-separated, on the second, skipping nulls. Street S, country C, a null postal
            // code and city T give S, a newline, then "C T". With a null street only the second
            // line remains.
            return Joiner.on("\n")
                    .skipNulls()
                    .join(street_and_number, Joiner.on(" ").skipNulls().join(country, postal_code, city));
        }
    }

    /**
     * Dates are kept as start and end strings, unparsed.
     */
    public class Date implements Serializable {
        @Required
        @Expose
        @NonNull
        public String start_date;
        @Required
        @Expose
        @NonNull
        public String end_date;
    }
}
