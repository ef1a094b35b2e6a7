package com.obravia.android.core.data.orm.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one database manager per database name for the application.
 */
public class DatabaseCollectionManager {

    private static final DatabaseCollectionManager sInstance = new DatabaseCollectionManager();

    private final Map<String, BaseDatabaseManager> mManagers = new HashMap<>();

    public static DatabaseCollectionManager getInstance() {
        return sInstance;
    }

    /**
     * @return the manager of the database file of that name, built on the first call
     */
    public synchronized BaseDatabaseManager buildDatabaseManager(Context context, String databaseName) {
        Context appContext = context.getApplicationContext();
        BaseDatabaseManager manager = mManagers.get(databaseName);
        if (manager == null || manager.getContext() != appContext) {
            manager = new BaseDatabaseManager(appContext, databaseName);
            mManagers.put(databaseName, manager);
        }
        return manager;
    }
}
