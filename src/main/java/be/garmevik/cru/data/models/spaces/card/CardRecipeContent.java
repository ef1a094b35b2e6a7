/*
 * Recipe card content, adding a required introduction, preparation time string and people count,
 * optional directions and an optional ingredient list.
 */
package be.garmevik.cru.data.models.spaces.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CardRecipeContent extends CardContent {

    @Required
    @Expose
    @NonNull
    public String introduction;
    @Expose
    @Nullable
    public String directions;
    @Required
    @Expose
    @NonNull
    public String preparation_time;
    @Required
    @Expose
    @NonNull
    public Integer people;
    @Expose
    @Nullable
    public Ingredient[] ingredients;

    /**
     * Each ingredient splits into an optional amount, indicator and ingredient string, any of
     * which may be null.
     */
    public class Ingredient implements Serializable {
        @Expose
        @Nullable
        public String amount;
        @Expose
        @Nullable
        public String indicator;
        @Expose
        @Nullable
        public String ingredient;
    }
}
