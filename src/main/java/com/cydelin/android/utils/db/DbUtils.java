/*
 * Maps entity objects to rows of one SQLite file per path. create keeps one instance per absolute
 * path in a static map, and getDatabase opens the file lazily and runs the upgrade listener. Every
 * mapped operation first calls table, so the entity's table exists before any statement on it
 * runs. Writes bind their values to INSERT OR REPLACE or DELETE statements. Reads turn a Selector
 * into SQL whose "?" parameters come from its WhereBuilder. The debug flag logs each statement,
 * and allowTransaction wraps each write in its own transaction.
 */
package com.cydelin.android.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.cydelin.android.utils.db.sqlite.DbModelSelector;
import com.cydelin.android.utils.db.sqlite.Selector;
import com.cydelin.android.utils.db.sqlite.WhereBuilder;
import com.cydelin.android.utils.db.table.DbModel;
import com.cydelin.android.utils.db.table.Table;
import com.cydelin.android.utils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A small object mapper on SQLite. One instance per database file; tables are created from the
 * entity classes on first use (see Table). Every failure is raised as DbException.
 */
public class DbUtils {

    private static final String TAG = "DbUtils";
    /**
     * Keyed by absolute file path. It is read and changed only under the DbUtils.class lock:
     * create and destroy are static synchronized, and getDatabase locks the class.
     */
    private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final String path;
    private final int version;
    private final DbUpgradeListener upgradeListener;
    /**
     * Null before the first open and after close. getDatabase reopens the file whenever this is
     * null or closed.
     */
    private SQLiteDatabase database;
    private boolean debug = false;
    /**
     * When false, each write runs without an explicit transaction, so SQLite commits every
     * statement by itself.
     */
    private boolean allowTransaction = false;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(String path, int version, DbUpgradeListener upgradeListener) {
        this.path = path;
        this.version = version;
        this.upgradeListener = upgradeListener;
    }

    /** The database dbName in the application's database directory. */
    public static DbUtils create(Context context, String dbName) {
        return create(context, null, dbName, 1, null);
    }

    /** The database dbName in the directory dbDir. */
    public static DbUtils create(Context context, String dbDir, String dbName) {
        return create(context, dbDir, dbName, 1, null);
    }

    /**
     * If an instance already exists for the path, it is returned unchanged and the later dbVersion
     * and listener are ignored. For example, create(ctx, "a.db") followed by create(ctx, null,
     * "a.db", 2, l) gives the first instance, still at version 1. Opening the database here makes
     * open errors and upgrades happen at creation time.
     */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        File file = dbDir == null ? context.getDatabasePath(dbName) : new File(dbDir, dbName);
        String path = file.getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null) {
            db = new DbUtils(path, dbVersion, listener);
            INSTANCES.put(path, db);
        }
        db.getDatabase();
        return db;
    }

    /**
     * Closes every open database. An instance still in use opens its file again on its next call.
     */
    public static synchronized void destroy() {
        // close also nulls each instance's database, so a kept reference reopens the file through
        // getDatabase.
        for (DbUtils db : INSTANCES.values()) {
            db.close();
        }
        INSTANCES.clear();
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /**
     * Holding the class lock means two instances never open or upgrade at the same time.
     */
    public SQLiteDatabase getDatabase() {
        synchronized (DbUtils.class) {
            if (database == null || !database.isOpen()) {
                File file = new File(path);
                // Creating the parent directories first lets openOrCreateDatabase make a file in a
                // directory that does not exist yet.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                database = SQLiteDatabase.openOrCreateDatabase(file, null);
                // After destroy has cleared the map, this puts a reopened instance back, so create
                // finds it again.
                if (!INSTANCES.containsKey(path)) {
                    INSTANCES.put(path, this);
                }
                // A newly created file reports version 0, so the listener is skipped and the
                // version is only stamped. For example, an existing file at 1 opened with version
                // 2 calls onUpgrade(this, 1, 2) and then sets 2. The database field is already
                // assigned, so the listener's own calls reuse this open connection under the same
                // reentrant lock.
                int oldVersion = database.getVersion();
                if (oldVersion != version) {
                    if (oldVersion != 0 && upgradeListener != null) {
                        upgradeListener.onUpgrade(this, oldVersion, version);
                    }
                    database.setVersion(version);
                }
            }
            return database;
        }
    }

    private void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    /** Inserts the entity, or replaces the row with the same id. A new auto-increment id is set on it. */
    public void saveOrUpdate(Object entity) throws DbException {
        Table table = table(entity.getClass());
        SQLiteDatabase db = getDatabase();
        beginTransaction(db);
        try {
            Table.ColumnField id = table.getId();
            Object idValue = id == null ? null : id.getColumnValue(entity);
            // The id column is left out when it auto-increments and holds null or 0, so SQLite
            // assigns a new one. For example, an entity with id 0 is inserted without its id,
            // executeInsert returns 12, and 12 is written back into the entity.
            boolean newId = id != null && id.isAutoIncrement() && (idValue == null || ((Number) idValue).longValue() == 0);
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> values = new ArrayList<Object>();
            for (Table.ColumnField column : table.getColumns()) {
                // Any other id value is bound like the other columns, so REPLACE overwrites the
                // row that has that id.
                if (column != id || !newId) {
                    names.append(names.length() == 0 ? "\"" : ", \"").append(column.getName()).append('"');
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                    values.add(column.getColumnValue(entity));
                }
            }
            // When the only column is an omitted id, no columns remain, and DEFAULT VALUES keeps
            // the INSERT valid.
            String sql = "INSERT OR REPLACE INTO \"" + table.getTableName() + '"'
                    + (values.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
            debugSql(sql + " " + values);
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                for (int i = 0; i < values.size(); i++) {
                    bind(statement, i + 1, values.get(i));
                }
                long rowId = statement.executeInsert();
                if (newId) {
                    id.setValue(entity, rowId);
                }
            } finally {
                statement.close();
            }
            setTransactionSuccessful(db);
        } catch (Exception e) {
            // Every failure, including reflection errors from the column accessors, is rethrown as
            // DbException. The finally block still runs endTransaction.
            throw new DbException(e);
        } finally {
            // Without setTransactionSuccessful, endTransaction rolls the write back, but only when
            // transactions are enabled.
            endTransaction(db);
        }
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        if (table.getId() == null) {
            throw new DbException(table.getTableName() + " has no id");
        }
        try {
            Object idValue = table.getId().getColumnValue(entity);
            // The id value goes through WhereBuilder, so a null id deletes rows whose id IS NULL.
            delete(entity.getClass(), WhereBuilder.b(table.getId().getName(), "=", idValue));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the rows that match whereBuilder, or all rows when it is null. */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        Table table = table(entityType);
        // An empty builder counts as none, and a null where clause makes db.delete remove every
        // row of the table.
        String where = whereBuilder == null || whereBuilder.toString().length() == 0 ? null : whereBuilder.toString();
        SQLiteDatabase db = getDatabase();
        beginTransaction(db);
        try {
            debugSql("DELETE FROM " + table.getTableName() + " WHERE " + where);
            // Arguments are passed only with a where clause, because the empty-builder case has no
            // "?" to bind.
            db.delete('"' + table.getTableName() + '"', where, where == null ? null : whereBuilder.getArgs());
            setTransactionSuccessful(db);
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            endTransaction(db);
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Table table = table(entityType);
        if (table.getId() == null) {
            throw new DbException(table.getTableName() + " has no id");
        }
        // Looks up one row by its id column through findFirst. An entity class without an id
        // raises DbException.
        return findFirst(Selector.from(entityType).where(table.getId().getName(), "=", idValue));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // limit(1) changes the caller's own selector, so reusing it later also returns at most one
        // row.
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Table table = table(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        Cursor cursor = query(selector.toSql("*", table.getTableName()), selector.getWhereBuilder().getArgs());
        try {
            while (cursor.moveToNext()) {
                // Rows are read in cursor order and each is turned into a new entity by the table
                // mapping.
                result.add((T) table.toEntity(selector.getEntityType(), cursor));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The number of rows that match the selector's conditions. */
    public long count(Selector selector) throws DbException {
        // Uses only the selector's conditions; its order, limit and offset have no effect on the
        // count.
        Table table = table(selector.getEntityType());
        String sql = "SELECT COUNT(*) FROM \"" + table.getTableName() + '"';
        String where = selector.getWhereBuilder().toString();
        Cursor cursor = query(where.length() == 0 ? sql : sql + " WHERE " + where, selector.getWhereBuilder().getArgs());
        try {
            // COUNT(*) yields one row; the 0 covers a cursor that has no row.
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        Table table = table(selector.getSelector().getEntityType());
        List<DbModel> result = new ArrayList<DbModel>();
        Cursor cursor = query(selector.toSql(table.getTableName()), selector.getSelector().getWhereBuilder().getArgs());
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read with getString whatever its stored type, and is keyed
                    // by the name the query gives it.
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Runs a query as given; the caller closes the cursor. */
    public Cursor execQuery(String sql) throws DbException {
        // The statement is neither passed through table nor changed, so it may touch any table,
        // even one not yet created.
        return query(sql, null);
    }

    /**
     * Query failures become DbException. An open cursor is returned to the caller, who closes it.
     */
    private Cursor query(String sql, String[] args) throws DbException {
        debugSql(sql);
        try {
            return getDatabase().rawQuery(sql, args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The mapping of entityType, its table created in this database when it is missing. */
    private Table table(Class<?> entityType) throws DbException {
        Table table = Table.get(this, entityType);
        // Once the flag is set, later calls skip the sqlite_master lookup for this table. The
        // count query makes creation happen only when the table is absent.
        if (!table.isCheckedDatabase()) {
            synchronized (table) {
                SQLiteDatabase db = getDatabase();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                            new String[]{table.getTableName()});
                    if (cursor.moveToNext() && cursor.getInt(0) == 0) {
                        debugSql(table.getCreateSql());
                        db.execSQL(table.getCreateSql());
                        // The extra statement runs only in the call that created the table, so it
                        // does not repeat for a table that already exists.
                        if (table.getExecAfterTableCreated().length() > 0) {
                            db.execSQL(table.getExecAfterTableCreated());
                        }
                    }
                    // The flag is set only after success; after a failure the exception propagates
                    // and the next call checks again.
                    table.setCheckedDatabase(true);
                } catch (Exception e) {
                    throw new DbException(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return table;
    }

    /**
     * For example, 3.5f binds as the REAL 3.5, Integer 7 binds as the INTEGER 7, and Boolean true
     * binds as the text "true", since other types fall through to toString.
     */
    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    /**
     * These three helpers do nothing unless allowTransaction is set, so the write methods can call
     * them unconditionally.
     */
    private void beginTransaction(SQLiteDatabase db) {
        if (allowTransaction) {
            db.beginTransaction();
        }
    }

    private void setTransactionSuccessful(SQLiteDatabase db) {
        if (allowTransaction) {
            db.setTransactionSuccessful();
        }
    }

    private void endTransaction(SQLiteDatabase db) {
        if (allowTransaction) {
            db.endTransaction();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }
}
