/*
 * Stores Boolean fields in INTEGER columns as 1 for true and 0 for false; SQL NULL and a null
 * field stay null in both directions.
 */
package com.cydelin.android.utils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.cydelin.android.utils.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {
    @Override
    public Boolean getFiledValue(Cursor cursor, int index) {
        // Only a stored 1 reads as true; 0 or 2 read as false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    @Override
    public Boolean getFiledValue(String fieldStringValue) {
        // A one-character string is true only if it is "1", so "0" and "t" are false. Longer
        // strings go through Boolean.valueOf, so "TRUE" is true and "yes" is false.
        return TextUtils.isEmpty(fieldStringValue) ? null :
                fieldStringValue.length() == 1 ? "1".equals(fieldStringValue) : Boolean.valueOf(fieldStringValue);
    }

    @Override
    public Object fieldValue2ColumnValue(Boolean fieldValue) {
        return fieldValue == null ? null : (fieldValue ? 1 : 0);
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
