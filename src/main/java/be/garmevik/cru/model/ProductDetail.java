/*
 * One property and value pair, both required and non-null; ProductMeta stores a list of them as
 * text of the form "property:value;" and parses it back after loading.
 */
package be.garmevik.cru.model;

import android.support.annotation.NonNull;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ProductDetail implements Serializable {
    @Expose
    @NonNull
    @Required
    public String property;
    @Expose
    @NonNull
    @Required
    public String value;
}
