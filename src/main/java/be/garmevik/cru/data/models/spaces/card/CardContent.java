/*
 * Holds the fields every card content shares: pictures, an optional description and a name. It is
 * also the class Card parses into when the type string is unknown. Subclasses add type-specific
 * fields on top.
 */
package be.garmevik.cru.data.models.spaces.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.model.Picture;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Arrays;

public class CardContent implements Serializable {

    @Required
    @Expose
    @NonNull
    public Picture[] pictures;
    @Expose
    @Nullable
    public String description;
    @Required
    @Expose
    @NonNull
    public String name;

    public CardContent(@NonNull Picture[] pictures, String description, @NonNull String name) {
        this.pictures = pictures;
        this.description = description;
        this.name = name;
    }

    public CardContent() {
    }

    public CardContent(@NonNull CardContent content) {
        // Copies references, so the copy and the source share one pictures array.
        pictures = content.pictures;
        description = content.description;
        name = content.name;
    }

    @Override
    public String toString() {
        return "CardContent{" +
                "pictures=" + Arrays.toString(pictures) +
                ", description='" + description + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
