/*
 * Collects conditions as SQL text with "?" marks and keeps a parallel list of string arguments in
 * the same order. DbUtils and Selector bind getArgs() to the text from toString. group embeds
 * another builder's text and arguments, so nested conditions keep their marks and values aligned.
 */
package com.cydelin.android.utils.db.sqlite;

import com.cydelin.android.utils.db.table.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause; every value goes in as a "?" parameter. A null value compared with "="
 * becomes IS NULL, and with "!=" or "<>" IS NOT NULL.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    /**
     * One entry per "?" in sql, in the same order; IS NULL and IS NOT NULL conditions add none.
     */
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    /**
     * Adds another builder as one parenthesized condition.
     */
    WhereBuilder group(String join, WhereBuilder other) {
        // An empty builder adds nothing, so no empty "()" is written.
        if (other == null || other.sql.length() == 0) {
            return this;
        }
        // The other builder's text is appended at the end and its arguments after this builder's,
        // so marks and values stay aligned.
        join(join).append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    public String[] getArgs() {
        // Returns a new array on each call.
        return args.toArray(new String[args.size()]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }

    private WhereBuilder append(String join, String columnName, String op, Object value) {
        StringBuilder s = join(join).append('"').append(columnName).append('"');
        // The operator is trimmed only for this test and is written as given. A null value with
        // any other operator, such as ">", is still bound as a parameter.
        if (value == null && "=".equals(op.trim())) {
            s.append(" IS NULL");
        } else if (value == null && ("!=".equals(op.trim()) || "<>".equals(op.trim()))) {
            s.append(" IS NOT NULL");
        } else {
            s.append(' ').append(op).append(" ?");
            // Values are converted by Table.toColumnValue and then turned into text, since
            // rawQuery and delete take string arguments.
            args.add(String.valueOf(Table.toColumnValue(value)));
        }
        return this;
    }

    private StringBuilder join(String join) {
        // The joining word is written only after an existing condition, so the first one starts
        // bare: b("a", "=", 1).or("b", ">", 2) gives "a" = ? OR "b" > ? with two arguments.
        if (sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        return sql;
    }
}
