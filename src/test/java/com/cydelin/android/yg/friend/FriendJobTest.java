/*
 * Exercises the friend features from the screens down to the app's local store and the stub
 * server: the friend list, the info screen and its remark, blacklisting, syncing and adding phone
 * contacts, search and the add-by-number form. StubServer.befriend or PhoneContacts.install sets
 * up the data before logIn. The first MainActivity start then brings friends and phone contacts
 * into the store that MDao and MPhoneContactDao read. Each test asserts on both the screens and
 * those stores.
 */
package com.cydelin.android.yg.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.PhoneContacts;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.MPhoneContactDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.friend.ui.FriendInfoActivity;
import com.cydelin.android.ge.friend.ui.ModifyRemarkActivity;
import com.cydelin.android.ge.friend.ui.SetFriendInfoActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.friend.ui.AddFriendsActivity;
import com.cydelin.android.yg.friend.ui.SearchFriendActivity;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.profile.ui.FriendBlackListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job 12: friends: the list, adding from the phone's contacts, search, info, remark, blacklist. */
public class FriendJobTest extends JobTest {

    /** 阿强, a friend of 小美 (PHONE) on the server. */
    private static final String FRIEND = "13800000002";

    @Test
    public void friendShowsInTheListAndARemarkShowsOnTheInfo() throws Exception {
        // The friendship has to exist on the server before login, so that the main screen's first
        // start finds it.
        StubServer.befriend(PHONE, FRIEND);
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.act_main_tab_message);
        assertTrue(await(() -> main.findViewById(R.id.segment_friend) != null));
        main.findViewById(R.id.segment_friend).performClick(); // the segment checks itself
        // The wait ends only when the list exists and holds exactly one row, the single friend set
        // up.
        assertTrue(await(() -> main.findViewById(R.id.frag_friend_listview) != null
                && ((ListView) main.findViewById(R.id.frag_friend_listview)).getAdapter().getCount() == 1));
        ListView friends = main.findViewById(R.id.frag_friend_listview);
        assertTrue(texts(row(friends, 0)).contains("阿强"));

        friends.performItemClick(row(friends, 0), 0, 0);
        FriendInfoActivity info = awaitNext(FriendInfoActivity.class);
        click(info, R.id.titlebar_right);
        click(next(SetFriendInfoActivity.class), R.id.layout_modify_remark);
        ModifyRemarkActivity remark = next(ModifyRemarkActivity.class);
        type(remark, R.id.edit_remark_name, "强哥");
        click(remark, R.id.titlebar_right);
        // the friend's page that is open comes back, and the screens above it go: Back leads out
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The launch mode is read from the manifest entry of the started activity. singleTask is
        // what reuses the open page and clears the screens above it in the task.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        info = next(FriendInfoActivity.class);
        assertEquals("强哥", ((TextView) info.findViewById(R.id.act_remark_username)).getText().toString());
        // The remark is also saved in the local store under the friend's uid user0002.
        assertEquals("强哥", new MDao(app()).findMContactByUid("user0002").getRemarks());
    }

    @Test
    public void blacklistedFriendShowsInTheBlacklistAndLeavesTheList() {
        MContact friend = loggedInWithFriend();
        SetFriendInfoActivity settings = open(SetFriendInfoActivity.class,
                new Intent(app(), SetFriendInfoActivity.class).putExtra("contact", (java.io.Serializable) friend));
        // Checking the box opens a confirmation popup, and its btn_bottom button completes the
        // blacklisting.
        click(settings, R.id.add_blacklist_checkBox);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(popup.findViewById(R.id.btn_bottom).performClick());
        assertTrue(await(() -> "已加入黑名单".equals(toast())));

        FriendBlackListActivity blacklist = open(FriendBlackListActivity.class);
        ListView list = blacklist.findViewById(R.id.frag_friend_listview);
        assertTrue(await(() -> list.getAdapter().getCount() == 1));
        assertTrue(texts(row(list, 0)).contains("阿强"));
        // Once the friend is blacklisted, the query for added contacts returns nothing.
        assertTrue(new MDao(app()).queryAllAddedMContact().isEmpty());
    }

    @Test
    public void phoneContactWhoIsAUserCanBeAskedFromTheContactList() {
        // Name and number pairs go into the phone's contacts, and only the first number belongs to
        // a server user.
        PhoneContacts.install("强哥", FRIEND, "周周", "13900000009"); // 强哥 is 阿强; 周周 uses no account
        logIn(PHONE, PASSWORD);
        open(MainActivity.class); // the first start syncs the phone's contacts
        MPhoneContactDao contacts = new MPhoneContactDao(app());
        // The contact sync runs in the background. The wait ends once the stored row carries the
        // server user's uid, which shows the number was matched to an account.
        assertTrue(await(() -> contacts.findMPhoneContact(FRIEND) != null
                && "user0002".equals(contacts.findMPhoneContact(FRIEND).getUid())));

        AddFriendsActivity add = open(AddFriendsActivity.class);
        ListView list = add.findViewById(R.id.frag_message_listview);
        // Both phone contacts are listed, the user and the non-user. Row 0 is the one with an
        // account and offers the add action.
        assertTrue(await(() -> list.getAdapter().getCount() == 2));
        View row = row(list, 0);
        assertTrue(texts(row), texts(row).contains("强哥\n" + FRIEND + "\n加为好友"));
        assertTrue(row.findViewById(R.id.tv_state).performClick());
        assertTrue(await(() -> "好友请求已发送".equals(toast())));
        // The stub server records each friend request in order; index 0 is the first one sent in
        // this test.
        assertEquals("user0002", StubServer.friendRequests().get(0).get("to"));
    }

    @Test
    public void searchFindsAddedFriendsByName() {
        loggedInWithFriend();
        SearchFriendActivity search = open(SearchFriendActivity.class);
        type(search, R.id.act_search_edit, "阿强");
        ListView results = search.findViewById(R.id.act_search_list);
        // The count is checked at once, with no await, so the results must update in the same step
        // as the typing.
        assertEquals(1, results.getAdapter().getCount());
        type(search, R.id.act_search_edit, "小雨");
        // A name that matches no added friend shows the empty-results view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.hasNoSearchData).getVisibility());
    }

    @Test
    public void addByNumberNeedsAUsersNumber() {
        logIn(PHONE, PASSWORD);
        AddFriendsActivity add = open(AddFriendsActivity.class);
        click(add, R.id.button_submit);
        // The empty-input prompt is read without waiting, while the refusal of the number below is
        // awaited.
        assertEquals("请输入搜索内容", toast());
        type(add, R.id.edit_phonenum, "13900000000");
        click(add, R.id.button_submit);
        assertTrue(await(() -> "请输入正确的手机号".equals(toast())));
    }

    /** 小美 logs in with 阿强 among her friends; the first start brings them into her store. */
    private static MContact loggedInWithFriend() {
        StubServer.befriend(PHONE, FRIEND);
        logIn(PHONE, PASSWORD);
        open(MainActivity.class);
        MDao dao = new MDao(app());
        // Waits until the friend is in the store, then reads it again to return it; the blacklist
        // test passes that contact as an extra.
        assertTrue(await(() -> dao.findMContactByUid("user0002") != null));
        return dao.findMContactByUid("user0002");
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, and skips past
        // any header rows.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }
}
