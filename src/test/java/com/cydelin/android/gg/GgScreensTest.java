/*
 * Checks the rules behind the older shop screens one at a time: the radar with no network, when a
 * found shop opens as followed, how the radius limits the shop search, and picking a radius before
 * the device has a location. It also covers the local contact, message and shop searches, the
 * complaint reasons, the micro-shop's error and action paths, and emptying the cart. The device
 * setup and the URL helpers come from GgJobTest. Server calls made directly by a test report
 * through callback, which writes each outcome into an AtomicReference that the await conditions
 * poll.
 */
package com.cydelin.android.gg;

import static com.cydelin.android.gg.GgJobTest.SERVER;
import static com.cydelin.android.gg.GgJobTest.chooseRadius;
import static com.cydelin.android.gg.GgJobTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.MPhoneContactDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.gg.ui.ComplaintActivity;
import com.cydelin.android.gg.ui.SearchContactActivity;
import com.cydelin.android.gg.ui.SearchMsgActivity;
import com.cydelin.android.gg.ui.SearchShopActivity;
import com.cydelin.android.gg.ui.ShopRadarActivity;
import com.cydelin.android.gg.ui.ShopSearchListActivity;
import com.cydelin.android.gg.webview.MicroShopActivity;
import com.cydelin.android.gg.webview.MyCartActivity;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.shop.ui.ShopInfoActivity;
import com.cydelin.android.yg.webview.XWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The rules, branches and error paths of the older copy's screens that job 22 rests on. */
public class GgScreensTest extends JobTest {

    @Before
    public void device() {
        // Same sound and location setup as the journey test, so 小美服饰 stays about 3 km away.
        GgJobTest.deviceWithSoundAndFix();
    }

    @Test
    public void withoutANetworkTheRadarShowsAnEmptyResultAndSaysSo() {
        logIn(PHONE, PASSWORD);
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes away only after logIn, so the radar's requests are the ones that see no
        // active network.
        shadowOf(network).setActiveNetworkInfo(null);
        ShopRadarActivity radar = open(ShopRadarActivity.class);
        // classify_layout still becomes visible; the screen shows an empty result with the
        // toast_failed toast and hides the first class row.
        assertTrue(await(() -> radar.findViewById(R.id.classify_layout).getVisibility() == View.VISIBLE));
        assertEquals(radar.getString(R.string.toast_failed), toast());
        assertEquals(View.GONE, radar.findViewById(R.id.textview_1).getVisibility());
    }

    @Test
    public void aShopFoundOpensFollowedOnlyWhenTheDeviceKeepsItAndTheRadiusBoundsTheSearch() {
        logIn(PHONE, PASSWORD);
        ShopSearchListActivity search = open(ShopSearchListActivity.class);
        ListView found = search.findViewById(R.id.listview);
        assertTrue(await(() -> texts(found).contains("小美服饰")));
        // Header rows come first, so this is the position of the first found shop.
        int first = found.getHeaderViewsCount();

        found.performItemClick(null, first, 0);
        // Opening a shop the local store does not hold gives attention 0, and the tap stores
        // nothing, since findMShop still returns null.
        assertEquals(0, opened().getAttention());
        MDao dao = new MDao(app());
        assertNull(dao.findMShop("shop0001"));

        // A kept row under an old name: the next open reports attention 1 and overwrites the
        // stored name with the server's 小美服饰.
        MShop kept = new MShop();
        kept.setDealerRefrenceId("shop0001");
        kept.setShopName("旧店名");
        dao.saveMShop(kept);
        found.performItemClick(null, first, 0);
        assertEquals(1, opened().getAttention());
        assertEquals("小美服饰", dao.findMShop("shop0001").getShopName());

        // the shop is some 3 km away
        click(search, R.id.titlebar_right);
        // Here the radius popup opens from titlebar_right rather than through chooseRadius's
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.distance_one).performClick();
        assertTrue(await(() -> !texts(found).contains("小美服饰")));
    }

    @Test
    public void aRadiusChosenBeforeTheFirstFixSearchesWithoutACrash() {
        // Clearing the location before logIn leaves the screen with no position when the radius is
        // picked.
        LocationClient.setLocation(null);
        logIn(PHONE, PASSWORD);
        ShopSearchListActivity search = open(ShopSearchListActivity.class);
        click(search, R.id.titlebar_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.distance_one).performClick();
        // the answer closes the "locating" dialog
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The screen must still be open once the dialog has closed.
        assertFalse(search.isFinishing());
    }

    @Test
    public void theLocalSearchesFindByTheTypedTextInTheirOwnStore() {
        logIn(PHONE, PASSWORD);
        MPhoneContactDao phoneBook = new MPhoneContactDao(app());
        // Three contacts, two of them named with 张, so a search for the matching latin text should
        // give two rows.
        String[][] people = {{"李四", "13900000003"}, {"张伟", "13900000002"}, {"张三", "13900000001"}};
        for (String[] person : people) {
            MPhoneContact contact = new MPhoneContact();
            contact.setNickName(person[0]);
            contact.setMobile(person[1]);
            phoneBook.saveMPhoneContact(contact);
        }
        SearchContactActivity contacts = open(SearchContactActivity.class);
        // Latin letters find names written in Chinese characters: "zhang" matches both 张 contacts
        // and not 李四.
        type(contacts, R.id.act_search_edit, "zhang");
        ListView contactList = contacts.findViewById(R.id.act_search_list);
        assertTrue(await(() -> texts(contactList).contains("张")));
        assertEquals(2, contactList.getCount());
        assertEquals("Z", ((MPhoneContact) contactList.getItemAtPosition(1)).getSortLetters());
        // Empty text hides the result layout instead of listing every contact.
        type(contacts, R.id.act_search_edit, "");
        assertEquals(View.GONE, contacts.findViewById(R.id.act_search_layout_list).getVisibility());

        MDao dao = new MDao(app());
        // Messages in sessions 10002 and 10003 all contain 逛街. The count of 2 below shows the
        // search keeps to the sessionId passed in the intent.
        String[][] said = {{"10002", "周末逛街"}, {"10002", "逛街去吗"}, {"10003", "一起逛街"}};
        for (int i = 0; i < said.length; i++) {
            Msg msg = new Msg();
            // Each message gets its own id and time: m0 at 1000, m1 at 1001, m2 at 1002.
            msg.setMsgId("m" + i);
            msg.setSessionId(said[i][0]);
            msg.setFromId(said[i][0]);
            msg.setMessageType(MessageType.TXT);
            msg.setSessionTypeEnum(SessionType.NORMAL);
            msg.setContent(said[i][1]);
            msg.setAttachstr(said[i][1]);
            msg.setTime(1000 + i);
            dao.saveMsg(msg, true);
        }
        SearchMsgActivity messages = open(SearchMsgActivity.class,
                new Intent(app(), SearchMsgActivity.class).putExtra("sessionId", "10002"));
        type(messages, R.id.act_search_edit, "逛街");
        ListView messageList = messages.findViewById(R.id.act_search_list);
        assertEquals(2, messageList.getCount());
        // Tapping a found message opens the chat for that message's session.
        messageList.performItemClick(null, 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("sessionId"));
        // Whitespace alone counts as no text and hides the list as well.
        type(messages, R.id.act_search_edit, "  ");
        assertEquals(View.GONE, messages.findViewById(R.id.act_search_layout_list).getVisibility());

        for (String name : new String[] {"小美服饰", "美美鞋店"}) {
            MShop shop = new MShop();
            shop.setDealerRefrenceId("id-" + name);
            shop.setShopName(name);
            dao.saveMShop(shop);
        }
        SearchShopActivity shops = open(SearchShopActivity.class);
        // "mei" matches both kept shops, with 美美鞋店 listed before 小美服饰.
        type(shops, R.id.act_search_edit, "mei");
        ListView shopList = shops.findViewById(R.id.act_search_list);
        assertEquals("美美鞋店", ((MShop) shopList.getItemAtPosition(0)).getShopName());
        assertEquals("小美服饰", ((MShop) shopList.getItemAtPosition(1)).getShopName());
        // The second shop opens its news list in XWebviewActivity, with its dealer id in the
        // wshopId parameter.
        shopList.performItemClick(null, 1, 1);
        XWebviewActivity news = next(XWebviewActivity.class);
        assertTrue(loaded(news), loaded(news).startsWith(SERVER + "/wshop/helper/wshop/viewNewsList?wshopId=id-小美服饰"));
    }

    @Test
    public void aComplaintNeedsSomeoneAndTakesOneReason() {
        // Opened with no "obj" extra, the complaint screen finishes at once.
        assertTrue(open(ComplaintActivity.class).isFinishing());

        ComplaintActivity complaint = open(ComplaintActivity.class,
                new Intent(app(), ComplaintActivity.class).putExtra("obj", (java.io.Serializable) new MContact()));
        click(complaint, R.id.layout_complaint_seqing);
        // Choosing another reason clears the first, so only one checkbox stays checked.
        click(complaint, R.id.layout_complaint_other);
        assertFalse(((CheckBox) complaint.findViewById(R.id.checkbox_complaint_seqing)).isChecked());
        assertTrue(((CheckBox) complaint.findViewById(R.id.checkbox_complaint_other)).isChecked());
        // The first tap submits, which hides the back button and relabels the right button 完成; the
        // second tap closes the screen.
        click(complaint, R.id.titlebar_right);
        assertEquals(View.GONE, complaint.findViewById(R.id.titlebar_left).getVisibility());
        assertEquals("完成", ((TextView) complaint.findViewById(R.id.titlebar_right)).getText().toString());
        click(complaint, R.id.titlebar_right);
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void theMicroShopClosesOnAnUnknownShopAndOtherwiseCallsChatsAndShowsTheShop() {
        logIn(PHONE, PASSWORD);
        // The server answers shop9999 with 店铺不存在, and the screen finishes and shows that text as a
        // toast.
        MicroShopActivity unknown = open(MicroShopActivity.class, new Intent(app(), MicroShopActivity.class).putExtra("obj", "shop9999"));
        assertTrue(await(unknown::isFinishing));
        assertEquals("店铺不存在", toast());

        MicroShopActivity shop = open(MicroShopActivity.class, new Intent(app(), MicroShopActivity.class).putExtra("obj", "shop0002"));
        assertTrue(await(() -> loaded(shop) != null));
        click(shop, R.id.act_micro_shop_call);
        // The call button opens a dialog whose message is the shop's phone number.
        assertEquals("0755-88880002", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        click(shop, R.id.act_micro_shop_chat);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Chat opens a conversation with sessionId 10002 for shop0002.
        assertEquals("10002", chat.getStringExtra("sessionId"));

        click(shop, R.id.titlebar_right);
        // btn_white_one in the title bar's popup opens the shop info page, and the shop arrives
        // with attention 1.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_white_one).performClick();
        MShop info = (MShop) next(ShopInfoActivity.class).getIntent().getSerializableExtra("mshop");
        assertEquals("潮男馆", info.getShopName());
        assertEquals(1, info.getAttention());
    }

    @Test
    public void theCartMenuShowsOnTheCartPageAndEmptiesTheCart() {
        logIn(PHONE, PASSWORD);
        AtomicReference<Object> answer = new AtomicReference<>();
        // Puts 2 of one product from shop0001 into the cart first, so the menu has something to
        // empty.
        GGHttpApi.insertCart("prod0101000000000000000000000000", 2, "", "", "shop0001", callback(answer));
        assertTrue(await(() -> answer.get() != null));

        MyCartActivity cart = open(MyCartActivity.class);
        // A page other than the cart hides the menu; the cart's own URL, as first loaded, shows it
        // again.
        cart.onMessage("onPageStarted", SERVER + "/wshop/order");
        assertEquals(View.GONE, cart.findViewById(R.id.titlebar_right).getVisibility());
        cart.onMessage("onPageStarted", loaded(cart));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.titlebar_right).getVisibility());

        click(cart, R.id.titlebar_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_red).performClick();
        // asks again for the count after each answer until the cart is empty
        answer.set("");
        assertTrue(await(() -> {
            Object got = answer.get();
            // The count is compared as the String "0", so the wait ends only when the callback
            // stores that String.
            if ("0".equals(got)) return true;
            if (got != null) {
                // null marks a request in flight, and the next answer, success or failure, sends
                // another request.
                answer.set(null);
                TXApi.findCartNum(callback(answer));
            }
            return false;
        }));
    }

    private static MShop opened() {
        return (MShop) next(ShopInfoActivity.class).getIntent().getSerializableExtra("mshop");
    }

    private static ClientCallback callback(AtomicReference<Object> answer) {
        return new ClientCallback() {
            public void onSuccess(Object data) {
                // Null data becomes "", so a success without data still counts as an answer and
                // ends a wait on non-null.
                answer.set(data == null ? "" : data);
            }

            public void onProgress(int bytesWritten, int totalSize) {
            }

            public void onFailure(String message, Exception error) {
                // Failures store their message, so a waiting await also ends on them.
                answer.set(message);
            }

            public void onError(String message, Exception error) {
                // Errors end the wait the same way failures do.
                answer.set(message);
            }
        };
    }
}
