/*
 * Answers contact queries with rows taken from the static entries array, read two by two as a
 * display name and then its number. install stores the pairs and registers this provider under the
 * contacts authority, so it has to run before the code under test reads contacts. A test can
 * reassign entries afterwards to change what later queries see. Inserts, deletes and updates
 * change nothing.
 */
package com.cydelin.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The device's address book, as its contacts provider answers: names and numbers, two by two. */
public class PhoneContacts extends ContentProvider {
    /**
     * Even indexes hold names, and each following odd index holds that name's number; query reads
     * this array on every call, so reassigning it needs no new install.
     */
    public static String[] entries = {};

    public static void install(String... namesAndNumbers) {
        entries = namesAndNumbers;
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // One row per pair: entries {"a", "1", "b", "2"} give two rows whose contact ids are 1 and
        // 3, the name's index plus one.
        for (int i = 0; i < entries.length; i += 2) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                // Columns are matched by name, so the requested order does not matter; any other
                // projected column is filled with 0.
                row[c] = column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? entries[i]
                        : column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? entries[i + 1]
                        : column.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? (Object) (i + 1) : 0;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
