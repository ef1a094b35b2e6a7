/*
 * Starts the app process: builds a Dagger object graph, injects this application's fields, then
 * registers background sync jobs and analytics. onCreate fixes the order: crash reporting and
 * logging first, then the graph, injection, setUpSparky and updateAnalytics, each step relying on
 * what the one before set. setUpSparky registers four top-level paginated jobs with mSparky
 * (establishments, crafts, craftsmen and user spaces). As pages of some of them arrive, it fires
 * child calls that fetch each parent's spaces and cards, tagging the children with their parent's
 * ids before the base parsing runs. Every sync observer sends its errors to the shared
 * mLogSyncError handler.
 */
package be.garmevik.cru.app;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import be.garmevik.cru.OAuthCall;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.CraftMan;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.User;
import be.garmevik.cru.data.models.spaces.EstablishmentSpace;
import be.garmevik.cru.data.models.spaces.UserSpace;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.data.models.viewmodels.SpaceViewmodel;
import be.garmevik.cru.provider.MainViewmodelProvider;
import be.garmevik.cru.provider.SDKProvider;
import be.garmevik.cru.provider.ViewModelProvider;
import be.garmevik.cru.service.ICruService;
import be.garmevik.cru.utils.LanguageUtils;

import com.obravia.android.core.helper2.HelperManager;
import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.services.analytics.DummyAnalyticsService;
import com.obravia.android.services.analytics.ListAnalyticsService;
import com.obravia.android.services.analytics.google.v4.AnalyticsV4Service;
import com.obravia.android.services.logging.DefaultLoggingService;
import com.obravia.android.services.logging.ListLoggingService;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.Sparky;
import com.obravia.android.sparky.api.response.PageableResponse;
import com.obravia.android.sparky.models.PageableCall;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.crashlytics.android.Crashlytics;
import com.google.gson.reflect.TypeToken;

import dagger.ObjectGraph;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.client.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApplicationController extends Application {

	/**
	 * Sync engine used both to register the paginated jobs and to fire one-off child calls; set by
	 * inject(this) in onCreate.
	 */
	@Inject
	protected Sparky mSparky;

	/**
	 * API client passed into every PageableCall; the nested calls receive it as Object and cast it
	 * back to ICruService before use.
	 */
	@Inject
	protected ICruService mCruService;

	/**
	 * Shared settings: setUpSparky writes the device language here and updateAnalytics reads it
	 * back, so setUpSparky must run first.
	 */
	@Inject
	protected SettingsStore mSettingsStore;

	/**
	 * Used to clear establishment spaces on the first establishment page and to hand over
	 * craftsmen's user spaces.
	 */
	@Inject
	protected SpaceViewmodel mSpaceViewmodel;

	/**
	 * Source of the logged-in user; without one the user-space job makes no request.
	 */
	@Inject
	protected AuthViewmodel mAuthViewmodel;

	/**
	 * Clears a space's existing cards when the first page of that space's card call succeeds.
	 */
	@Inject
	protected CardViewmodel mCardViewmodel;

	/**
	 * Built once in onCreate, and only when getDaggerModules returns at least one module; inject
	 * delegates to it.
	 */
	private ObjectGraph objectGraph;

	/**
	 * A sync observer's error (no network, no logged-in user) is logged; unhandled, it would escape
	 * its worker thread and end the app.
	 */
	private final Action1<Throwable> mLogSyncError = new Action1<Throwable>() {
		@Override
		public void call(Throwable throwable) {
			// Logs through whatever LoggingService is registered with ServiceProvider at that
			// moment, passing the application as context.
			ServiceProvider.get(LoggingService.class).log(ApplicationController.this, throwable);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		// The two literals differ, so crash reporting is started on every launch.
		if (!TextUtils.equals("debug", "release")) {
			Crashlytics.start(this);
		}

		// logging
		if (TextUtils.equals("debug", "release")) {
			// The list service passes each log call on to every service added to it; here only a
			// default service is added.
			ListLoggingService loggingService = new ListLoggingService();
			loggingService.add(new DefaultLoggingService(false));
			ServiceProvider.register(LoggingService.class, loggingService);			
		}
		
		// logcat helper
		HelperManager.init(this);
		LogcatHelper.setParam("logcat_enabled", false);
		LogcatHelper.get();

		// The list is turned into an array because ObjectGraph.create takes the modules as
		// varargs.
		Object[] daggerModules = getDaggerModules().toArray();
		if (daggerModules.length > 0) {
			objectGraph = ObjectGraph.create(daggerModules);
		}

		// Fills the six @Inject fields of this application from the graph; everything called below
		// reads them.
		inject(this);

		// Needs mSparky, mCruService and the viewmodels injected above, and stores the language
		// that updateAnalytics reads next.
		setUpSparky();

		updateAnalytics();
	}

	public void updateAnalytics() {
		// Collects analytics back ends in one list service, which is initialised and then
		// registered as the app-wide AnalyticsService.
		ListAnalyticsService services = new ListAnalyticsService();

		if (!TextUtils.equals("release", "release")) {
			services.add(new DummyAnalyticsService());
		}

		if (!TextUtils.equals("debug", "release")) {
			AnalyticsV4Service analyticsService = new AnalyticsV4Service(this, "UA-XXXXXXXX-X");
			// Dimension 0 carries the current language from the settings store, so this must run
			// after setUpSparky stored it; calling updateAnalytics again builds and registers a
			// fresh list with the current value.
			analyticsService.setDimension(0, mSettingsStore.getLanguage());
			services.add(analyticsService);
		}

		// The list is initialised before registration, so code fetching AnalyticsService from
		// ServiceProvider gets a ready instance.
		services.init(this);
		ServiceProvider.register(AnalyticsService.class, services);
	}

	public void inject(Object object) {
		// Delegates to the Dagger graph; any object with @Inject fields can be filled this way
		// once onCreate has built the graph.
		objectGraph.inject(object);
	}

	/**
	 * Modules the graph is built from: SDK bindings plus two viewmodel providers; protected so a
	 * subclass can supply a different set.
	 */
	protected List<Object> getDaggerModules() {
		List<Object> daggerModules = new ArrayList<>();
		daggerModules.add(new SDKProvider(this));
		daggerModules.add(new MainViewmodelProvider(getApplicationContext()));
		daggerModules.add(new ViewModelProvider(getApplicationContext()));

		return daggerModules;
	}

	public void setUpSparky() {
		// Stores the device language first; updateAnalytics later reads it from the settings
		// store.
		mSettingsStore.setLanguage(LanguageUtils.getInstance(this).getLanguage());
		// Establishment job: it pages without limit, each page of establishments triggers a space
		// call per establishment, and each page of spaces triggers a card call per space, three
		// levels deep.
		mSparky.addSyncableObject(Establishment.class, new PageableCall<ICruService, Establishment>(mCruService,
				PageableCall.PAGES_INFINITE) {
			@Override
			public Response executeApiCall(ICruService apiService, int loadingPage) {
				return apiService.getEstablishments(loadingPage);
			}

			@Override
			public String getPayloadKey() {
				return "establishments";
			}

			@Override
			public Type getPageableResponseType() {
				return new TypeToken<PageableResponse<Establishment>>() {
				}.getType();
			}

			@Override
			public boolean requestManualDelete() {
				return true;
			}
			
			@Override
			public void afterFirstSuccessfulPage() {
				super.afterFirstSuccessfulPage();
				// Clears stored establishment spaces once the first establishment page has
				// arrived.
				mSpaceViewmodel.deleteEstablishmentSpaces();
			}
			
			@Override
			public void onObserverCreated(
					Observable<PageableResponse<? extends SparkyBaseEntitity>> observable) {
				super.onObserverCreated(observable);
				// forEach subscribes with an error callback. Each emitted page fans out into one
				// space call per establishment in it; for example, a page of 3 establishments
				// starts 3 space calls.
				observable.forEach(new Action1<PageableResponse<? extends SparkyBaseEntitity>>() {

					@Override
					public void call(PageableResponse<? extends SparkyBaseEntitity> pageableResponse) {
						for (SparkyBaseEntitity sparkyEstablishment : pageableResponse.getValue()) {
							final Establishment establishment = (Establishment) sparkyEstablishment;
							// Fired once per establishment; the establishment is captured as final
							// so each anonymous call keeps its own parent for the id lookups
							// below.
							mSparky.executeCall(EstablishmentSpace.class, new PageableCall<Object, EstablishmentSpace>(
									mCruService, PageableCall.PAGES_INFINITE) {

								@Override
								public Response executeApiCall(Object apiService, int loadingPage) {
									return ((ICruService) (apiService)).getSpacesForEstablishment(establishment
											.getIntId());
								}

								@Override
								public void onResponseParsed(@NonNull PageableResponse<EstablishmentSpace> newEntries) {
									for (SparkyBaseEntitity apiSpace : newEntries.getValue()) {
										final EstablishmentSpace establishmentspace = (EstablishmentSpace) apiSpace;
										// Tags each space with its parent's id before the base
										// parsing handles the entries.
										establishmentspace.setEstablishmentId(establishment.getId());
									}
									super.onResponseParsed(newEntries);
								}

								@Override
								public String getPayloadKey() {
									return "spaces";
								}

								@Override
								public Type getPageableResponseType() {
									return new TypeToken<PageableResponse<EstablishmentSpace>>() {
									}.getType();
								}

								@Override
								public boolean requestManualDelete() {
									return true;
								}

								@Override
								public void onObserverCreated(
										Observable<PageableResponse<? extends SparkyBaseEntitity>> observable) {
									super.onObserverCreated(observable);
									// Each page of spaces fans out into one card call per space,
									// with failures sent to mLogSyncError.
									observable
											.forEach(new Action1<PageableResponse<? extends SparkyBaseEntitity>>() {

												@Override
												public void call(
														PageableResponse<? extends SparkyBaseEntitity> pageableResponse) {
													for (SparkyBaseEntitity sparkyCardEntity : pageableResponse
															.getValue()) {
														final EstablishmentSpace space = (EstablishmentSpace) sparkyCardEntity;
														mSparky.executeCall(Card.class,
																new PageableCall<Object, SparkyBaseEntitity>(
																		mCruService, PageableCall.PAGES_INFINITE) {

																	@Override
																	public Response executeApiCall(Object apiService,
																			int loadingPage) {
																		// Cards are requested by both the establishment's
																		// and the space's int id, paged by loadingPage.
																		return ((ICruService) apiService)
																				.getCardForSpace(
																						establishment.getIntId(),
																						space.getIntId(), loadingPage);
																	}

																	@Override
																	public void onResponseParsed(
																			@NonNull PageableResponse<SparkyBaseEntitity> newEntries) {
																		for (SparkyBaseEntitity apiCard : newEntries
																				.getValue()) {
																			Card card = (Card) apiCard;
																			
																			// Cards get the space's id and the establishment
																			// type before the base parsing sees them, so the
																			// same Card class can tell establishment cards from
																			// user cards.
																			card.setSpace_id(space
																					.getSpaceId());
																			card.setSpaceType(Card.CARD_SPACE_TYPE_ESTABLISHMENT);
																		}
																		super.onResponseParsed(newEntries);
																	}

																	@Override
																	public void afterFirstSuccessfulPage() {																		
																		// Removes only this space's old cards, once its
																		// first new page has succeeded.
																		mCardViewmodel.deletCardForSpace(space);
																	}

																	@Override
																	public String getPayloadKey() {
																		return "cards";
																	}

																	@Override
																	public Type getPageableResponseType() {
																		return new TypeToken<PageableResponse<Card>>() {
																		}.getType();
																	}

																	@Override
																	public boolean requestManualDelete() {
																		return true;
																	}
																});
														}
													}
												}, mLogSyncError);
										}
									});
						}
					}
				}, mLogSyncError);
			}
		});

		// Crafts need no fan-out: this job only pages through the list with the default handling.
		mSparky.addSyncableObject(Craft.class, new PageableCall<ICruService, Craft>(mCruService,
				PageableCall.PAGES_INFINITE) {

			@Override
			public Response executeApiCall(ICruService apiService, int loadingPage) {
				return apiService.getCraftsForSparky(loadingPage);

			}

			@Override
			public String getPayloadKey() {
				return "crafts";
			}

			@Override
			public Type getPageableResponseType() {
				return new TypeToken<PageableResponse<Craft>>() {
				}.getType();
			}

		});

		// Craftsman job: each page also yields the user spaces embedded in each craftsman, which
		// are handed to saveUserSpaces and get their own card calls.
		mSparky.addSyncableObject(CraftMan.class, new PageableCall<ICruService, CraftMan>(mCruService,
				PageableCall.PAGES_INFINITE) {

			@Override
			public Response executeApiCall(ICruService apiService, int loadingPage) {
				return apiService.getCraftsMenForSparky(loadingPage);
			}

			@Override
			public String getPayloadKey() {
				return "craftsmen";
			}

			@Override
			public Type getPageableResponseType() {
				return new TypeToken<PageableResponse<CraftMan>>() {
				}.getType();
			}

			@Override
			public void onObserverCreated(
					Observable<PageableResponse<? extends SparkyBaseEntitity>> observable) {
				super.onObserverCreated(observable);
				observable.forEach(new Action1<PageableResponse<? extends SparkyBaseEntitity>>() {

					@Override
					public void call(PageableResponse<? extends SparkyBaseEntitity> pageableResponse) {
						for (SparkyBaseEntitity sparkyCraftman : pageableResponse.getValue()) {
							final CraftMan craftman = (CraftMan) sparkyCraftman;
							craftman.onSaveToDb();
							
							// Skips craftsmen with no user, a null spaces array or an empty one,
							// so the loop and the save below only see real spaces.
							if(craftman.getUser() != null && craftman.getUser().getSpaces() != null && craftman.getUser().getSpaces().length > 0){
								for(UserSpace space : craftman.getUser().getSpaces()){
									// The user id is stored as text on each space before the array
									// is passed to saveUserSpaces.
									space.setUserId(String.valueOf(craftman.getUserId()));									
									
									// One card call per user space; for example, a craftsman with
									// 2 spaces starts 2 calls, each clearing and refilling the
									// cards of its own space.
									mSparky.executeCall(Card.class, new PageableCall<Object, SparkyBaseEntitity>(
											mCruService, PageableCall.PAGES_INFINITE) {

										@Override
										public Response executeApiCall(Object apiService, int loadingPage) {
											return ((ICruService) apiService).getCardsForUser(craftman.getUserId(), space.getIntId(), loadingPage);
										}

										@Override
										public void onResponseParsed(@NonNull PageableResponse<SparkyBaseEntitity> newEntries) {
											for (SparkyBaseEntitity apiCard : newEntries.getValue()) {
												Card card = (Card) apiCard;																			
												card.setSpace_id(space.getSpaceId());
												card.setSpaceType(Card.CARD_SPACE_TYPE_USER);
											}
											super.onResponseParsed(newEntries);
										}

										@Override
										public String getPayloadKey() {
											return "cards";
										}

										@Override
										public Type getPageableResponseType() {
											return new TypeToken<PageableResponse<Card>>() {
											}.getType();
										}

										@Override
										public boolean requestManualDelete() {
											return true;
										}
										
										@Override
										public void afterFirstSuccessfulPage() {
											super.afterFirstSuccessfulPage();
											mCardViewmodel.deletCardForSpace(space);
										}

									});
								}
								
								// Runs after the loop, so every space already carries its user id.
								mSpaceViewmodel.saveUserSpaces(craftman.getUser().getSpaces());								
							}
						}
					}
				}, mLogSyncError);
			}
		});
		
		// User-space job for the signed-in user; it sends no request when nobody is logged in.
		mSparky.addSyncableObject(UserSpace.class, new PageableCall<ICruService, UserSpace>(mCruService, PageableCall.PAGES_INFINITE){

			@Override
			public Response executeApiCall(ICruService apiService, final int loadingPage) {
				// Read on each page request, so logging in or out changes what the next sync
				// fetches.
				final User loggedinUser = mAuthViewmodel.getUser();
				
				if(loggedinUser != null){
					// Wraps the request in OAuthCall, built with the application context and the
					// API service.
					OAuthCall oAuthCall = new OAuthCall(getApplicationContext(), apiService) {
			
						@Override
						public Response executeCall(ICruService cruService) {
							return cruService.getSpacesForUser(mAuthViewmodel.getUser().getId(), loadingPage);
						}
					};
					
					// Blocks the sync thread until the first Response is emitted; only that first
					// emission is used.
					Response response = oAuthCall.execute().first().subscribeOn(Schedulers
							.io()).observeOn(Schedulers.io()).toBlocking().first();					
					
					return response;
				}
				
				// With no logged-in user, null goes back to the pager instead of a response.
				return null;
			}

			@Override
			public void onResponseParsed(@NonNull PageableResponse<UserSpace> response) {
				super.onResponseParsed(response);
				// Copies each space's nested user id, as text, into its user id; spaces without a
				// user are left as they are.
				for (SparkyBaseEntitity spaces : response.getValue()) {
					UserSpace space = (UserSpace) spaces;
					if(space.getUser() != null){
						space.setUserId(String.valueOf(space.getUser().getId()));
					}
					
				}
			}


			@Override
    		public String getPayloadKey() {
    			return "spaces";
    		}

    		@Override
    		public Type getPageableResponseType() {
    			return new TypeToken<PageableResponse<UserSpace>>() {
    			}.getType();
    		}

			@Override
			public boolean requestManualDelete() {
				return true;
			}
			
			@Override
			public void onObserverCreated(
					Observable<PageableResponse<? extends SparkyBaseEntitity>> observable) {
				super.onObserverCreated(observable);
				// Each user space that has a user starts a card call; spaces without one are
				// skipped here, and the user is checked again when the request runs.
				observable.subscribe(new Action1<PageableResponse<? extends SparkyBaseEntitity>>() {
					
					@Override
					public void call(PageableResponse<? extends SparkyBaseEntitity> pageableResponse) {
						for(final SparkyBaseEntitity value : pageableResponse.getValue()){
							if(value instanceof UserSpace && ((UserSpace) value).getUser() != null){								
								mSparky.executeCall(Card.class, new PageableCall<Object, SparkyBaseEntitity>(
										mCruService, PageableCall.PAGES_INFINITE) {

									@Override
									public Response executeApiCall(Object apiService, int loadingPage) {	
										if(((UserSpace) value).getUser()!=null){												
											return ((ICruService) apiService).getCardsForUser(((UserSpace) value).getUser().getId(), ((UserSpace) value).getSpaceId(), loadingPage);
										}
										
										return null;
									}
	
									@Override
									public void onResponseParsed(@NonNull PageableResponse<SparkyBaseEntitity> newEntries) {
										for (SparkyBaseEntitity apiCard : newEntries.getValue()) {
											Card card = (Card) apiCard;																			
											// Cards are tagged with the space's id and the user
											// type, as for craftsmen's spaces.
											card.setSpace_id(((UserSpace) value).getSpaceId());
											card.setSpaceType(Card.CARD_SPACE_TYPE_USER);
										}
										super.onResponseParsed(newEntries);
									}
	
									@Override
									public String getPayloadKey() {
										return "cards";
									}
	
									@Override
									public Type getPageableResponseType() {
										return new TypeToken<PageableResponse<Card>>() {
										}.getType();
									}
	
									@Override
									public boolean requestManualDelete() {
										return true;
									}
									
									@Override
									public void afterFirstSuccessfulPage() {
										// Clears the existing cards of this space only.
										mCardViewmodel.deletCardForSpace((UserSpace) value);
									}
	
								});								
							}
						}
					}
				}, mLogSyncError);
			}
		});

		// Called last, after all four jobs are registered.
		mSparky.startBackgroundSyncing();
	}
}
