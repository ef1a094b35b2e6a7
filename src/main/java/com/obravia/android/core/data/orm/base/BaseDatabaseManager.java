package com.obravia.android.core.data.orm.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One SQLite database file and the repositories of the entity types stored in it. The file has no
 * schema of its own: each type's table is created when its repository is first asked for.
 */
public class BaseDatabaseManager {

    private final Context mContext;
    private final SQLiteOpenHelper mOpenHelper;
    private final Map<Class<?>, BaseRepository<?>> mRepositories = new HashMap<>();

    public BaseDatabaseManager(Context context, String databaseName) {
        this.mContext = context;
        this.mOpenHelper = new SQLiteOpenHelper(context, databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created by their repositories
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    /**
     * @return the repository of the type, the same one on every call
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseEntity> BaseRepository<T> getRepository(Class<T> type) {
        BaseRepository<T> repository = (BaseRepository<T>) mRepositories.get(type);
        if (repository == null) {
            repository = new BaseRepository<T>(this, type);
            mRepositories.put(type, repository);
        }
        return repository;
    }

    Context getContext() {
        return mContext;
    }
}
