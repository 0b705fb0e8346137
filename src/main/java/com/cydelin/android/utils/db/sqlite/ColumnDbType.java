package com.cydelin.android.utils.db.sqlite;

/**
 * SQLite storage classes used for the columns.
 */
public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
