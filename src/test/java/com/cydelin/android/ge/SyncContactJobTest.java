/*
 * Tests that opening the main tabs syncs the phone's contacts, installed through PhoneContacts,
 * into the local MPhoneContact table. Each stored contact gets its uid and telState from the
 * server's answer. A second test shows that a contact removed from the phone is deleted on the
 * sync that AddFriendsActivity starts. All lookups go through MPhoneContactDao by mobile number.
 */
package com.cydelin.android.ge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydelin.android.JobTest;
import com.cydelin.android.PhoneContacts;
import com.cydelin.android.ge.db.MPhoneContactDao;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.yg.friend.ui.AddFriendsActivity;
import com.cydelin.android.yg.home.ui.MainActivity;

import org.junit.Test;

/** Job 21: the phone's contacts are synced with the stand-in, which marks those who use the app. */
public class SyncContactJobTest extends JobTest {

    @Test
    public void theMainTabsSyncThePhoneContacts() {
        // The number is stored as 13800000002, so the sync strips the +86 prefix, spaces and
        // dashes before matching it.
        PhoneContacts.install("阿强", "+86 138-0000-0002", "路人", "13900000009");
        logIn(PHONE, PASSWORD);
        open(MainActivity.class);

        assertTrue(await(() -> "user0002".equals(uid("13800000002"))));
        // The registered user gets telState 0, while the number with no account gets 1.
        assertEquals(0, contact("13800000002").getTelState());
        assertEquals("阿强", contact("13800000002").getNickName());
        assertEquals(1, contact("13900000009").getTelState());
    }

    @Test
    public void aContactGoneFromThePhoneIsDroppedOnTheNextSync() {
        PhoneContacts.install("阿强", "13800000002", "路人", "13900000009");
        logIn(PHONE, PASSWORD);
        open(MainActivity.class);
        assertTrue(await(() -> "user0002".equals(uid("13800000002"))));

        // The array is swapped without calling install again, because the provider reads it on
        // every query.
        PhoneContacts.entries = new String[] {"路人", "13900000009"};
        open(AddFriendsActivity.class);
        assertTrue(await(() -> contact("13800000002") == null));
        assertEquals("路人", contact("13900000009").getNickName());
    }

    private static MPhoneContact contact(String mobile) {
        return new MPhoneContactDao(app()).findMPhoneContact(mobile);
    }

    private static String uid(String mobile) {
        MPhoneContact c = contact(mobile);
        // Returns null when no contact has this number, so await can poll it before the sync has
        // finished.
        return c == null ? null : c.getUid();
    }
}
