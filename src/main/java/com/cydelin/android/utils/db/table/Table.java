/*
 * Maps an entity class to an SQLite table by reflection and caches the result for each DbUtils
 * instance. The constructor walks the class hierarchy from the topmost superclass down. It turns
 * each eligible field into a ColumnField with a converter, and it skips a field whose column name
 * is already taken, so an earlier field keeps the name. Callers use getCreateSql to create the
 * table, toEntity to read a cursor row back into an object, and toColumnValue or
 * ColumnField.getColumnValue to get values for writing. The checkedDatabase flag is held for
 * callers and changes only through its setter.
 */
package com.cydelin.android.utils.db.table;

import android.database.Cursor;
import android.text.TextUtils;

import com.cydelin.android.utils.db.DbUtils;
import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.NoAutoIncrement;
import com.cydelin.android.utils.db.annotation.Transient;
import com.cydelin.android.utils.db.converter.BooleanColumnConverter;
import com.cydelin.android.utils.db.converter.CharColumnConverter;
import com.cydelin.android.utils.db.converter.ColumnConverter;
import com.cydelin.android.utils.db.converter.DateColumnConverter;
import com.cydelin.android.utils.db.converter.SqlDateColumnConverter;
import com.cydelin.android.utils.db.sqlite.ColumnDbType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The table of an entity class, cached per DbUtils. Every non-static field that is not @Transient
 * and has a storable type (numbers, boolean, char, String, byte[], Date) is a column.
 */
public class Table {

    /**
     * A WeakHashMap keyed by DbUtils lets a cached entry go once its DbUtils is no longer strongly
     * reachable. All access goes through the static synchronized get and remove.
     */
    private static final Map<DbUtils, Map<Class<?>, Table>> TABLES = new WeakHashMap<DbUtils, Map<Class<?>, Table>>();

    private final String tableName;
    private final String execAfterTableCreated;
    private final LinkedHashMap<String, ColumnField> columns = new LinkedHashMap<String, ColumnField>();
    private ColumnField id;
    private boolean checkedDatabase;

    private Table(Class<?> entityType) {
        com.cydelin.android.utils.db.annotation.Table table = entityType.getAnnotation(com.cydelin.android.utils.db.annotation.Table.class);
        // The annotation's name is used only when it is non-empty, so a class User with no @Table,
        // or with an empty name, maps to "User".
        tableName = table != null && !TextUtils.isEmpty(table.name()) ? table.name() : entityType.getSimpleName();
        // With no @Table annotation there is nothing to run after creation, so this is the empty
        // string.
        execAfterTableCreated = table != null ? table.execAfterTableCreated() : "";
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        // Inserting at index 0 puts superclasses first: for C extends B extends A the list ends as
        // [A, B, C], and Object is left out.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        ColumnField namedId = null;
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                // Static, synthetic and @Transient fields never become columns.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.getAnnotation(Transient.class) != null) {
                    continue;
                }
                // converterFor returns null for any type it cannot store, such as a List or
                // another entity, and that field is silently left out.
                ColumnConverter converter = converterFor(field.getType());
                if (converter == null) {
                    continue;
                }
                ColumnField column = new ColumnField(field, converter);
                // On a duplicate column name the first field wins. This can be a superclass field
                // with the same name, or two fields mapped to one @Column name.
                if (columns.containsKey(column.name)) {
                    continue;
                }
                columns.put(column.name, column);
                // Only the first @Id field in hierarchy order becomes the key. A later @Id field
                // falls through to the name check below.
                if (field.getAnnotation(Id.class) != null && id == null) {
                    id = column;
                } else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    namedId = column;
                }
            }
        }
        // An @Id field always beats a field named id or _id. If neither exists, id stays null and
        // getCreateSql emits no PRIMARY KEY.
        if (id == null) {
            id = namedId;
        }
    }

    /**
     * Builds the per-DbUtils map and then the Table lazily. Because the method is synchronized on
     * the class, concurrent callers get the same Table instance.
     */
    public static synchronized Table get(DbUtils db, Class<?> entityType) {
        Map<Class<?>, Table> tables = TABLES.get(db);
        if (tables == null) {
            tables = new HashMap<Class<?>, Table>();
            TABLES.put(db, tables);
        }
        Table table = tables.get(entityType);
        if (table == null) {
            table = new Table(entityType);
            tables.put(entityType, table);
        }
        return table;
    }

    /**
     * Forgets the mapping of entityType for db, so the next use checks the table again.
     */
    public static synchronized void remove(DbUtils db, Class<?> entityType) {
        // Does nothing when db has no cached tables or entityType was never mapped.
        Map<Class<?>, Table> tables = TABLES.get(db);
        if (tables != null) {
            tables.remove(entityType);
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getExecAfterTableCreated() {
        return execAfterTableCreated;
    }

    /** The primary key column, or null when the entity has none. */
    public ColumnField getId() {
        return id;
    }

    public Collection<ColumnField> getColumns() {
        return columns.values();
    }

    public boolean isCheckedDatabase() {
        return checkedDatabase;
    }

    public void setCheckedDatabase(boolean checkedDatabase) {
        this.checkedDatabase = checkedDatabase;
    }

    /** The CREATE TABLE statement of this table. */
    public String getCreateSql() {
        // Columns come out in field order, each as a quoted name followed by its ColumnDbType as
        // text. For fields int id and String name this gives "id" with the INTEGER type plus
        // PRIMARY KEY AUTOINCREMENT, then "name" with the TEXT type.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        boolean first = true;
        for (ColumnField column : columns.values()) {
            sql.append(first ? "" : ", ").append('"').append(column.name).append("\" ").append(column.getDbType());
            // The identity comparison gives the key clause only to the single id column.
            if (column == id) {
                sql.append(column.isAutoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        return sql.append(')').toString();
    }

    /** Builds an entity from the current row; columns the cursor lacks keep their defaults. */
    public <T> T toEntity(Class<T> entityType, Cursor cursor) throws Exception {
        // The entity needs a no-argument constructor of any visibility. Without one,
        // getDeclaredConstructor throws NoSuchMethodException, which propagates through the throws
        // clause.
        java.lang.reflect.Constructor<T> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (ColumnField column : columns.values()) {
            // getColumnIndex returns -1 for a column the query did not select, and such fields
            // keep the values set by the constructor.
            int index = cursor.getColumnIndex(column.name);
            if (index >= 0) {
                // The converter reads the typed value at index, and setValue narrows numbers to
                // the field's width before assigning.
                column.setValue(entity, column.converter.getFiledValue(cursor, index));
            }
        }
        return entity;
    }

    /**
     * The value to store or compare for a field value: booleans as 1/0, chars as their code, dates
     * as epoch milliseconds, anything else as it is.
     */
    @SuppressWarnings("unchecked")
    public static Object toColumnValue(Object value) {
        // A null value stays null. Otherwise the converter is chosen by the value's runtime class,
        // and matching is exact, so a subclass of java.util.Date other than java.sql.Date matches
        // no converter and is returned unchanged.
        if (value == null) {
            return null;
        }
        ColumnConverter converter = converterFor(value.getClass());
        return converter == null ? value : converter.fieldValue2ColumnValue(value);
    }

    /**
     * A new converter is made on each call. Boolean and char are tested before isPrimitive so that
     * they never reach SimpleConverter.
     */
    private static ColumnConverter converterFor(Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return new BooleanColumnConverter();
        } else if (type == char.class || type == Character.class) {
            return new CharColumnConverter();
        } else if (type == java.sql.Date.class) {
            return new SqlDateColumnConverter();
        } else if (type == java.util.Date.class) {
            return new DateColumnConverter();
        } else if (type.isPrimitive() || type == String.class || type == byte[].class || type == Integer.class
                || type == Long.class || type == Short.class || type == Byte.class || type == Float.class || type == Double.class) {
            // SimpleConverter.of boxes primitives, so int and Integer share one converter type.
            return SimpleConverter.of(type);
        }
        return null;
    }

    /**
     * One column: the field, its name and its converter.
     */
    public static class ColumnField {
        private final Field field;
        private final String name;
        private final ColumnConverter converter;
        private final boolean noAutoIncrement;

        ColumnField(Field field, ColumnConverter converter) {
            // setAccessible lets get and set work on private fields.
            field.setAccessible(true);
            this.field = field;
            this.converter = converter;
            Id id = field.getAnnotation(Id.class);
            Column column = field.getAnnotation(Column.class);
            // The column name is taken from @Id's column, then @Column's column, then the field
            // name. For example, a field userId with @Column(column = "user_id") maps to
            // "user_id".
            if (id != null && !TextUtils.isEmpty(id.column())) {
                name = id.column();
            } else if (column != null && !TextUtils.isEmpty(column.column())) {
                name = column.column();
            } else {
                name = field.getName();
            }
            noAutoIncrement = field.getAnnotation(NoAutoIncrement.class) != null;
        }

        public String getName() {
            return name;
        }

        public ColumnDbType getDbType() {
            return converter.getColumnDbType();
        }

        /** An int or long key without @NoAutoIncrement. */
        public boolean isAutoIncrement() {
            // Only int, Integer, long and Long keys qualify, so a String key gets a plain PRIMARY
            // KEY. getCreateSql consults this only for the id column.
            Class<?> t = field.getType();
            return !noAutoIncrement && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
        }

        @SuppressWarnings("unchecked")
        public Object getColumnValue(Object entity) throws IllegalAccessException {
            // Reads the raw field and hands it to the converter, which produces the value to
            // store.
            return converter.fieldValue2ColumnValue(field.get(entity));
        }

        /** Sets the field; a null value leaves a primitive field as it is. */
        public void setValue(Object entity, Object value) throws IllegalAccessException {
            // Field.set rejects a Long for an int field, so numbers are narrowed first. For
            // example, 5L becomes Integer 5 for an int field, and an Integer becomes a Long for a
            // long field.
            Class<?> t = field.getType();
            if (value instanceof Number && (t == int.class || t == Integer.class)) {
                value = ((Number) value).intValue();
            } else if (value instanceof Number && (t == long.class || t == Long.class)) {
                value = ((Number) value).longValue();
            }
            // Field.set would throw when given null for a primitive field, so the field keeps its
            // current value instead.
            if (value != null || !t.isPrimitive()) {
                field.set(entity, value);
            }
        }
    }

    /**
     * Numbers, String and byte[], stored as they are.
     */
    private static class SimpleConverter implements ColumnConverter<Object> {
        /**
         * Always a boxed or reference class, because of and box map primitives first.
         */
        private final Class<?> type;

        private SimpleConverter(Class<?> type) {
            this.type = type;
        }

        static SimpleConverter of(Class<?> type) {
            return new SimpleConverter(box(type));
        }

        /**
         * The chain ends in Double, so double.class maps to Double. Boolean and char never get
         * here because converterFor handles them earlier.
         */
        private static Class<?> box(Class<?> t) {
            if (!t.isPrimitive()) {
                return t;
            }
            return t == int.class ? Integer.class : t == long.class ? Long.class : t == short.class ? Short.class
                    : t == byte.class ? Byte.class : t == float.class ? Float.class : Double.class;
        }

        @Override
        public Object getFiledValue(Cursor cursor, int index) {
            // Checking isNull first makes SQL NULL come back as null rather than the 0 that the
            // typed getters give.
            if (cursor.isNull(index)) {
                return null;
            } else if (type == Integer.class) {
                return cursor.getInt(index);
            } else if (type == Long.class) {
                return cursor.getLong(index);
            } else if (type == Short.class) {
                return cursor.getShort(index);
            } else if (type == Byte.class) {
                // The byte is read as an int and cast, so a stored 300 comes back as 44.
                return (byte) cursor.getInt(index);
            } else if (type == Float.class) {
                return cursor.getFloat(index);
            } else if (type == Double.class) {
                return cursor.getDouble(index);
            } else if (type == byte[].class) {
                return cursor.getBlob(index);
            }
            // String, and any other type, is read as text.
            return cursor.getString(index);
        }

        @Override
        public Object getFiledValue(String fieldStringValue) {
            // String and null pass straight through, and byte[] uses the platform default charset.
            // An empty string gives null for number types instead of a NumberFormatException, but
            // text such as "abc" still throws.
            if (type == String.class || fieldStringValue == null) {
                return fieldStringValue;
            } else if (type == byte[].class) {
                return fieldStringValue.getBytes();
            } else if (TextUtils.isEmpty(fieldStringValue)) {
                return null;
            } else if (type == Integer.class) {
                return Integer.valueOf(fieldStringValue);
            } else if (type == Long.class) {
                return Long.valueOf(fieldStringValue);
            } else if (type == Short.class) {
                return Short.valueOf(fieldStringValue);
            } else if (type == Byte.class) {
                return Byte.valueOf(fieldStringValue);
            } else if (type == Float.class) {
                return Float.valueOf(fieldStringValue);
            }
            // Every remaining type here is Double.
            return Double.valueOf(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(Object fieldValue) {
            // Values are stored exactly as the field holds them.
            return fieldValue;
        }

        @Override
        public ColumnDbType getColumnDbType() {
            // Integer, Long, Short and Byte all fall through to INTEGER.
            if (type == String.class) {
                return ColumnDbType.TEXT;
            } else if (type == byte[].class) {
                return ColumnDbType.BLOB;
            } else if (type == Float.class || type == Double.class) {
                return ColumnDbType.REAL;
            }
            return ColumnDbType.INTEGER;
        }
    }
}
