/*
 * Serializable description of a partner with Gson-exposed fields; name and address are marked
 * required for the validation library and the rest may be null. ProductMeta keeps only a partner's
 * id in its own column, and after loading it rebuilds a Partner carrying just that id, so the
 * other fields start null.
 */
package be.garmevik.cru.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.models.spaces.card.CardPartnerContent;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Partner implements Serializable {

    @Expose
    @Nullable
    public String id;
    @Expose
    @NonNull
    @Required
    public String name;
    @Expose
    @Nullable
    public String description;
    @Expose
    @NonNull
    @Required
    public CardPartnerContent.Location address;
    @Expose
    @Nullable
    public String email;
    @Expose
    @Nullable
    public String phone;
    @Expose
    @Nullable
    public String website;
    @Expose
    @Nullable
    public Picture[] pictures;

}
