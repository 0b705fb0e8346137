/*
 * Stores java.sql.Date fields in INTEGER columns as epoch milliseconds, with SQL NULL and null
 * fields kept as null.
 */
package com.cydelin.android.utils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.cydelin.android.utils.db.sqlite.ColumnDbType;

import java.sql.Date;

public class SqlDateColumnConverter implements ColumnConverter<Date> {
    @Override
    public Date getFiledValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    @Override
    public Date getFiledValue(String fieldStringValue) {
        // The string must parse as a long millisecond value, or Long.valueOf throws
        // NumberFormatException.
        return TextUtils.isEmpty(fieldStringValue) ? null : new Date(Long.valueOf(fieldStringValue));
    }

    @Override
    public Object fieldValue2ColumnValue(Date fieldValue) {
        return fieldValue == null ? null : fieldValue.getTime();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
