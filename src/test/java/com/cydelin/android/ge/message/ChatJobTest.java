/*
 * End-to-end tests of one-to-one chat with the preset friend. They cover text with an emoji, a
 * send the chat server refuses, image and voice, a location, a product and an address, and sending
 * after the chat client is initialised again. chatWithFriend befriends the two users on
 * StubServer, logs in and walks from the main tabs' friend list to MsgActivity. Sends are checked
 * in the local MDao store, where isSend 0 marks an accepted message and 1 a failed one. Delivery
 * is checked by logging the friend in on the same device through friendGets.
 */
package com.cydelin.android.ge.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.friend.ui.FriendInfoActivity;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.address.ui.AddressActivity;
import com.cydelin.android.ge.message.ui.LocationSelectActivity;
import com.cydelin.android.ge.message.ui.MapActivity;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.ge.message.view.ChatLocationView;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.webview.WebViewActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import stubserver.StubServer;

/** Job 9: chat one to one. */
public class ChatJobTest extends JobTest {

    /** 阿强, a preset person of the stand-in; the user is 小美, code 10001. */
    static final String FRIEND = "13800000002", FRIEND_CODE = "10002", MY_CODE = "10001";

    @After
    public void noFix() {
        // Resets the location to a zero fix with no names, so a fix set by one test does not carry
        // into the next.
        LocationClient.setLocation(new BDLocation(0, 0, null, null, null, null));
    }

    @Test
    public void textWithEmojiIsStoredShownAndReachesTheFriend() {
        MsgActivity chat = chatWithFriend();
        type(chat, R.id.act_chat_msgInput, "你好");
        ((EditText) chat.findViewById(R.id.act_chat_msgInput)).setSelection(2);
        click(chat, R.id.act_chat_biaoqing_btn);
        ((GridView) firstOf(find(chat, R.id.realtabcontent), GridView.class)).performItemClick(null, 0, 0);
        click(chat, R.id.act_chat_send_btn);

        MDao dao = new MDao(app());
        // Only one message exists so far, so index 0 is the one just sent.
        Msg sent = dao.queryMsgEachPage(FRIEND_CODE, 0).get(0);
        assertEquals("你好[微笑]", sent.getContent());
        // Sending an emoji records it as recently used, so it is the newest entry there.
        assertEquals("[微笑]", dao.queryLatestFace().get(0).getDec());
        // isSend changes to 0 asynchronously, once the chat server has accepted the message.
        assertTrue(await(() -> dao.findMsg(sent.getMsgId()).getIsSend() == 0));
        assertTrue(await(() -> texts(chat.getWindow().getDecorView()).contains("你好[微笑]")));
        // messageList opens the main screen anew, and the conversation list shows the last
        // message.
        assertTrue(texts(messageList()).contains("你好[微笑]"));

        Msg got = friendGets(1).get(0);
        assertEquals("你好[微笑]", got.getContent());
        // This list is now the friend's, so it names the sender.
        assertTrue(texts(messageList()).contains("小美"));
    }

    @Test
    public void aTextThatTheImServerRefusesIsMarkedFailed() {
        MsgActivity chat = chatWithFriend();
        // With the chat client logged out, the next send is refused.
        EMChatManager.getInstance().logout(new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String message) { }
            public void onProgress(int progress, String status) { }
        });
        type(chat, R.id.act_chat_msgInput, "在吗");
        click(chat, R.id.act_chat_send_btn);

        MDao dao = new MDao(app());
        Msg sent = dao.queryMsgEachPage(FRIEND_CODE, 0).get(0);
        assertTrue(await(() -> dao.findMsg(sent.getMsgId()).getIsSend() == 1));
    }

    @Test
    public void imageAndVoiceGoThroughTheServerToTheFriend() throws IOException {
        MsgActivity chat = chatWithFriend();
        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 PNG in the cache directory stands for the picked gallery image, and its
            // file URI is returned as the result data.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(chat, "图片");
        // The gallery intent is taken from the recorded starts and answered by hand with
        // RESULT_OK.
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        click(chat, R.id.act_chat_setmode_voice_btn);
        View voice = chat.findViewById(R.id.act_chat_voice_btn);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long start = System.currentTimeMillis();
        // The wait's result is ignored; it only holds the press for more than 1500 ms of
        // wall-clock time before ACTION_UP.
        await(() -> System.currentTimeMillis() - start > 1500);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        MDao dao = new MDao(app());
        // Both messages have to reach isSend 0, whatever order they finish in.
        assertTrue(await(() -> sentAndAccepted(dao, MessageType.IMAGE) && sentAndAccepted(dao, MessageType.AUDIO)));
        List<Msg> got = friendGets(2);
        assertEquals(MessageType.IMAGE, got.get(0).getMessageType());
        // The image went through the server's upload, so the friend's copy points to a /files/
        // path.
        assertTrue(got.get(0).getAttachstr().contains("/files/"));
        assertEquals(MessageType.AUDIO, got.get(1).getMessageType());
    }

    @Test
    public void aLocationIsSentAndShownOnTheMap() {
        LocationClient.setLocation(new BDLocation(23.141, 113.331, "广东省", "广州市", "天河区", "天河路100号"));
        MsgActivity chat = chatWithFriend();
        pick(chat, "位置");
        // peek leaves the intent recorded, so next can still open the screen, and the same intent
        // later serves as the request in receiveResult.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        LocationSelectActivity where = next(LocationSelectActivity.class);
        // The confirm button becomes visible only once the location has been resolved.
        assertTrue(await(() -> where.findViewById(R.id.titlebar_right).getVisibility() == View.VISIBLE));
        click(where, R.id.titlebar_right);
        shadowOf(chat).receiveResult(asked, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());

        Msg sent = new MDao(app()).queryMsgEachPage(FRIEND_CODE, 0).get(0);
        assertEquals(MessageType.CHAT_LOCATION, sent.getMessageType());
        assertTrue(await(() -> texts(chat.getWindow().getDecorView()).contains("广东省广州市天河区天河路100号")));
        // The first visible ChatLocationView in the chat list opens the map with the message's
        // coordinates.
        firstOf(chat.findViewById(R.id.act_chat_listview), ChatLocationView.class).performClick();
        MapActivity map = next(MapActivity.class);
        // A delta of 0 demands the exact latitude of the fix set above.
        assertEquals(23.141, map.getIntent().getDoubleExtra("latitude", 0), 0);
        assertEquals("所在位置", ((TextView) map.findViewById(R.id.titlebar_title)).getText().toString());
    }

    @Test
    public void aProductAndAnAddressAreSentFromTheirPickers() {
        MsgActivity chat = chatWithFriend();
        pick(chat, "商品");
        // The popup's btn_bottom leads to WebViewActivity, as the next call checks.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_bottom).performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        WebViewActivity shop = next(WebViewActivity.class);
        // The product JSON is passed to sendProduct, and the web view then finishes with it as its
        // result.
        shop.sendProduct("{\"productId\":\"prod0201000000000000000000000000\",\"title\":\"商务衬衫\",\"price\":\"159.00\",\"shopId\":\"shop0002\"}");
        assertTrue(await(shop::isFinishing));
        shadowOf(chat).receiveResult(asked, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        assertTrue(await(() -> texts(chat.getWindow().getDecorView()).contains("商务衬衫")));

        saveAddress();
        pick(chat, "地址");
        asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        AddressActivity addresses = next(AddressActivity.class);
        ListView list = addresses.findViewById(R.id.listview);
        // Waits for at least one row besides the headers and footers; the first such row is
        // clicked, and the dialog's OK confirms it.
        assertTrue(await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        dialogButton(R.id.tv_ok).performClick();
        shadowOf(chat).receiveResult(asked, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        assertTrue(await(() -> texts(chat.getWindow().getDecorView()).contains("王小美")));
        // queryOrderMsg returns the messages in the order they were sent: the product first, then
        // the address.
        List<Msg> stored = new MDao(app()).queryOrderMsg(FRIEND_CODE);
        assertEquals(MessageType.CHAT_PRODUCT, stored.get(0).getMessageType());
        assertEquals(MessageType.CHAT_GOODS_ADDRESS, stored.get(1).getMessageType());
        assertEquals(2, EMChatManager.getInstance().getSentMessages().size());
    }

    @Test
    public void aSavedLoginStillChatsAfterARestart() {
        // Unlike chatWithFriend, this calls EMChat init again after login, as after a restart,
        // before the chat is opened.
        StubServer.befriend(PHONE, FRIEND);
        logIn(PHONE, PASSWORD);
        EMChat.getInstance().init(app());
        MsgActivity chat = openChat();
        type(chat, R.id.act_chat_msgInput, "又见面了");
        click(chat, R.id.act_chat_send_btn);
        assertTrue(await(() -> EMChatManager.getInstance().getSentMessages().size() == 1));
    }

    /** Logs in with a friend on the stand-in, lets the main tabs download the friend list, and opens the chat from the friend's page. */
    static MsgActivity chatWithFriend() {
        StubServer.befriend(PHONE, FRIEND);
        logIn(PHONE, PASSWORD);
        return openChat();
    }

    private static MsgActivity openChat() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.act_main_tab_message);
        find(main, R.id.segment_friend).performClick();
        ListView friends = find(main, R.id.frag_friend_listview);
        // The friend list downloads asynchronously after the main tabs open.
        assertTrue(await(() -> texts(friends).contains("阿强")));
        // Position 0 relies on 阿强 being the first friend in the list.
        friends.performItemClick(null, 0, 0);
        FriendInfoActivity info = next(FriendInfoActivity.class);
        click(info, R.id.send_msg_btn);
        return next(MsgActivity.class);
    }

    /** The messages tab of a new start of the main screen. */
    static View messageList() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.act_main_tab_message);
        View list = find(main, R.id.frag_message_listview);
        // The wait for a ':' in the list text is not checked, so the list is returned even if no
        // row has loaded.
        await(() -> texts(list).contains(":"));
        return list;
    }

    /** The friend logs in on this device and gets the messages that the user sent. */
    private static List<Msg> friendGets(int count) {
        // The user logs out first; opening the main tabs as the friend then pulls the messages,
        // and the wait counts those stored under MY_CODE.
        app().logout();
        assertTrue(await(() -> !app().isLogin()));
        logIn(FRIEND, PASSWORD);
        open(MainActivity.class);
        MDao dao = new MDao(app());
        assertTrue(await(() -> dao.getMsgNum(MY_CODE) == count));
        return dao.queryOrderMsg(MY_CODE);
    }

    private static boolean sentAndAccepted(MDao dao, MessageType type) {
        for (Msg msg : dao.queryMsgEachPage(FRIEND_CODE, 0)) {
            // Matches only messages of this type that the server has accepted.
            if (msg.getMessageType() == type && msg.getIsSend() == 0) return true;
        }
        return false;
    }

    /** Opens the chat's extra functions and taps the one with this label. */
    private static void pick(MsgActivity chat, String label) {
        click(chat, R.id.act_chat_typeSelect_btn);
        View picker = chat.findViewById(R.id.act_chat_extraChatFunction_picker);
        // The picker fills asynchronously, and withText returns null until a view with this label
        // exists.
        assertTrue(await(() -> withText(picker, label) != null));
        withText(picker, label).performClick();
    }

    private static void saveAddress() {
        DeliveryAddress address = new DeliveryAddress();
        // The address is saved on the server for the logged-in user, so that the address picker
        // has one to list.
        address.buyUserId = app().getUserId_2();
        address.deliveryUser = "王小美";
        address.mobile = PHONE;
        address.provinceName = "广东省";
        address.cityName = "广州市";
        address.areaName = "天河区";
        address.areaNo = 440106;
        address.address = "天河路100号";
        // A one-element array gives the anonymous callback a flag that the lambda below can read.
        boolean[] saved = {false};
        TXApi.saveOrUpdateDelivery(address, new ClientCallback() {
            public void onSuccess(Object data) { saved[0] = true; }
            public void onProgress(int bytesWritten, int totalSize) { }
            public void onFailure(String message, Exception e) { }
            public void onError(String message, Exception e) { }
        });
        assertTrue(await(() -> saved[0]));
    }

    static View dialogButton(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The button is looked up in the latest dialog's window, so this has to follow the click
        // that opened the dialog.
        return dialog.getWindow().findViewById(id);
    }

    static View firstOf(View view, Class<?> type) {
        // Views that are not VISIBLE are skipped together with all their children, so a match
        // inside a hidden panel is never returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The search is depth-first in child order, and the view itself is tested before its
        // children.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view, once the screen shows it. */
    static <T extends View> T find(Activity screen, int id) {
        // findViewById is polled because fragments and tabs may attach the view later; the null
        // check makes the wait fail instead of returning null.
        assertTrue(await(() -> screen.findViewById(id) != null));
        return screen.findViewById(id);
    }
}
