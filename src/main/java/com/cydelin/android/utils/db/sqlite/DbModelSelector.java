/*
 * Wraps a Selector and chooses which columns its SELECT returns. where conditions go to the inner
 * selector, and toSql puts the column list in front of that selector's clauses.
 * DbUtils.findDbModelAll binds the inner selector's WhereBuilder arguments to the resulting
 * statement.
 */
package com.cydelin.android.utils.db.sqlite;

/**
 * Selects some columns of an entity's table; rows come back as DbModel.
 */
public class DbModelSelector {

    private final Selector selector;
    /**
     * Null until select is called; null or empty selects every column.
     */
    private String[] columnNames;

    private DbModelSelector(Class<?> entityType) {
        selector = Selector.from(entityType);
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(entityType);
    }

    public DbModelSelector select(String... columnNames) {
        this.columnNames = columnNames;
        return this;
    }

    public DbModelSelector where(String columnName, String op, Object value) {
        // Adds the condition to the inner selector, which joins it with AND.
        selector.where(columnName, op, value);
        return this;
    }

    public Selector getSelector() {
        return selector;
    }

    public String toSql(String tableName) {
        StringBuilder columns = new StringBuilder();
        if (columnNames == null || columnNames.length == 0) {
            columns.append('*');
        } else {
            for (String name : columnNames) {
                // Each name is quoted, so select("name", "age") gives "name", "age".
                columns.append(columns.length() == 0 ? "" : ", ").append('"').append(name).append('"');
            }
        }
        return selector.toSql(columns.toString(), tableName);
    }
}
