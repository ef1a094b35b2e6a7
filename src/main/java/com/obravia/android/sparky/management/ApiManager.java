package com.obravia.android.sparky.management;

import android.support.annotation.NonNull;

import com.obravia.android.data.api.validation.Validator;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.api.response.PageableResponse;
import com.obravia.android.sparky.models.ISparkyCall;
import com.obravia.android.sparky.models.PageableCall;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

import retrofit.client.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Turns registered calls into paged request streams and keeps the database in step with each page.
 */
public class ApiManager {
	@NonNull
	private CallLibrary mCallLibrary = new CallLibrary();

	@NonNull
	private Gson mGson;

	@NonNull
	private DbManager mDbManager;

	/**
	 * Use this to enable validation of parsed objects from api
	 */
	private Validator mValidater = new Validator.Builder()
		.useDefaultRules()
		.build();

	public ApiManager(
		@NonNull Gson gson,
		@NonNull DbManager dbManager
	) {
		this.mGson = gson;
		this.mDbManager = dbManager;
	}

	/**
	 * Register a Entity that should be available for sync
	 * @param clazz which extends SparkyBaseEntity
	 * @param call which extends ISparkyCall
	 */
	public void addSyncableObject(
		@NonNull Class<? extends SparkyBaseEntitity> clazz,
		@NonNull ISparkyCall call
	) {
		this.mCallLibrary.addSyncableObject(clazz,call);
	}

	public void startBackgroundSyncAll() {
		for (
			Map.Entry<Class<? extends SparkyBaseEntitity>,ISparkyCall> entry :
			this.mCallLibrary.getSyncableObjects().entrySet()
		) {
			// Each type's sync runs on an I/O scheduler thread, so several types can sync at the
			// same time.
			this.requestSync(entry.getKey());
		}
	}
	/**
	 * Trigger sync of the class passed e.g. ContactList
	 * @param type which extends SparkyBaseEntity
	 */
	public void requestSync(Class<? extends SparkyBaseEntitity> type) {
		if (this.mCallLibrary.getSyncableObjects().containsKey(type)) {
			ISparkyCall call = this
				.mCallLibrary
				.getSyncableObjects().get(type);
			// Only PageableCall is supported. Other ISparkyCall types are logged and skipped.
			if (call instanceof PageableCall) {
				// Subscribing starts the sync. The observer only logs errors; they are not reported
				// further.
				this
					.handlePageablCall(type, (PageableCall) call)
					.subscribe(
						new Observer<PageableResponse<? extends
							SparkyBaseEntitity>>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								ServiceProvider
									.get(LoggingService.class)
									.log(
										ApiManager.this,
										"Sync failed: " + e.getMessage()
									);
							}

							@Override
							public void onNext(PageableResponse<?
									extends SparkyBaseEntitity> pageableResponse
							) {
							}
						}
					);
			} else {
				ServiceProvider
					.get(LoggingService.class)
					.log(
						this,
						"Don't know this kind of call, can't execute"
					);
			}
		} else {
			ServiceProvider
				.get(LoggingService.class)
				.log(
					this,"Can't start sync for " + type.getSimpleName()
				);
		}
	}

	/**
	 * This method is used internaly to trigger observable creation as well as
	 * handling additional paging of the apis!
	 * @param entityType that extends SparkyBaseEntity
	 * @param call used for making calls to the api
	 * @return the Observable for a connection to all pages of the program
	 */
	public Observable<PageableResponse<? extends SparkyBaseEntitity>>
	handlePageablCall(
		final Class<? extends SparkyBaseEntitity> entityType,
		@NonNull PageableCall call
	) {
		/**
		 * Get the observable, apply specific schedulers for our api calls
		 * use cache to be able to subscribe from multiple observers|
		 * subscribers
		 */

		final Observable<PageableResponse<? extends
			SparkyBaseEntitity>> observable = this
				.getPageableObservable(call)
					.subscribeOn(Schedulers.io());

		// The call gets the stream before the DB mapping below is attached. Its own subscribers
		// see raw pages, and those pages are not saved.
		call.onObserverCreated(observable);

		/**
		 * Each page is saved to the DB as soon as it arrives; on the first
		 * page all existing items are flagged deleted (unless the call
		 * requests manual deletion) and the flagged ones are removed on
		 * completion
		 */
		final boolean[] isFirstEmit = {true};
		// A one-element array lets the anonymous Func1 change the flag. It is shared by every
		// subscriber of the returned stream, so flagging happens only once per handlePageablCall.
		Observable<PageableResponse<? extends SparkyBaseEntitity>>
			retObservable = observable
			.map(
				new Func1<PageableResponse<?
					extends SparkyBaseEntitity>, PageableResponse<? extends
					SparkyBaseEntitity>>() {
					@Override
					public PageableResponse<? extends SparkyBaseEntitity> call(
							PageableResponse<? extends SparkyBaseEntitity> pageableResponse
					) {
						ServiceProvider
								.get(LoggingService.class)
								.log(
										this,
										entityType.getName() + " OnNext"
								);

						// Flagging waits for the first parsed page, so a request that fails before
						// any page leaves the stored rows untouched.
						if (isFirstEmit[0]) {
							isFirstEmit[0] = false;

							call.afterFirstSuccessfulPage();

							if (!call.requestManualDelete()) {
								ServiceProvider.get(LoggingService.class).log(
										this,
										"Flaggin all items as deleted" +
												" for type: "
												+ entityType
												.getSimpleName()
								);

								// Must run before the first save. Otherwise the rows just saved
								// from page one would be flagged too and removed on completion.
								ApiManager.this.markAllObjectsDeleteForType(
										entityType
								);
							}
						}

						ServiceProvider.get(LoggingService.class).log(
								2,
								"Saving page to DB"
						);

						// Only items that pass validation are stored. A page with none valid fires
						// no listener.
						ApiManager.this.saveResponseToDb(
								entityType,
								pageableResponse
						);

						return pageableResponse;
					}
				}
			)
			.doOnCompleted(
				new Action0() {
					@Override
					public void call() {
						// Rows still flagged after the last page did not come back from the
						// server, so they are removed here.
						ApiManager.this.deleteFlaggedItems(entityType);
					}
				}
			);

		/**
		 * Our onError will get the error from the lower chain, let's not
		 * catch it here so we can pass it down to the subscribers
		 */
		return retObservable;
	}

	private void clearTableForType(
			@NonNull Class<? extends SparkyBaseEntitity> entityType
	) {
		this.mDbManager.clearTable(entityType);
	}

	private void markAllObjectsDeleteForType(
			Class<? extends SparkyBaseEntitity> entityType
	) {
		this.mDbManager.markItemsDeleted(entityType);
	}

	private long deleteFlaggedItems(
			Class<? extends SparkyBaseEntitity> entityType
	) {
		return this.mDbManager.deleteFlaggedItems(entityType);
	}


	private void saveResponseToDb(
		@NonNull Class<? extends SparkyBaseEntitity> entityType,
		@NonNull PageableResponse<? extends SparkyBaseEntitity> response
	) {

		// One invalid item does not block the rest of the page.
		ArrayList<SparkyBaseEntitity> validItems = new ArrayList<SparkyBaseEntitity>();
		for (SparkyBaseEntitity entitity:response.getValue()){
			if (this.mValidater.validate(entitity) == true) {
				validItems.add(entitity);
			} else {
				ServiceProvider.get(LoggingService.class).log(
						this,
						"Pageable response of type: " + entityType.toString()
								+ " not saved as validation failed"
				);
			}
		}

		this.mDbManager.savePageAbleResponse(entityType, validItems);
	}

	/**
	 * Creates a cached observable that requests the pages one after another
	 * and emits each parsed page. Errors are passed on to the subscriber
	 * @param call the call to get the pages from.
	 * @return the observable on which we handle the subscription
	 */
	private Observable<PageableResponse<? extends SparkyBaseEntitity>>
			getPageableObservable(
					@NonNull final PageableCall<Object,
							? extends SparkyBaseEntitity> call
	) {

		// cache() runs the paging loop once, on the first subscription. Later subscribers get the
		// same pages replayed without new requests.
		Observable<PageableResponse<? extends SparkyBaseEntitity>>
				apiObservale = Observable
					.create(
						new Observable.OnSubscribe<PageableResponse<? extends
							SparkyBaseEntitity>>() {
							@Override
							public void call(Subscriber<? super
									PageableResponse<? extends
										SparkyBaseEntitity>> subscriber
							) {
								// Pages are numbered from 1. For example, a maximum of 3 requests
								// pages 1, 2 and 3; a maximum of 0 or less requests nothing.
								for (
									int i = 1;
									i < call.getMaxPagesToCall() + 1;
									i++
								) {
                                    Response response = call.executeApiCall(
											call.getApiInterface(),
											i
									);

                                    // A missing response stops paging. Pages already emitted stay
                                    // saved.
                                    if (response == null) {
										subscriber.onError(
												new Throwable(
														"Response was null"
												)
										);

										subscriber.onCompleted();

										break;
									} else {
										// Only exactly 200 counts as success. Any other code,
										// including other 2xx codes, stops paging.
										if (response.getStatus() != 200) {
                                            subscriber.onError(
													new Throwable(
															"Status code: " +
																	(response
																            .getStatus())
													)
											);

                                            subscriber.onCompleted();

											break;
                                        }
									}

                                    String strResponse = null;
                                    try {
										strResponse = IOUtils.toString(
												response.getBody().in()
										);
									} catch (IOException e1) {
										subscriber.onError(e1);

										return;
									}

                                    // An empty body skips only this page; the loop goes on with
                                    // the next one.
                                    if (strResponse == null) { // invalid call data
										subscriber.onError(
												new Throwable(
														"Null response from api"
												)
										);

										continue;
									}

                                    // Update payload key to value for
									// Gson parsing for PageableResponse
									// class
									strResponse = strResponse.replaceFirst(
											"([{,]\\s*)[\"']?" + Pattern.quote(call.getPayloadKey()) + "[\"']?\\s*:",
											"$1\"value\":"
									);

                                    // replaceFirst above matches the payload key literally and
                                    // renames its first occurrence as a key (bare or quoted, as
                                    // lenient Gson reads both, after a brace or comma, followed by
                                    // a colon).
                                    PageableResponse<? extends
											SparkyBaseEntitity>
											parsedResponse = call.parseResponse(
											strResponse,
											ApiManager.this.mGson
									);

                                    // A page that fails to parse stops paging.
                                    if (parsedResponse == null) {
										subscriber.onError(
												new Throwable(
														"Failed to " +
																"parse " +
																"response " +
																"for: "
																+ call
																	.getPayloadKey()
												)
										);

	                                    subscriber.onCompleted();

										break;
	                                }

									// Emitted before the next-link check, so the last page is
									// saved too.
									subscriber.onNext(parsedResponse);

                                    // Paging ends at whichever comes first: a null next link or
                                    // the page limit.
                                    if (
											parsedResponse.getLinks().getNext() ==
													null
									) {
										/**
										 * Break from the loop as we don't
										 * have anything else!
										 */
										break;
									}
								}

								subscriber.onCompleted();
							}
						}
					)
					.cache();

		return apiObservale;
	}

	/**
	 * setter an be useds as injector for the gson object, in case
	 * you have some special needs, like which naming style to be used etc.
	 * @param gson the newly configured Gson object instance
	 */
	public void setGson(
			@NonNull Gson gson
	) {
		// Only the parses that run after this call use the new Gson, including later pages of a
		// sync already in progress. Sparky's own Gson field is not changed.
		this.mGson = gson;
	}
}
