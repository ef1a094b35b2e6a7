/*
 * Article card content, adding an optional author list and a required publish time string to the
 * shared picture, description and name fields.
 */
package be.garmevik.cru.data.models.spaces.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CardArticleContent extends CardContent {

    @Expose
    @Nullable
    public Author[] author;
    @Required
    @Expose
    @NonNull
    public String publish_time;

    /**
     * Each author holds the first and last name as separate strings.
     */
    public static class Author implements Serializable {
        @Expose
        @NonNull
        public String firstname;
        @Expose
        @NonNull
        public String lastname;
    }
}
