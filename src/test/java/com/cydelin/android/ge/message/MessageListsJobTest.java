/*
 * Exercises the message screens around a chat: forwarding a message into a new chat through recent
 * contacts and the contact picker, pinning and clearing a chat, deleting a session from the main
 * message tab, two-level search, and shop news. Most tests start from ChatJobTest.chatWithFriend,
 * send text with say, and then check both the screens and the rows MDao stores. Each screen is
 * reached by acting on the one before it and taking the started activity with next, so the steps
 * only work in the order written.
 */
package com.cydelin.android.ge.message;

import static com.cydelin.android.ge.message.ChatJobTest.FRIEND_CODE;
import static com.cydelin.android.ge.message.ChatJobTest.chatWithFriend;
import static com.cydelin.android.ge.message.ChatJobTest.dialogButton;
import static com.cydelin.android.ge.message.ChatJobTest.find;
import static com.cydelin.android.ge.message.ChatJobTest.firstOf;
import static com.cydelin.android.ge.message.ChatJobTest.messageList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.message.ui.ChatDetailActivity;
import com.cydelin.android.ge.message.ui.GroupChatActivity;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.ge.message.ui.MsgLstShopActivity;
import com.cydelin.android.ge.message.ui.RecentContactsActivity;
import com.cydelin.android.ge.message.ui.SearchMsgLstActivity;
import com.cydelin.android.ge.message.ui.SearchMsgLstLevelTwoActivity;
import com.cydelin.android.ge.message.view.ChatTextView;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.http.GGHttpApi;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Job 10: group chat, chat details, recent contacts, message lists and search. */
public class MessageListsJobTest extends JobTest {

    @Test
    public void aMessageForwardedToAContactPickedForANewChatReachesThem() {
        // Befriending a second account on the server gives the contact picker a second contact to
        // choose.
        StubServer.befriend(PHONE, "13800000003");
        MsgActivity chat = chatWithFriend();
        say(chat, "周末逛街");
        // The long-click below needs the sent text bubble, so this waits until the bubble has
        // rendered.
        assertTrue(await(() -> firstOf(chat.findViewById(R.id.act_chat_listview), ChatTextView.class) != null));
        // a session of someone who is no stored contact
        Msg stranger = new Msg();
        stranger.setMsgId("stranger");
        stranger.setSessionId("10009");
        stranger.setFromId("10009");
        stranger.setMessageType(MessageType.TXT);
        stranger.setSessionTypeEnum(SessionType.NORMAL);
        stranger.setContent("你好");
        stranger.setAttachstr("你好");
        // This stores a session whose sender is no stored contact, so the recent-contacts list
        // holds a session besides the friend's.
        new MDao(app()).saveMsg(stranger, true);
        firstOf(chat.findViewById(R.id.act_chat_listview), ChatTextView.class).performLongClick();
        // Item index 1 of the long-press menu is the one that leads to RecentContactsActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        RecentContactsActivity recent = next(RecentContactsActivity.class);
        ListView sessions = recent.findViewById(R.id.listview);
        assertTrue(await(() -> texts(sessions).contains("阿强")));
        type(recent, R.id.act_search_edit, "阿强");
        // The count includes the list's header row, so filtering leaves 2.
        assertEquals(2, sessions.getCount()); // the header and 阿强
        find(recent, R.id.add_new_session).performClick();
        // The intent is peeked rather than taken so it stays queued for next below. It is kept so
        // the picker's result can be delivered against it later.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        GroupChatActivity group = next(GroupChatActivity.class);
        ListView contacts = group.findViewById(R.id.frag_friend_listview);
        // The two contacts are the friend and the account befriended at the start of the test.
        assertEquals(2, contacts.getAdapter().getCount());
        type(group, R.id.act_search_edit, "小雨");
        assertEquals(1, contacts.getAdapter().getCount());
        contacts.performItemClick(null, 0, 0);
        click(group, R.id.makesureBtn);
        // The picker's result is not routed back on its own here, so the test hands the picker's
        // result code and intent to recent against the recorded request.
        shadowOf(recent).receiveResult(asked, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
        dialogButton(R.id.tv_ok).performClick();

        MsgActivity forwarded = next(MsgActivity.class);
        // Forwarding opens a chat on session "10003", and the forwarded text becomes the first
        // message stored for it.
        assertEquals("10003", forwarded.getSessionId());
        assertEquals("周末逛街", new MDao(app()).queryMsgEachPage("10003", 0).get(0).getContent());
        // Two sent messages are expected: the original and its forwarded copy.
        assertTrue(await(() -> EMChatManager.getInstance().getSentMessages().size() == 2));
    }

    @Test
    public void chatDetailsPinTheChatAndClearItsRecord() {
        MsgActivity chat = chatWithFriend();
        say(chat, "置顶试试");
        click(chat, R.id.titlebar_right);
        ChatDetailActivity detail = next(ChatDetailActivity.class);
        click(detail, R.id.top_chat);
        MDao dao = new MDao(app());
        // Pinning sets topFlag 1 on the chat's stored session row.
        assertEquals(1, dao.findMsgLstBySessionId(FRIEND_CODE).getTopFlag());

        click(detail, R.id.clear_chat_record);
        dialogButton(R.id.tv_ok).performClick();
        // Clearing the record deletes both the session row and its messages, then leads back to
        // MainActivity.
        assertNull(dao.findMsgLstBySessionId(FRIEND_CODE));
        assertEquals(0, dao.getMsgNum(FRIEND_CODE));
        next(MainActivity.class);
    }

    @Test
    public void deletingAChatFromTheMessageListTakesItsUnreadOffTheBadge() {
        say(chatWithFriend(), "在吗");
        MDao dao = new MDao(app());
        com.cydelin.android.ge.db.entity.MsgLst session = dao.findMsgLstBySessionId(FRIEND_CODE);
        // The unread count is set to 3 straight in the database, so the badge has a known value to
        // show.
        session.setUnReadNum(3);
        dao.saveMsgLst(session);
        MainActivity main = open(MainActivity.class);
        assertEquals("3", ((android.widget.TextView) main.findViewById(R.id.unread_count_tv)).getText().toString());
        click(main, R.id.act_main_tab_message);
        ListView list = find(main, R.id.frag_message_listview);
        assertTrue(await(() -> texts(list).contains("在吗")));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items that return null are skipped. The latest dialog then belongs to the last
            // session row that was long-clicked.
            if (list.getAdapter().getItem(i) != null) list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        }
        // Menu item 0 deletes the session.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(dao.findMsgLstBySessionId(FRIEND_CODE));
        // With the session gone no unread messages remain, and the badge is hidden rather than
        // showing 0.
        assertEquals(View.GONE, main.findViewById(R.id.unread_count_tv).getVisibility());
    }

    @Test
    public void searchFindsStoredMessagesBySessionThenOneByOne() {
        MsgActivity chat = chatWithFriend();
        say(chat, "明天见");
        say(chat, "明天几点");
        // Only two of the three messages contain "明天", and "好的" must not match.
        say(chat, "好的");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.act_main_tab_message);
        find(main, R.id.filter_edit).performClick();
        SearchMsgLstActivity search = next(SearchMsgLstActivity.class);
        type(search, R.id.act_search_edit, "后天");
        // A search with no match shows the hasNoSearchData view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.hasNoSearchData).getVisibility());
        type(search, R.id.act_search_edit, "明天");
        ListView found = search.findViewById(R.id.act_search_list);
        // The first level groups matches by session, so the friend's chat is summarised as 2
        // related records.
        assertTrue(await(() -> texts(found).contains("2条相关聊天记录")));
        found.performItemClick(null, 0, 0);

        SearchMsgLstLevelTwoActivity matches = next(SearchMsgLstLevelTwoActivity.class);
        ListView each = matches.findViewById(R.id.frag_message_listview);
        assertTrue(await(() -> texts(each).contains("明天见") && texts(each).contains("明天几点")));
        // The second level lists only the matching messages of that session.
        assertFalse(texts(each).contains("好的"));
        each.performItemClick(null, 0, 0);
        assertEquals(FRIEND_CODE, next(MsgActivity.class).getSessionId());
    }

    @Test
    public void shopNewsOfAFollowedShopShowInTheShopMessages() {
        logIn(PHONE, PASSWORD);
        // The callback sets an array element because a local variable captured in the anonymous
        // class cannot be reassigned. Only onSuccess sets it, so a failure leaves the await below
        // to time out.
        boolean[] followed = {false};
        GGHttpApi.attentionShop("shop0002", 1, "WS0002", "", "潮男馆", new ClientCallback() {
            public void onSuccess(Object data) { followed[0] = true; }
            public void onProgress(int bytesWritten, int totalSize) { }
            public void onFailure(String message, Exception e) { }
            public void onError(String message, Exception e) { }
        });
        assertTrue(await(() -> followed[0]));
        open(MainActivity.class);
        // The followed shop must be stored locally before news is published for it.
        assertTrue(await(() -> new MDao(app()).findMShop("shop0002") != null));
        StubServer.publishNews("shop0002", "夹克八折");

        ListView list = (ListView) messageList();
        assertTrue(await(() -> texts(list).contains("商户信息")));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every non-null item is clicked, since the shop entry's position among the sessions
            // is not fixed.
            if (list.getAdapter().getItem(i) != null) list.performItemClick(null, i, i);
        }
        MsgLstShopActivity shops = next(MsgLstShopActivity.class);
        assertTrue(await(() -> texts(shops.findViewById(R.id.frag_message_listview)).contains("潮男馆")));
    }

    private static void say(MsgActivity chat, String text) {
        type(chat, R.id.act_chat_msgInput, text);
        // Each call adds one outgoing message to the chat.
        click(chat, R.id.act_chat_send_btn);
    }
}
