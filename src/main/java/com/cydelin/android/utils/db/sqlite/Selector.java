/*
 * Accumulates one query's WHERE conditions in a WhereBuilder, its ORDER BY list in a
 * StringBuilder, and its limit and offset. toSql assembles them in SQL clause order. DbUtils binds
 * getWhereBuilder().getArgs() to the "?" marks of that text.
 */
package com.cydelin.android.utils.db.sqlite;

/**
 * A query over one entity class: conditions, sort order, limit and offset. Builders passed to
 * where/and/or are kept as one parenthesized condition.
 */
public class Selector {

    private final Class<?> entityType;
    /**
     * Starts empty, so a selector with no conditions produces no WHERE clause.
     */
    private final WhereBuilder whereBuilder = WhereBuilder.b();
    private final StringBuilder orderBy = new StringBuilder();
    /**
     * 0 means unset; toSql writes LIMIT and OFFSET only when one of them is positive.
     */
    private int limit = 0;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * Same as and: the first condition gets no joining word, and later ones are joined with AND.
     */
    public Selector where(String columnName, String op, Object value) {
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector where(WhereBuilder wb) {
        whereBuilder.group("AND", wb);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder wb) {
        whereBuilder.group("AND", wb);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        // Conditions are joined without parentheses, so SQL gives AND priority. For example,
        // where(a).and(b).or(c) means (a AND b) OR c; pass a WhereBuilder to and to group an OR.
        whereBuilder.or(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        // Calls add to the list in order. For example, orderBy("a") then orderBy("b", true) gives
        // "a" ASC, "b" DESC.
        orderBy.append(orderBy.length() == 0 ? "" : ", ").append('"').append(columnName).append('"')
                .append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    /**
     * The SELECT statement of the given columns of tableName; its parameters are
     * getWhereBuilder().getArgs().
     */
    public String toSql(String columns, String tableName) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM \"").append(tableName).append('"');
        if (whereBuilder.toString().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0 || offset > 0) {
            // An offset without a limit uses LIMIT -1, which SQLite reads as no limit. For
            // example, offset(20) alone gives LIMIT -1 OFFSET 20.
            sql.append(" LIMIT ").append(limit > 0 ? limit : -1).append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }
}
