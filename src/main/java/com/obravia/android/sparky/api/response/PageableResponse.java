/*
 * Carries one parsed API page: the entity list read from the JSON key "value" and the paging links
 * Gson reads into _links.
 */
package com.obravia.android.sparky.api.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageableResponse<T extends SparkyBaseEntitity> extends
	SparkyApiResponse {

	public List<T> getValue() {
		return this.value;
	}

	@NonNull
	public Links getLinks() {
		return this._links;
	}

	public void setValue(List<T> payload) {
		this.value = payload;
	}

	public void set_links(@Nullable Links _links) {
		this._links = _links;
	}

	/**
	 * ApiManager rewrites the call's payload key to "value" before parsing, so the payload lands
	 * here whatever the API named it.
	 */
	@SerializedName("value")
	@Required
	private List<T> value;

	@Required
	@Expose
	private Links _links;
}
