/*
 * Tests the camera-viewing micro app: reaching it from the explore list, the camera list built
 * from a JSON extra, the live view while it waits for a camera and after the connection fails, the
 * dealer filter, and the audio frame queue. Most tests open InspectShopMainActivity directly with
 * a cameraList extra built by dealer and listIntent, so each test sets its own count of dealers,
 * shops and cameras. Connection status reaches the live view through BridgeService.PPPPMsgNotify.
 * The main looper is then idled, so whatever that posts runs before the checks.
 */
package com.cydelin.android.inspectshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.JobTest;
import com.cydelin.android.inspectshop.service.BridgeService;
import com.cydelin.android.inspectshop.ui.InspectShopMainActivity;
import com.cydelin.android.inspectshop.ui.InspectShopPlayActivity;
import com.cydelin.android.inspectshop.ui.InspectShopVideoActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.explore.ui.SeekAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 25: inspect shop: a dealer's shops and cameras, and a camera's live view. */
public class InspectShopJobTest extends JobTest {

    @Test
    public void theMicroAppListsTheUsersCamerasAndOpensALiveViewThatWaitsForTheCamera() {
        logIn(PHONE, PASSWORD);
        openExploreEntry("发现更多");
        SeekAppActivity apps = awaitNext(SeekAppActivity.class);
        View row = withText(apps.getWindow().getDecorView(), "远程巡店");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        // performClick returns true only when the button has a click listener.
        assertTrue(row.findViewById(R.id.button_open).performClick());

        InspectShopMainActivity main = awaitNext(InspectShopMainActivity.class);
        // Opening the main screen starts BridgeService.
        assertEquals(BridgeService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        ListView cameras = main.findViewById(R.id.listview);
        assertTrue(await(() -> cameras.getCount() == 3));
        String list = texts(main.findViewById(R.id.layout1));
        // Each row reads camera name, then shop name; the three cameras span two shops of one
        // dealer.
        assertTrue(list, list.startsWith("收银台\n小美服饰连锁-天河店\n试衣间外\n小美服饰连锁-天河店\n店门口\n小美服饰连锁-体育西店"));
        assertFalse("another dealer's shop", list.contains("南山店"));

        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        // peek leaves the intent queued, so next can still open the video screen, and the same
        // intent later opens the play screen.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        InspectShopVideoActivity video = next(InspectShopVideoActivity.class);
        String shown = texts(video.getWindow().getDecorView());
        assertTrue(shown, shown.contains("视频监控\n") && shown.contains("小美服饰连锁-天河店\n收银台\n") && shown.contains("正在连接摄像头…"));
        // Listening stays disabled while the camera is connecting.
        assertFalse(video.findViewById(R.id.listen).isEnabled());
        // The chosen camera's sn ends up in CameraConfig.deviceId.
        assertEquals(CameraConfig.deviceId, "VSTA-000101");

        InspectShopPlayActivity play = open(InspectShopPlayActivity.class, opened);
        assertEquals(View.VISIBLE, play.findViewById(R.id.progressLayout).getVisibility());
        assertFalse(play.findViewById(R.id.btn_listen_bottom).isEnabled());
    }

    @Test
    public void aFailedConnectionThatTheLibraryReportsEndsTheLiveViewAndOtherCamerasMessagesAreIgnored() {
        InspectShopVideoActivity video = open(InspectShopVideoActivity.class, cameraIntent("VSTA-000101"));
        // A service instance created through Robolectric, whose PPPPMsgNotify the test calls
        // directly.
        BridgeService bridge = Robolectric.buildService(BridgeService.class).create().get();

        // A failure for another camera's id and a connecting status for this camera leave no
        // dialog and keep the progress layout showing.
        bridge.PPPPMsgNotify("VSTA-000999", BridgeService.MSG_CONNECTION_STATUS, BridgeService.STATUS_FAILED);
        bridge.PPPPMsgNotify("VSTA-000101", BridgeService.MSG_CONNECTION_STATUS, BridgeService.STATUS_CONNECTING);
        // Runs what the notify calls posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, video.findViewById(R.id.progressLayout).getVisibility());

        bridge.PPPPMsgNotify("VSTA-000101", BridgeService.MSG_CONNECTION_STATUS, BridgeService.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("摄像头连接失败,确定退出视频监控吗？", shadowOf(dialog).getMessage().toString());
        // The positive button confirms leaving, and the video screen finishes.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isFinishing());
    }

    @Test
    public void fewCamerasShowAsOneListManyGroupedByDealerAndShopAndNoneAsANotice() {
        // One dealer with 2 shops of 4 cameras each shows all 8 as a flat list in layout1.
        InspectShopMainActivity few = open(InspectShopMainActivity.class, listIntent(dealer("Big SHOP Ltd", 2, 4)));
        assertEquals(View.VISIBLE, few.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.GONE, few.findViewById(R.id.layout2).getVisibility());
        assertEquals(8, ((ListView) few.findViewById(R.id.listview)).getCount());

        InspectShopMainActivity many = open(InspectShopMainActivity.class,
                listIntent(dealer("Big SHOP Ltd", 2, 4), dealer("Corner Store", 1, 2)));
        assertEquals(View.GONE, many.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.VISIBLE, many.findViewById(R.id.layout2).getVisibility());
        ExpandableListView grouped = many.findViewById(R.id.expendlistview);
        ExpandableListAdapter dealers = grouped.getExpandableListAdapter();
        assertEquals(2, dealers.getGroupCount());
        assertEquals(2, dealers.getChildrenCount(0));
        // Child 1 of group 0 is the dealer's second shop, whose grid holds its 4 cameras.
        GridView shop = dealers.getChildView(0, 1, false, null, grouped).findViewById(R.id.shop_cameras);
        assertEquals(4, shop.getCount());
        shop.performItemClick(null, 3, 3);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The title extra joins the dealer name and the shop name with a hyphen, and the shop's
        // whole camera list, 4 items, goes along in "extra".
        assertEquals("Big SHOP Ltd-Big SHOP Ltd shop 2", opened.getStringExtra("obj"));
        assertEquals(4, opened.getParcelableArrayListExtra("extra").size());

        open(InspectShopMainActivity.class, listIntent(dealer("Empty", 2, 0)));
        // Shops with no cameras at all give the 没有可查看的摄像头 toast.
        assertEquals("没有可查看的摄像头", toast());
    }

    @Test
    public void theDealerFilterKeepsDealersWhoseNameHoldsTheTextInAnyCase() {
        InspectShopMainActivity main = open(InspectShopMainActivity.class,
                listIntent(dealer("Big SHOP Ltd", 2, 4), dealer("Corner Store", 1, 2), dealer("a.b", 1, 1)));
        ExpandableListView grouped = main.findViewById(R.id.expendlistview);
        TextView search = main.findViewById(R.id.search_edit);
        // Matching ignores case, so "shop" finds "Big SHOP Ltd".
        search.setText("shop");
        assertEquals(1, grouped.getExpandableListAdapter().getGroupCount());
        assertEquals("Big SHOP Ltd", texts(grouped.getExpandableListAdapter().getGroupView(0, false, null, grouped)).trim());
        search.setText(".");
        // "." is matched as plain text, so only "a.b" is kept; read as a regular expression it
        // would match all three.
        assertEquals("the text is no pattern", 1, grouped.getExpandableListAdapter().getGroupCount());
        search.setText("");
        // Empty text brings back every dealer.
        assertEquals(3, grouped.getExpandableListAdapter().getGroupCount());

        // a user with no dealers: the filter shows none
        InspectShopMainActivity none = open(InspectShopMainActivity.class, listIntent());
        ((TextView) none.findViewById(R.id.search_edit)).setText("shop");
        // With an empty rows array the filter has no groups to show.
        assertEquals(0, ((ExpandableListView) none.findViewById(R.id.expendlistview)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void theAudioBufferQueuesWholeFramesOldestFirstAndDropsTheRest() {
        AudioBuffer buffer = new AudioBuffer();
        // Accepted frames carry the start code and a length no greater than their data, so 4 of 4
        // bytes and 2 of 4 bytes both pass.
        AudioFrame first = frame(AudioFrameHeader.START_CODE, 4, new byte[4]);
        AudioFrame second = frame(AudioFrameHeader.START_CODE, 2, new byte[4]);
        assertTrue(buffer.addData(first));
        assertTrue(buffer.addData(second));
        // A wrong start code, a length of 5 over 4 bytes and null data are all rejected and never
        // enter the queue.
        assertFalse("no start code", buffer.addData(frame(0, 2, new byte[4])));
        assertFalse("longer than its data", buffer.addData(frame(AudioFrameHeader.START_CODE, 5, new byte[4])));
        assertFalse("no data", buffer.addData(frame(AudioFrameHeader.START_CODE, 0, null)));
        // Frames come out in the order they went in, and an empty buffer returns null.
        assertEquals(first, buffer.getData());
        assertEquals(second, buffer.getData());
        assertNull(buffer.getData());

        buffer.addData(first);
        // clear drops frames still queued.
        buffer.clear();
        assertNull(buffer.getData());
    }

    private static AudioFrame frame(int startCode, int length, byte[] data) {
        AudioFrame frame = new AudioFrame();
        frame.head = new AudioFrameHeader();
        frame.head.startCode = startCode;
        frame.head.length = length;
        frame.data = data;
        return frame;
    }

    /** A dealer whose shops each hold that many cameras. */
    private static Map<String, Object> dealer(String name, int shops, int camerasEach) {
        List<Object> shopList = new ArrayList<>();
        for (int s = 1; s <= shops; s++) {
            List<Object> macs = new ArrayList<>();
            for (int c = 1; c <= camerasEach; c++) {
                // Each sn runs the name, shop number and camera number together: dealer "Corner
                // Store", shop 1, camera 2 gives "Corner Store12". Map.of rejects null values, so
                // name must not be null.
                macs.add(Map.of("sn", name + s + c, "snName", "camera " + c, "name", "admin", "pswd", "1"));
            }
            shopList.add(Map.of("shopName", name + " shop " + s, "macs", macs));
        }
        return Map.of("dealerName", name, "shops", shopList);
    }

    @SafeVarargs
    private static Intent listIntent(Map<String, Object>... dealers) {
        return new Intent(RuntimeEnvironment.getApplication(), InspectShopMainActivity.class)
                .putExtra("cameraList", JSON.toJSONString(Map.of("code", 121000, "rows", dealers)));
    }

    private static Intent cameraIntent(String sn) {
        com.cydelin.android.inspectshop.entity.MacsEntity camera = new com.cydelin.android.inspectshop.entity.MacsEntity();
        camera.setSn(sn);
        camera.setSnName("收银台");
        camera.setName("admin");
        camera.setPswd("888888");
        return new Intent(RuntimeEnvironment.getApplication(), InspectShopVideoActivity.class)
                .putExtra("obj", "小美服饰连锁-天河店").putExtra("macsEntity", (android.os.Parcelable) camera);
    }
}
