/*
 * Maps one entity class onto a SQLite table by reflection and reads and writes its rows.
 * Construction finds the class's @Column fields and creates the table, filling the parallel field
 * and column lists that every later read and write walks in the same order. Writes go through
 * addOrUpdate, which picks insert or update by checking the key and runs PrePersist or PreUpdate
 * hooks first; reads run a query, then getObjectFromCursor builds each row's entity with its
 * no-argument constructor and runs its PostLoad hooks. The database is fetched from the manager on
 * each call.
 */
package com.obravia.android.core.data.orm.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obravia.android.core.data.orm.annotation.Column;
import com.obravia.android.core.data.orm.annotation.PostLoad;
import com.obravia.android.core.data.orm.annotation.PrePersist;
import com.obravia.android.core.data.orm.annotation.PreUpdate;
import com.obravia.android.core.data.orm.annotation.PrimaryKey;
import com.obravia.android.core.data.orm.query.QueryBuilder;
import com.obravia.android.core.data.orm.query.QueryResult;
import com.obravia.android.core.data.orm.query.UpdateValue;
import com.obravia.android.core.data.orm.util.OrderBy;
import com.obravia.android.core.data.orm.util.filter.IFilter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stores one entity type in its own table, named after the class. Every @Column field, including
 * those of superclasses, is a column named after the field; the @PrimaryKey field is the column
 * _id. Numbers and booleans are INTEGER columns, so values compared as text (filters bind text)
 * still match.
 */
public class BaseRepository<T extends BaseEntity> {

    private static final String COLUMN_ID = "_id";

    private final BaseDatabaseManager mDatabaseManager;
    /**
     * Its no-argument constructor builds entities and its simple name is the table name, so two
     * entity classes with the same simple name in different packages share one table.
     */
    private final Class<? extends T> mType;
    private final String mTable;
    /**
     * mFields and mColumns are parallel: index i of each describes one column, in the order
     * mapTable found them, superclass fields first.
     */
    private final List<Field> mFields = new ArrayList<>();
    private final List<String> mColumns = new ArrayList<>();
    private Field mPrimaryKey;

    /**
     * For subclasses that name the entity type, e.g. {@code extends BaseRepository<Card>}.
     */
    public BaseRepository(BaseDatabaseManager databaseManager) {
        this.mDatabaseManager = databaseManager;
        // Works only when the subclass names a class as the type argument, e.g. class
        // CardRepository extends BaseRepository<Card>, which gives Card.
        this.mType = BaseRepository.<T>typeArgumentOf(getClass());
        this.mTable = mType.getSimpleName();
        // mapTable runs in the constructor, so building a repository opens the database and
        // creates the table if needed.
        mapTable();
    }

    public BaseRepository(BaseDatabaseManager databaseManager, Class<? extends T> type) {
        this.mDatabaseManager = databaseManager;
        this.mType = type;
        this.mTable = type.getSimpleName();
        mapTable();
    }

    public T findById(String id) {
        // A null column list returns every column; getObjectFromCursor then finds each by name.
        Cursor cursor = db().query(mTable, null, COLUMN_ID + " = ?", new String[]{id}, null, null, null);
        try {
            // Only the first row is read, as the key column is PRIMARY KEY; the cursor is closed
            // on every path, also when building the entity throws.
            return cursor.moveToFirst() ? getObjectFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public T find(String id) {
        return findById(id);
    }

    public Vector<T> findAll() {
        return findByFilter(null);
    }

    public Vector<T> findByFilter(IFilter filter) {
        // A null filter selects every row, which is how findAll works; the list is built and the
        // cursor closed before the Vector copies it.
        return new Vector<>(getObjectListFromCursor(makeQuery(startQuery().setWhereFilter(filter)), true));
    }

    /**
     * Inserts the entity, or updates its row when one with its key exists, after running its
     * PrePersist or PreUpdate hooks. A null entity is ignored.
     */
    public void addOrUpdate(T entity) {
        if (entity == null) {
            return;
        }
        SQLiteDatabase db = db();
        // The existence check, hooks and write share one transaction; if a hook or the write
        // throws, endTransaction without setTransactionSuccessful rolls it all back.
        db.beginTransaction();
        try {
            Object key = mPrimaryKey == null ? null : get(mPrimaryKey, entity);
            // The key is compared as text, e.g. a Long key 42 becomes "42".
            String[] id = key == null ? null : new String[]{key.toString()};
            // A null key counts as not existing, so such an entity is inserted with a null key
            // column.
            boolean exists = id != null && DatabaseUtils.queryNumEntries(db, mTable, COLUMN_ID + " = ?", id) > 0;
            // Hooks run before the field values are read, so changes a hook makes to fields are
            // stored.
            runHooks(exists ? PreUpdate.class : PrePersist.class, entity);
            ContentValues values = new ContentValues();
            // Every mapped field is written, the key included, so an update also writes _id with
            // the same value it already has.
            for (int i = 0; i < mFields.size(); i++) {
                put(values, mColumns.get(i), get(mFields.get(i), entity));
            }
            if (exists) {
                db.update(mTable, values, COLUMN_ID + " = ?", id);
            } else {
                // insertOrThrow raises an SQLException on a constraint failure instead of
                // returning -1, and the finally then rolls back.
                db.insertOrThrow(mTable, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll() {
        db().delete(mTable, null, null);
    }

    public void deleteByFilter(IFilter filter) {
        // Unlike findByFilter, the filter must be non-null here; a null filter throws before
        // anything is deleted.
        db().delete(mTable, filter.getSelection(), filter.getSelectionArgs());
    }

    public QueryBuilder startQuery() {
        return new QueryBuilder();
    }

    public QueryResult<T> query(QueryBuilder query) {
        IFilter filter = query.getWhereFilter();
        String selection = filter == null ? null : filter.getSelection();
        String[] args = filter == null ? null : filter.getSelectionArgs();
        // UPDATE and DELETE give the QueryResult the count of rows changed; any other type runs a
        // SELECT and hands it the cursor.
        switch (query.getQueryType()) {
            case UPDATE:
                ContentValues values = new ContentValues();
                for (UpdateValue value : query.getUpdateValues()) {
                    // Columns are used as named in the query, so the key column must be given as
                    // _id, not as its field name.
                    values.put(value.getColumn(), value.getValue());
                }
                return new QueryResult<>(this, db().update(mTable, values, selection, args));
            case DELETE:
                return new QueryResult<>(this, db().delete(mTable, selection, args));
            default:
                return new QueryResult<>(this, makeQuery(query));
        }
    }

    /**
     * Runs the query as a SELECT. The caller closes the cursor.
     */
    public Cursor makeQuery(QueryBuilder query) {
        IFilter filter = query.getWhereFilter();
        OrderBy[] orderBys = query.getOrderBys();
        // Order terms are joined with commas from each OrderBy's string form; a negative limit
        // means no LIMIT, while a limit of 10 becomes "10".
        return db().query(mTable, null,
                filter == null ? null : filter.getSelection(),
                filter == null ? null : filter.getSelectionArgs(),
                null, null,
                orderBys == null || orderBys.length == 0 ? null : TextUtils.join(", ", orderBys),
                query.getLimit() < 0 ? null : String.valueOf(query.getLimit()));
    }

    /**
     * Builds the entity of the cursor's current row and runs its PostLoad hooks.
     */
    public T getObjectFromCursor(Cursor cursor) {
        T entity = newEntity();
        for (int i = 0; i < mFields.size(); i++) {
            // A column absent from the cursor (index -1) leaves its field at the value the
            // constructor gave it, so a cursor with fewer columns still builds.
            int index = cursor.getColumnIndex(mColumns.get(i));
            if (index >= 0) {
                Field field = mFields.get(i);
                // SQL NULL sets object fields to null but leaves primitive fields at their
                // constructor value, since a primitive cannot hold null.
                if (!cursor.isNull(index)) {
                    set(field, entity, read(cursor, index, field.getType()));
                } else if (!field.getType().isPrimitive()) {
                    set(field, entity, null);
                }
            }
        }
        // Hooks run after every field is set, so they see the whole row.
        runHooks(PostLoad.class, entity);
        return entity;
    }

    /**
     * @return every row of the cursor, from its first, in a list the caller may change
     */
    public List<T> getObjectListFromCursor(Cursor cursor, boolean closeCursor) {
        List<T> entities = new ArrayList<>();
        try {
            // Starts from the first row whatever the cursor's position was; an empty cursor gives
            // an empty list.
            if (cursor.moveToFirst()) {
                do {
                    entities.add(getObjectFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs also when building an entity throws, so a cursor the caller asked to be closed
            // is closed on every path.
            if (closeCursor) {
                cursor.close();
            }
        }
        return entities;
    }

    private SQLiteDatabase db() {
        // SQLiteOpenHelper keeps the database it opened, so repeated calls return it rather than
        // reopening the file.
        return mDatabaseManager.getDatabase();
    }

    /**
     * Maps the entity's columns and creates its table when the database file has none yet.
     */
    private void mapTable() {
        List<Class<?>> hierarchy = new ArrayList<>();
        // Collects the chain from the top class down, e.g. Card extends Item gives [Item, Card],
        // so superclass columns come first; Object is left out.
        for (Class<?> type = mType; type != null && type != Object.class; type = type.getSuperclass()) {
            hierarchy.add(0, type);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTable).append(" (");
        for (Class<?> type : hierarchy) {
            for (Field field : type.getDeclaredFields()) {
                // Static fields are skipped even when annotated.
                if (!field.isAnnotationPresent(Column.class) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Lets private fields be read and written later by get and set.
                field.setAccessible(true);
                boolean key = field.isAnnotationPresent(PrimaryKey.class);
                String column = key ? COLUMN_ID : field.getName();
                if (key) {
                    mPrimaryKey = field;
                }
                // mColumns is still empty for the first column, as each column is added after its
                // SQL; e.g. a String key and a String name give "CREATE TABLE IF NOT EXISTS Card
                // (_id TEXT PRIMARY KEY, name TEXT)".
                sql.append(mColumns.isEmpty() ? "" : ", ").append(column).append(' ')
                        .append(sqlType(field.getType())).append(key ? " PRIMARY KEY" : "");
                mFields.add(field);
                mColumns.add(column);
            }
        }
        // With IF NOT EXISTS an existing table is kept as it is, so a column added to the class
        // later is not added to that table.
        db().execSQL(sql.append(')').toString());
    }

    /**
     * Any type not listed, e.g. a Date or char field, stops mapTable with
     * IllegalArgumentException, so the repository is never built.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("No column type for " + type.getName());
    }

    /**
     * Booleans become 1 or 0, float and double are stored as double, other Numbers as long and
     * anything else as its toString, e.g. 2.5f becomes 2.5 and (short) 3 becomes 3L.
     */
    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * Picks the getter from the field's declared type; int and Integer reach getInt at the end. A
     * boolean reads true for any non-zero value, and a byte is read as int and narrowed, so a
     * stored 300 reads back as 44.
     */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getInt(index);
    }

    private T newEntity() {
        try {
            // getDeclaredConstructor with setAccessible lets the no-argument constructor be
            // private.
            Constructor<? extends T> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(mType.getName() + " needs a no-argument constructor", e);
        }
    }

    /**
     * Runs the hooks that the entity's own class declares.
     */
    private static void runHooks(Class<? extends Annotation> hook, Object entity) {
        // getDeclaredMethods gives only the runtime class's own methods, in no set order, so
        // inherited hooks are not run; a hook that takes arguments fails in invoke with
        // IllegalArgumentException.
        for (Method method : entity.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(hook)) {
                method.setAccessible(true);
                try {
                    method.invoke(entity);
                } catch (InvocationTargetException e) {
                    throw rethrow(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Errors are thrown at once; a RuntimeException cause is returned as it is and a checked one
     * wrapped, for the caller to throw, so callers see the hook's or constructor's own exception
     * rather than InvocationTargetException.
     */
    private static RuntimeException rethrow(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null value for a primitive field throws IllegalArgumentException, which
     * getObjectFromCursor avoids by skipping such fields on SQL NULL.
     */
    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> typeArgumentOf(Class<?> repositoryClass) {
        Class<?> type = repositoryClass;
        // Walks up until the class that directly extends BaseRepository; for BaseRepository itself
        // the walk passes Object and reaches null.
        while (type.getSuperclass() != BaseRepository.class) {
            type = type.getSuperclass();
            if (type == null) {
                throw new IllegalArgumentException("No entity type: pass it to the constructor");
            }
        }
        // The first type argument of that generic superclass is the entity class; a type variable
        // there fails this cast.
        return (Class<? extends T>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
