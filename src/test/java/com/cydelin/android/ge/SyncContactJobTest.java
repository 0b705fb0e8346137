package com.cydelin.android.ge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.MPhoneContactDao;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.yg.friend.ui.AddFriendsActivity;
import com.cydelin.android.yg.home.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 21: the phone's contacts are synced with the stand-in, which marks those who use the app. */
public class SyncContactJobTest extends JobTest {

    /** The phone's address book: name and number, two by two. */
    private static String[] contacts = {};

    @Before
    public void phoneBook() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void theMainTabsSyncThePhoneContacts() {
        contacts = new String[] {"阿强", "+86 138-0000-0002", "路人", "13900000009"};
        logIn(PHONE, PASSWORD);
        open(MainActivity.class);

        assertTrue(await(() -> "user0002".equals(uid("13800000002"))));
        assertEquals(0, contact("13800000002").getTelState());
        assertEquals("阿强", contact("13800000002").getNickName());
        assertEquals(1, contact("13900000009").getTelState());
    }

    @Test
    public void aContactGoneFromThePhoneIsDroppedOnTheNextSync() {
        contacts = new String[] {"阿强", "13800000002", "路人", "13900000009"};
        logIn(PHONE, PASSWORD);
        open(MainActivity.class);
        assertTrue(await(() -> "user0002".equals(uid("13800000002"))));

        contacts = new String[] {"路人", "13900000009"};
        open(AddFriendsActivity.class);
        assertTrue(await(() -> contact("13800000002") == null));
        assertEquals("路人", contact("13900000009").getNickName());
    }

    private static MPhoneContact contact(String mobile) {
        return new MPhoneContactDao(app()).findMPhoneContact(mobile);
    }

    private static String uid(String mobile) {
        MPhoneContact c = contact(mobile);
        return c == null ? null : c.getUid();
    }

    /** The device's contacts provider, holding the phone numbers of the address book. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < contacts.length; i += 2) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    row[c] = column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? contacts[i]
                            : column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contacts[i + 1]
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
}
