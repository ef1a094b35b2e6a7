package com.obravia.android.sparky;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.api.response.PageableResponse;
import com.obravia.android.sparky.api.response.gson.typadapter.DateTypeAdapter;
import com.obravia.android.sparky.listeners.SyncListener;
import com.obravia.android.sparky.management.ApiManager;
import com.obravia.android.sparky.management.DbManager;
import com.obravia.android.sparky.models.ISparkyCall;
import com.obravia.android.sparky.models.PageableCall;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import rx.Observable;
import rx.Observer;

/**
 * This is the central class from which all SparkyCalls and SynchableObjects &
 * Listeners are registered on.
 * Please use  {@link #addSyncableObject(Class, ISparkyCall)}
 * and {@link #addSyncListener(Class, SyncListener)} to configure your
 * desired operations.
 */
public class Sparky {
	/**
	 * Built once in the constructor and shared with ApiManager, so every parse uses the same
	 * naming policy and Date adapter.
	 */
	@Nullable
	private Gson mGson;

	@NonNull
	private Context mAppContext;

	private ApiManager mCallManager;
	private DbManager mDbManager;

	/**
	 * Uses a fresh GsonBuilder, so only the defaults from provideGson apply.
	 */
	public Sparky(
			@NonNull Context appcontext,
			@NonNull SwitchableDataBaseManager databaseManager
	) {
		this(appcontext,null,databaseManager);
	}

	/**
	 * Both managers are built from the same DbManager, so sync writes and listener notifications
	 * go through one instance.
	 */
	public Sparky(
		@NonNull Context appContext,
		@Nullable GsonBuilder gsonBuilder,
		@NonNull SwitchableDataBaseManager databaseManager
	) {
		/**
		 * We use this constructor as IOC for the gson, can be used without
		 * this parameter as well
		 */
		if (gsonBuilder == null) {
			this.mGson = this.provideGson(new GsonBuilder());
		} else {
			// The caller's builder is changed in place and its naming policy is replaced by the
			// underscore policy.
			this.mGson = this.provideGson(gsonBuilder);
		}

		this.mDbManager = new DbManager(databaseManager);
		// Must follow the DbManager line, because ApiManager saves pages through it.
		this.mCallManager = new ApiManager(this.mGson,this.mDbManager);
		this.mAppContext = appContext;
	}

	/**
	 * Provide the Gson instance to be used by the lib. Inject as you like.
	 * @param builder the indicator to hint for changes to be applied
	 * @return the Gson instance to be used
	 */
	@NonNull
	private Gson provideGson(@NonNull GsonBuilder builder) {
		// Fields map to snake_case keys, e.g. createdAt reads "created_at". @SerializedName still
		// wins, and "_links" stays unchanged.
		final Gson gson = builder
			.setFieldNamingPolicy(
				FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES
			)
			.registerTypeAdapter(Date.class,new DateTypeAdapter())
			.create();

		return gson;
	}

	/**
	 * Use this method to either register a new class that you want to be
	 * syncable or to reconfigure a call for a type that already has
	 * a ready-to-be-synced call
	 * @param entityType which x extends SparkyBaseEntity
	 * @param call which x extends ISparkyCall
	 */
	public void addSyncableObject(
		@NonNull Class<? extends SparkyBaseEntitity> entityType,
		@NonNull ISparkyCall call
	) {
		// Registering a type again replaces its call. The repository lookup for the type is done
		// right away.
		this.mCallManager.addSyncableObject(entityType,call);
		this.mDbManager.addSyncableObject(entityType);
	}

	/**
	 * Use this to add a listener that is fired upon syncing of the class you
	 * are listening for
	 * @param entityType which x extends SparkyBaseEntity
	 * @param listener the SyncListener to be added
	 */
	public void addSyncListener(
			@NonNull Class<? extends SparkyBaseEntitity> entityType,
			@NonNull SyncListener listener
	) {
		this.mDbManager.addSyncListener(entityType,listener);
	}

	/**
	 * Removing a listener that was never added, or one for an unknown type, does nothing.
	 */
	public void removeSyncListener(
			@NonNull Class<? extends SparkyBaseEntitity> entityType,
			@NonNull SyncListener listener
	) {
		this.mDbManager.removeSyncListener(entityType,listener);
	}

	/**
	 * Use this method to start syncing all registered pageable object calls
	 */
	public void startBackgroundSyncing() {
		ServiceProvider.get(LoggingService.class).log(
				this,
				"Syncing all object types"
		);

		// Each registered type is synced on its own. Types with a non-pageable call are only
		// logged.
		this.mCallManager.startBackgroundSyncAll();
	}
	/**
	 * Use this method to start syncing a specific type passed as a param
	 * @param type the Class that you want to sync
	 */
	public void syncObjectType(
		@NonNull Class<? extends SparkyBaseEntitity> type
	) {
		// An unregistered type is only logged. No exception is thrown.
		this.mCallManager.requestSync(type);
	}

	/**
	 * Use this method to execute a pageable call
	 * @param cls which x extends SparkyBaseEntity
	 * @param call which x extends PageableCall
	 */
	public void executeCall(
			@NonNull Class<? extends SparkyBaseEntitity> cls,
			@NonNull PageableCall<Object, ? extends SparkyBaseEntitity> call
	) {
		// Subscribing is what starts the requests. The observer only logs errors, so results
		// reach clients only through the database and SyncListeners.
		this
				.mCallManager
				.handlePageablCall(cls, call)
				.subscribe(
						new Observer<PageableResponse<? extends SparkyBaseEntitity>>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								ServiceProvider.get(LoggingService.class).log(
										Sparky.this,
										"Pageable call failed: " + e
								);
							}

							@Override
							public void onNext(PageableResponse<? extends
									SparkyBaseEntitity> pageableResponse
							) {
							}
						}
				);
	}

	/**
	 * Use this method to execute a pageable call and set an OnNext for
	 * responses yourself
	 * @param cls which x extends SparkyBaseEntity
	 * @param call which x extends PageableCall
	 * @return the Observable of the response for further processing
	 */
	public Observable<PageableResponse<? extends SparkyBaseEntitity>>
	makeCall(
		@NonNull Class<? extends SparkyBaseEntitity> cls,
		@NonNull PageableCall<Object, ? extends SparkyBaseEntitity> call
	) {
		// Nothing is fetched until the caller subscribes. Each subscription repeats the per-page
		// DB save, while the HTTP pages are fetched once and replayed.
		return this.mCallManager.handlePageablCall(cls,call);
	}
}
