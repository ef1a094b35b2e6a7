/*
 * Product card content, adding a craft, product details, an optional partner and optional
 * formatted nutrition text, with checks for whether any detail information exists.
 */
package be.garmevik.cru.data.models.spaces.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.model.Partner;
import be.garmevik.cru.model.ProductDetail;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.google.common.base.Strings;
import com.google.gson.annotations.Expose;

public class CardProductContent extends CardContent {

    @Required
    @Expose
    @NonNull
    public Craft craft;
    @Required
    @Expose
    @NonNull
    public ProductDetail[] product_details;
    @Expose
    @Nullable
    public Partner partner;
    @Expose
    @Nullable
    public String nutrition_html_formatted;
    @Expose
    public boolean show_partner = false;

    public boolean hasNutritionalInfo() {
        // Null and empty text both count as no nutrition info.
        return !Strings.isNullOrEmpty(nutrition_html_formatted);
    }

    public boolean hasDetailInfo() {
        // product_details must be non-null; e.g. an empty array with nutrition text "" gives
        // false, while one detail gives true.
        return product_details.length > 0 || hasNutritionalInfo();
    }
}
