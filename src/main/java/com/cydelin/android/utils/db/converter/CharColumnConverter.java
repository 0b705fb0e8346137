/*
 * Stores Character fields in INTEGER columns as their numeric char code, with nulls kept as null
 * both ways.
 */
package com.cydelin.android.utils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.cydelin.android.utils.db.sqlite.ColumnDbType;

public class CharColumnConverter implements ColumnConverter<Character> {
    @Override
    public Character getFiledValue(Cursor cursor, int index) {
        // The int is cast back to a char, so a stored 65 reads as 'A'.
        return cursor.isNull(index) ? null : (char)cursor.getInt(index);
    }

    @Override
    public Character getFiledValue(String fieldStringValue) {
        // Only the first character is kept; "xyz" gives 'x'.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.charAt(0);
    }

    @Override
    public Object fieldValue2ColumnValue(Character fieldValue) {
        return fieldValue == null ? null : (int) fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
