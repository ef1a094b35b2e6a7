/*
 * Presents a cursor's rows as an ObservableCollection of entities, building each entity through
 * the repository only when get or the iterator reaches its row. Nothing is cached, so each get of
 * the same position returns a new object. Observers are registered on the cursor itself and hear
 * what it reports. The caller owns the collection and calls close when done with it.
 */
package com.obravia.android.core.data.observable;

import android.database.Cursor;
import android.database.DataSetObserver;

import com.obravia.android.core.data.orm.base.BaseEntity;
import com.obravia.android.core.data.orm.base.BaseRepository;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The rows of a query, each built into its entity when it is read. close() closes the cursor.
 */
public class CursorCollection<T extends BaseEntity> implements ObservableCollection<T> {

    private final BaseRepository<T> mRepository;
    private final Cursor mCursor;

    public CursorCollection(BaseRepository<T> repository, Cursor cursor) {
        this.mRepository = repository;
        this.mCursor = cursor;
    }

    @Override
    public int size() {
        return mCursor.getCount();
    }

    @Override
    public T get(int position) {
        // Moves the cursor that every get and iterator shares, then builds the entity of that row.
        mCursor.moveToPosition(position);
        return mRepository.getObjectFromCursor(mCursor);
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int mNext;

            @Override
            public boolean hasNext() {
                // Reads size() on each call, so it follows the cursor's current count.
                return mNext < size();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return get(mNext++);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        mCursor.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        mCursor.unregisterDataSetObserver(observer);
    }

    public void close() {
        mCursor.close();
    }
}
