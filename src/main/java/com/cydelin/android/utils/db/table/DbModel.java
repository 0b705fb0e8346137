package com.cydelin.android.utils.db.table;

import java.util.HashMap;

/**
 * One row of a DbModelSelector query: column name to its value as text.
 */
public class DbModel {

    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }

    /**
     * The column as an int; a NULL or missing column gives 0.
     */
    public int getInt(String columnName) {
        String value = dataMap.get(columnName);
        return value == null ? 0 : (int) Double.parseDouble(value);
    }

    public void add(String columnName, String value) {
        dataMap.put(columnName, value);
    }
}
