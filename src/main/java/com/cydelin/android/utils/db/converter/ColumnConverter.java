package com.cydelin.android.utils.db.converter;

import android.database.Cursor;

import com.cydelin.android.utils.db.sqlite.ColumnDbType;

/**
 * Maps a field type to its column: reads it from a cursor or a string, and gives the value to store.
 */
public interface ColumnConverter<T> {
    T getFiledValue(Cursor cursor, int index);

    T getFiledValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
