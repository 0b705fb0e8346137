/*
 * Runs the meet feature end to end from the explore tab, with the location pinned near Guangzhou
 * and the user logged in. It covers the people list, a hi sent as a friend request, the welcome
 * screen that can be turned off, the drawer's filters, and a hi to an existing friend that opens a
 * chat instead. openMeet reads which screen the explore entry started and takes that one, so each
 * test gets the welcome or the list depending on the saved reminder option. pick and shows read
 * the rendered text of views rather than adapter data.
 */
package com.cydelin.android.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.meet.ui.MeetDetailActivity;
import com.cydelin.android.meet.ui.MeetListActivity;
import com.cydelin.android.meet.ui.MeetWelcomeActivity;
import com.cydelin.android.wg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Job 18: meet, from the explore tab. Near the fix in Guangzhou are the stand-in's 小雨 and 大卫;
 * 阿强 is in Shenzhen.
 */
public class MeetJobTest extends JobTest {

    @Before
    public void inGuangzhou() {
        // The fix is set before login, so any screen that asks for a location gets this one.
        LocationClient.setLocation(new BDLocation(23.139, 113.33, "广东省", "广州市", "天河区", "天河路1号"));
        logIn(PHONE, PASSWORD);
    }

    @Test
    public void theListShowsThePeopleMetAndAHiIsSent() {
        MeetWelcomeActivity welcome = (MeetWelcomeActivity) openMeet();
        click(welcome, R.id.meet_btn);
        MeetListActivity list = next(MeetListActivity.class);
        // Only the first name is awaited; the others are checked once the list has loaded.
        assertTrue(await(() -> shows(list, "小雨")));
        assertTrue(shows(list, "大卫") && shows(list, "阿强"));
        assertFalse(shows(list, "小美"));

        pick(list, "小雨");
        MeetDetailActivity detail = next(MeetDetailActivity.class);
        assertTrue(shows(detail, "个性签名：爱逛街"));
        // The hi text is read before sending, so the request the stub server receives can be
        // compared with it.
        String hi = ((TextView) detail.findViewById(R.id.hiText)).getText().toString();
        click(detail, R.id.hiBtn);
        assertTrue(await(() -> app().getString(R.string.toast_meet_send_success).equals(toast())));
        List<Map<String, Object>> sent = StubServer.friendRequests();
        assertEquals(1, sent.size());
        assertEquals("user0001", sent.get(0).get("from"));
        // The request targets user0003, the uid behind 小雨's row, which
        // aHiToAFriendOpensTheChatInstead saves as a friend.
        assertEquals("user0003", sent.get(0).get("to"));
        assertEquals(hi, sent.get(0).get("hiMsg"));
    }

    @Test
    public void theWelcomeIsSkippedOnceTheUserSaysSo() {
        MeetWelcomeActivity welcome = (MeetWelcomeActivity) openMeet();
        ((CheckBox) welcome.findViewById(R.id.remind_next)).setChecked(true);
        click(welcome, R.id.meet_btn);
        // With the box checked the welcome screen finishes itself, so the next openMeet lands
        // straight on the list.
        assertTrue(welcome.isFinishing());
        next(MeetListActivity.class);
        assertTrue(openMeet() instanceof MeetListActivity);
    }

    @Test
    public void theDrawerFiltersByGender() {
        // With the reminder option saved, openMeet returns the list, which the cast relies on.
        app().saveMeetIsNotRemindOption(true);
        MeetListActivity list = (MeetListActivity) openMeet();
        assertTrue(await(() -> shows(list, "大卫")));
        list.findViewById(R.id.drawer_items_4).performClick();
        // After the gender filter, 大卫 and 阿强 are gone and 小雨 stays.
        assertTrue(await(() -> !shows(list, "大卫")));
        assertTrue(shows(list, "小雨") && !shows(list, "阿强"));
        // friends only: the user has none
        list.findViewById(R.id.drawer_items_3).performClick();
        // With no friends, the list shows its no-data text.
        assertTrue(await(() -> shows(list, app().getString(R.string.search_no_data))));
        assertFalse(shows(list, "小雨"));
    }

    @Test
    public void aHiToAFriendOpensTheChatInstead() {
        // A contact with friendFlag 1 and uid user0003 makes 小雨 a friend; her code 10003 becomes
        // the chat's session id.
        MContact friend = new MContact();
        friend.setUid("user0003");
        friend.setCode("10003");
        friend.setFriendFlag(1);
        new MDao(app()).saveMContact(friend);
        app().saveMeetIsNotRemindOption(true);
        MeetListActivity list = (MeetListActivity) openMeet();
        assertTrue(await(() -> shows(list, "小雨")));
        pick(list, "小雨");
        click(next(MeetDetailActivity.class), R.id.hiBtn);

        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10003", chat.getStringExtra("sessionId"));
        assertEquals(MessageType.MEET_HI_F, chat.getSerializableExtra("msgType"));
        // No friend request reaches the server when the target is already a friend.
        assertTrue(StubServer.friendRequests().isEmpty());
    }

    /** From the main tabs: the explore tab, then its "偶遇" entry. */
    private static Activity openMeet() {
        openExploreEntry("偶遇");
        // peekNextStartedActivity leaves the intent queued, so next() can still consume it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return MeetListActivity.class.getName().equals(started.getComponent().getClassName())
                ? next(MeetListActivity.class) : next(MeetWelcomeActivity.class);
    }

    /**
     * Only rows currently laid out are searched. The adapter position adds the first visible
     * position, so child 1 with first visible position 3 clicks position 4. A name with no row
     * fails the test.
     */
    private static void pick(MeetListActivity screen, String name) {
        ListView list = screen.findViewById(R.id.mlistview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, position);
                return;
            }
        }
        throw new AssertionError("no row shows " + name);
    }

    /**
     * Matches against the text of every view in the window.
     */
    private static boolean shows(Activity screen, String text) {
        return texts(screen.getWindow().getDecorView()).contains(text);
    }
}
