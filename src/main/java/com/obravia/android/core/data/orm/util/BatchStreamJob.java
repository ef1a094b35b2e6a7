package com.obravia.android.core.data.orm.util;

import android.database.sqlite.SQLiteDatabase;

import com.obravia.android.core.data.orm.base.BaseDatabaseManager;
import com.obravia.android.core.data.orm.base.BaseEntity;
import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a stream of entities through their repository (hooks included), batchSize at a time, each
 * batch in one transaction. closeStream saves what is left.
 */
public class BatchStreamJob<T extends BaseEntity> {

    private final BaseDatabaseManager mDatabaseManager;
    private final BaseRepository<T> mRepository;
    private final int mBatchSize;
    private final List<T> mBatch = new ArrayList<>();

    public BatchStreamJob(BaseDatabaseManager databaseManager, BaseRepository<T> repository, int batchSize) {
        this.mDatabaseManager = databaseManager;
        this.mRepository = repository;
        this.mBatchSize = batchSize;
    }

    public synchronized void openStream() {
        mBatch.clear();
    }

    /**
     * Saves the batch once it is full. When saving fails, the batch is dropped and the error thrown.
     */
    public synchronized void add(T entity) {
        mBatch.add(entity);
        if (mBatch.size() >= mBatchSize) {
            flush();
        }
    }

    /**
     * Saves the rest of the stream. A failure is logged, not thrown.
     */
    public synchronized void closeStream() {
        try {
            flush();
        } catch (RuntimeException e) {
            ServiceProvider.get(LoggingService.class).log(this, e);
        }
    }

    private void flush() {
        if (mBatch.isEmpty()) {
            return;
        }
        SQLiteDatabase db = mDatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (T entity : mBatch) {
                mRepository.addOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            mBatch.clear();
            db.endTransaction();
        }
    }
}
