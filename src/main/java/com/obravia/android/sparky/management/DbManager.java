package com.obravia.android.sparky.management;

import android.support.annotation.NonNull;

import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.orm.query.QueryBuilder;
import com.obravia.android.core.data.orm.query.UpdateValue;
import com.obravia.android.core.data.orm.util.BatchStreamJob;
import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.listeners.SyncListener;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class manages database interaction and client notification on database
 * update
 */
public class DbManager {
	@NonNull
	private SwitchableDataBaseManager mDatabaseManager;
	/**
	 * Guarded by synchronizing on the map itself, because syncs notify from I/O threads.
	 */
	private HashMap<Class<? extends SparkyBaseEntitity>, List<SyncListener>> mListenerMap;


	/**
	 * Create the database manager
	 * @param databaseManager, the instance that holds our repositories
	 */
	public DbManager(
		@NonNull SwitchableDataBaseManager databaseManager
	) {
		this.mDatabaseManager = databaseManager;
		this.mListenerMap = new HashMap<
			Class<? extends SparkyBaseEntitity>, List<SyncListener>>();
	}

	public void addSyncableObject(
		@NonNull Class<? extends SparkyBaseEntitity> clazz
	) {
		// Only the repository lookup is done. The returned repository is not kept.
		this.mDatabaseManager.getCurrentDataBaseManager().getRepository(clazz);
	}

	/**
	 * Insert all elements into the database.
	 * Uses a batch stream job.
	 * @param response the object that was parsed previously from
	 *                   the response of the retrofit endpoint
	 */
	public void savePageAbleResponse(
		@NonNull Class<? extends SparkyBaseEntitity> responseType,
		@NonNull List<? extends SparkyBaseEntitity> response
	) {
		// An empty list does no database work and notifies no listeners.
		if (response.size() > 0) {
			BaseRepository<SparkyBaseEntitity> repo = this.getRepoForType(
				responseType
			);

			BatchStreamJob<SparkyBaseEntitity> batchJob = new BatchStreamJob<SparkyBaseEntitity>(
				this.mDatabaseManager.getCurrentDataBaseManager(),
				repo,
				3
			);

			// The stream is closed even if adding fails. Exceptions while adding are logged, and
			// listeners are notified either way, as batches saved before the error stay saved.
			try {
				batchJob.openStream();

				for (SparkyBaseEntitity entity : response) {
					// Null entries from parsing are skipped.
					if (entity != null) {
						batchJob.add(entity);
					}
				}
			} catch (Exception e) {
				ServiceProvider
						.get(LoggingService.class)
						.log(this, "Saving page failed : " + e);
			} finally {
				batchJob.closeStream();
			}

			this.fireDataUpdatedListener(responseType);
		}
	}

	/**
	 * Clear the table you can empty any table or certain
	 * table that is needed. Constraints based on database implementation.
	 * @param responseType which extends SparkyBaseEntity
	 */
	public void clearTable(
			@NonNull Class<? extends SparkyBaseEntitity> responseType
	) {
		BaseRepository<SparkyBaseEntitity> repo = this.getRepoForType(
				responseType
		);

		repo.deleteAll();
	}

	/**
	 * Marks all items of given type as deleted and logs how many
	 * are flagged.
	 * @param entityType which extends SparkyBaseEntity
	 */
	public void markItemsDeleted(
			Class<? extends SparkyBaseEntitity> entityType
	) {
		BaseRepository<SparkyBaseEntitity> repo = this
				.getRepoForType(entityType);

		// The update has no filter, so every row of the type's table gets sparky_deleted set to
		// "1".
		QueryBuilder updateQuery = repo.startQuery();
		updateQuery.setUpdateValues(
				new UpdateValue[]{new UpdateValue("sparky_deleted", "1")}
		);
		updateQuery.setQueryType(QueryBuilder.QueryType.UPDATE);
		repo.query(updateQuery);

		// This second query only feeds the log count.
		QueryBuilder query = repo.startQuery();
		EqualsFilter filter = new EqualsFilter(
				"sparky_deleted",
				new String[]{"1"}
		);
		query.setWhereFilter(filter);

		ServiceProvider
				.get(LoggingService.class)
				.log(
						this,
						"Marked deleted count : " +
								repo.query(query).getCount()
				);
	}

	/**
	 * Executes the deletion of flagged items
	 * @param entityType which extends SparkyBaseEntity
	 */
	public long deleteFlaggedItems(
			Class<? extends SparkyBaseEntitity> entityType
	) {
		BaseRepository<SparkyBaseEntitity> repo = this
				.getRepoForType(entityType);
		QueryBuilder delteQuery = repo.startQuery();
		delteQuery.setQueryType(QueryBuilder.QueryType.DELETE);
		EqualsFilter filter = new EqualsFilter(
				"sparky_deleted",
				new String[]{"1"}
		);
		delteQuery.setWhereFilter(filter);


		// Returns the count from the delete query's result as reported by the repository.
		return repo.query(delteQuery).getCount();
	}

	/**
	 * Returns the repository for given type, lookup is done via
	 * the mDatabaseManager.
	 * @param clazzname which extends SparkyBaseEntity
	 * @return The repository which is used to store th object
	 */
	@NonNull
	private BaseRepository<SparkyBaseEntitity> getRepoForType(
			@NonNull Class<? extends SparkyBaseEntitity> clazzname
	) {
		// The raw repository is returned under the SparkyBaseEntitity type without any check.
		BaseRepository repo;
		repo = this.mDatabaseManager.getCurrentDataBaseManager()
				.getRepository(clazzname);

		return repo;
	}

	/**
	 * Register a listener for updates in the passed object type that was
	 * synced by Sparky
	 * @param clazz which extends SparkyBaseEntity
	 * @param syncListener which extends SyncListener
	 */
	public void addSyncListener(
			Class<? extends SparkyBaseEntitity> clazz,
			@NonNull SyncListener syncListener
	) {
		synchronized (this.mListenerMap) {
			// The list is created on the first listener. A listener that is already in it, by
			// equals(), is not added again.
			if (!this.mListenerMap.containsKey(clazz)) {
				this.mListenerMap.put(clazz, new ArrayList<SyncListener>());
			}

			List<SyncListener> listeners = this.mListenerMap.get(clazz);
			if (!listeners.contains(syncListener)) {
				listeners.add(syncListener);
			}
		}
	}

	/**
	 * Unregister a listener for update notifications
	 * @param clazz which extends SparkyBaseEntity
	 * @param syncListener which extends SyncListener
	 */
	public void removeSyncListener(
			Class<? extends SparkyBaseEntitity> clazz,
			@NonNull SyncListener syncListener
	) {
		synchronized (this.mListenerMap) {
			// Lists stay in the map even when they become empty.
			if (this.mListenerMap.containsKey(clazz)) {
				List<SyncListener> listeners = this.mListenerMap.get(clazz);
				if (listeners.contains(syncListener)) {
					listeners.remove(syncListener);
				}
			}
		}
	}

	/**
	 * Notify about updates to clients!
	 * @param entity is a subclass of SparkyBaseEntity
	 */
	public void fireDataUpdatedListener(
			@NonNull Class<? extends SparkyBaseEntitity> entity
	) {
		// Callbacks run while holding the lock, so registering from other threads waits for them.
		// A callback must not add or remove listeners of the same type, because that list is being
		// iterated.
		synchronized (this.mListenerMap) {
			if (this.mListenerMap.containsKey(entity)) {
				List<SyncListener> listeners = this.mListenerMap.get(entity);
				for (SyncListener listener : listeners) {
					if (listener != null) {
						listener.onDataUpdated();
					}
				}
			}
		}
	}
}
