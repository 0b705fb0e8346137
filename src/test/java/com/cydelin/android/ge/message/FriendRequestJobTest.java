/*
 * Runs the friend-request flows across two accounts on one simulated phone. One account acts,
 * switchTo logs it out and logs the other one in, and the test then checks that account's message
 * lists and local database through MDao. StubServer carries what one account sends to the other,
 * so each test has to act before it switches and inspect after. isFriend reads the stored contact
 * flag, and row builds list rows straight from a list's adapter.
 */
package com.cydelin.android.ge.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.date.ui.DateMainActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.friend.ui.FriendInfoActivity;
import com.cydelin.android.ge.message.ui.MsgDateListActivity;
import com.cydelin.android.ge.message.ui.MsgMeetListActivity;
import com.cydelin.android.ge.message.ui.SystemMsgActivity;
import com.cydelin.android.meet.entity.MeetInfo;
import com.cydelin.android.meet.ui.MeetDetailActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.friend.ui.AddFriendsActivity;
import com.cydelin.android.yg.home.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Job 11: requests that other people send reach the app as the back end sends them, through the
 * chat service: they show among the system, meet and date messages, and accepting makes a friend.
 */
public class FriendRequestJobTest extends JobTest {

    /** 阿强, who asks 小美 (PHONE). */
    private static final String ASKER = "13800000002";

    @Test
    public void requestShowsInSystemMessagesAndAcceptingMakesAFriend() {
        // The asker has to send the request before the other account logs in, because the
        // receiving side only sees requests that already exist.
        logIn(ASKER, PASSWORD);
        AddFriendsActivity add = open(AddFriendsActivity.class);
        type(add, R.id.edit_phonenum, PHONE);
        click(add, R.id.button_submit);
        // awaitNext is used because the phone-number search opens FriendInfoActivity only after
        // its lookup returns.
        click(awaitNext(FriendInfoActivity.class), R.id.add_friend_btn);
        // The toast is the only sign that the request went out. Waiting for it keeps the logout in
        // switchTo from starting before the send has finished.
        assertTrue(await(() -> "好友请求已发送".equals(toast())));

        switchTo(PHONE);
        SystemMsgActivity messages = open(SystemMsgActivity.class);
        View row = row(messages.findViewById(R.id.listview), 0);
        // The expected text has the request line followed by the accept label on the next line.
        // Passing texts(row) as the message prints the actual row when the check fails.
        assertTrue(texts(row), texts(row).contains("阿强 请求添加你为好友\n同意"));
        // performClick returns true only when a click listener is set, so this also shows that the
        // state view is clickable.
        assertTrue(row.findViewById(R.id.tv_state).performClick());
        assertTrue(await(() -> "添加好友成功".equals(toast())));
        // PHONE's stored contact for the asker ("user0002") must now carry friend flag 1.
        assertEquals(1, new MDao(app()).findMContactByUid("user0002").getFriendFlag());
        // The row is built again from the adapter, because the view built earlier does not pick up
        // the new "已添加" label.
        assertTrue(texts(row(messages.findViewById(R.id.listview), 0)).contains("已添加"));

        // the asker's app hears of it and keeps 小美 as a friend
        switchTo(ASKER);
        // The asker's side learns of the acceptance asynchronously after logging back in, so this
        // waits rather than checking once.
        assertTrue(await(() -> isFriend("user0001")));
    }

    @Test
    public void hiShowsInMeetMessagesAndAcceptingMakesAFriend() {
        logIn(ASKER, PASSWORD);
        // This builds the MeetInfo that MeetDetailActivity reads from the "obj" extra. refrenceId
        // is the uid of the person being greeted.
        MeetInfo met = new MeetInfo();
        met.refrenceId = "user0001";
        met.userCode = "10001";
        met.userName = "小美";
        met.meetGpsX = "113.331";
        met.meetGpsY = "23.141";
        MeetDetailActivity detail = open(MeetDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetDetailActivity.class).putExtra("obj", met));
        // The greeting shown before sending is read here, so the receiver's row can be matched
        // against that exact text.
        String hi = ((TextView) detail.findViewById(R.id.hiText)).getText().toString();
        click(detail, R.id.hiBtn);
        // One friend request on the server confirms that the hi was sent as a request before the
        // accounts switch.
        assertTrue(await(() -> StubServer.friendRequests().size() == 1));

        switchTo(PHONE);
        // This waits until the meet message is stored on PHONE's side, so the list has a row to
        // show.
        assertTrue(await(() -> new MDao(app()).queryMsgMeet().size() == 1));
        MsgMeetListActivity meets = open(MsgMeetListActivity.class);
        // The adapter is set asynchronously, and row() reads it, so this waits for it first.
        assertTrue(await(() -> ((ListView) meets.findViewById(R.id.listview)).getAdapter() != null));
        View row = row(meets.findViewById(R.id.listview), 0);
        assertTrue(texts(row), texts(row).contains(hi + "\n同意"));
        assertTrue(row.findViewById(R.id.tv_state).performClick());
        assertTrue(await(() -> "添加好友成功".equals(toast())));
        assertTrue(isFriend("user0002"));
    }

    @Test
    public void answerToMyDateShowsInDateMessages() {
        // 小美 joins the date that 小雨 (13800000003) proposed
        logIn(PHONE, PASSWORD);
        DateMainActivity proposed = open(DateMainActivity.class);
        ListView list = proposed.findViewById(R.id.mlistview);
        // getCount includes header and footer views, so the list only holds a proposed date once
        // the count exceeds their sum.
        assertTrue(await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        assertTrue(row(list, 0).findViewById(R.id.btnState).performClick());
        // The row is rebuilt on every poll so that the button's new "已约" label is seen.
        assertTrue(await(() -> "已约".equals(texts(row(list, 0).findViewById(R.id.btnState)).trim())));

        switchTo("13800000003");
        // The proposer's side must store exactly one date message before its list is opened.
        assertTrue(await(() -> new MDao(app()).queryMsgDate().size() == 1));
        MsgDateListActivity dates = open(MsgDateListActivity.class);
        assertTrue(await(() -> ((ListView) dates.findViewById(R.id.listview)).getAdapter() != null));
        assertTrue(texts(row(dates.findViewById(R.id.listview), 0)).contains("小美\n"));
        assertTrue(texts(row(dates.findViewById(R.id.listview), 0)).contains("回应了我的约伴"));
    }

    private static boolean isFriend(String uid) {
        MContact contact = new MDao(app()).findMContactByUid(uid);
        // A missing contact gives false instead of a NullPointerException. Flag 1 is the friend
        // state that the first test asserts.
        return contact != null && contact.getFriendFlag() == 1;
    }

    /** The user logs out and the other person logs in on this phone; the main tabs show. */
    private static void switchTo(String phone) {
        app().logout();
        // logIn starts only after isLogin reports false, so the new login does not overlap the
        // logout.
        assertTrue(await(() -> !app().isLogin()));
        logIn(phone, PASSWORD);
        open(MainActivity.class);
    }

    private static View row(View list, int position) {
        ListView listView = (ListView) list;
        // Adapter positions count header views, so position 0 maps to the first data row. Passing
        // null as convertView builds a fresh view each time, so every call reflects the current
        // data. The cast fails for anything that is not a ListView.
        return listView.getAdapter().getView(listView.getHeaderViewsCount() + position, null, listView);
    }
}
