package com.obravia.android.core.data.orm.query;

import android.database.Cursor;

import com.obravia.android.core.data.orm.base.BaseEntity;
import com.obravia.android.core.data.orm.base.BaseRepository;

/**
 * What BaseRepository.query answers: the rows of a SELECT, or the number of rows an UPDATE or
 * DELETE changed. getCount() and single() close a SELECT's cursor unless getCursor() handed it
 * to the caller, who then closes it.
 */
public class QueryResult<T extends BaseEntity> {

    private final BaseRepository<T> mRepository;
    private final Cursor mCursor;
    private int mCount;
    private boolean mCursorTaken;

    public QueryResult(BaseRepository<T> repository, Cursor cursor) {
        this.mRepository = repository;
        this.mCursor = cursor;
    }

    public QueryResult(BaseRepository<T> repository, int changedRows) {
        this.mRepository = repository;
        this.mCursor = null;
        this.mCount = changedRows;
    }

    /**
     * @return the rows a SELECT found, or the rows an UPDATE or DELETE changed
     */
    public int getCount() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCount = mCursor.getCount();
            release();
        }
        return mCount;
    }

    /**
     * @return the SELECT's cursor, now the caller's to close; null for an UPDATE or DELETE
     */
    public Cursor getCursor() {
        mCursorTaken = true;
        return mCursor;
    }

    /**
     * @return the first row of a SELECT, or null when it found none
     */
    public T single() {
        if (mCursor == null || mCursor.isClosed()) {
            return null;
        }
        try {
            return mCursor.moveToFirst() ? mRepository.getObjectFromCursor(mCursor) : null;
        } finally {
            release();
        }
    }

    private void release() {
        if (!mCursorTaken) {
            mCursor.close();
        }
    }
}
