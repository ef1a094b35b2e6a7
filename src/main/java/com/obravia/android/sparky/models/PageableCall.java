package com.obravia.android.sparky.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.sparky.api.response.PageableResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import retrofit.client.Response;

import rx.Observable;

/**
 * A call that fetches its entities page by page, from page 1 until a page has no next link or
 * maxPagesToCall pages were fetched.
 * @param <A> the API interface the requests go through
 * @param <E> the entity type of the pages
 */
public abstract class PageableCall<A, E extends SparkyBaseEntitity> implements ISparkyCall {
	/**
	 * As many pages as the server has. ApiManager counts up to maxPagesToCall + 1, so this stays
	 * below Integer.MAX_VALUE.
	 */
	public static final int PAGES_INFINITE = 999999999;

	private A mApiInterface;
	private int mMaxPagesToCall;

	public PageableCall(A apiInterface, int maxPagesToCall) {
		this.mApiInterface = apiInterface;
		this.mMaxPagesToCall = maxPagesToCall;
	}

	public A getApiInterface() {
		return this.mApiInterface;
	}

	public int getMaxPagesToCall() {
		return this.mMaxPagesToCall;
	}

	/**
	 * Requests one page, counted from 1. Null stops the paging.
	 */
	@Nullable
	public abstract Response executeApiCall(A apiService, int page);

	/**
	 * The key of the page's entity array in the response body.
	 */
	public abstract String getPayloadKey();

	/**
	 * The PageableResponse type of the pages, e.g.
	 * {@code new TypeToken<PageableResponse<Card>>(){}.getType()}.
	 */
	public abstract Type getPageableResponseType();

	/**
	 * True when the stored rows are not to be flagged and deleted around the sync, because the
	 * call removes them itself.
	 */
	public boolean requestManualDelete() {
		return false;
	}

	/**
	 * Runs once, when the first page has been parsed and before it is saved.
	 */
	public void afterFirstSuccessfulPage() {
	}

	/**
	 * Hands over the stream of parsed pages before ApiManager saves them, so the call can start
	 * calls of its own for each page.
	 */
	public void onObserverCreated(Observable<PageableResponse<? extends SparkyBaseEntitity>> observable) {
	}

	/**
	 * Runs on each parsed page before it is validated and saved, so entities can be completed
	 * here. It stores nothing itself.
	 */
	public void onResponseParsed(@NonNull PageableResponse<E> response) {
	}

	/**
	 * Parses one page, its payload renamed to "value", and passes it to onResponseParsed.
	 * @return the page, or null when the JSON cannot be parsed
	 */
	@Nullable
	public PageableResponse<E> parseResponse(String json, Gson gson) {
		PageableResponse<E> response;
		try {
			response = gson.fromJson(json, this.getPageableResponseType());
		} catch (JsonParseException e) {
			return null;
		}
		if (response != null) {
			this.onResponseParsed(response);
		}
		return response;
	}
}
