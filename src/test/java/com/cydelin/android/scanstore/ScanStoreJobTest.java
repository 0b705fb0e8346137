/*
 * Walks the store survey feature end to end against the stub server. A store is entered with its
 * details and a picture, kept as unsynced, uploaded, and then read back from the synced list.
 * Other tests cover the form's checks and the location it records, changing an unsynced store, a
 * failed and then repeated upload, and the synced list's paging. The helpers open the feature from
 * the explore tab, fill the form with valid values, attach a generated picture through the gallery
 * path, and hand an intent back to the main screen. The main screen stays one instance through a
 * test, and backTo delivers each start aimed at it, so its counters can be checked again.
 */
package com.cydelin.android.scanstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import com.cydelin.android.JobTest;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.scanstore.ui.InputStoreInfoActivity;
import com.cydelin.android.scanstore.ui.InputStorePicActivity;
import com.cydelin.android.scanstore.ui.ScanStoreActivity;
import com.cydelin.android.scanstore.ui.SyncStoreDetailActivity;
import com.cydelin.android.scanstore.ui.SyncStoreListActivity;
import com.cydelin.android.scanstore.ui.UnSyncStoreDetailActivity;
import com.cydelin.android.scanstore.ui.UnSyncStoreListActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.explore.ui.SeekAppActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Job 24: a surveyor enters a store with its pictures, uploads it and finds it among the uploaded ones. */
public class ScanStoreJobTest extends JobTest {

    @Test
    public void anEnteredStoreIsKeptUnsyncedThenUploadedAndShownInTheSyncedList() throws IOException {
        logIn(PHONE, PASSWORD);
        ScanStoreActivity main = openScanStore();
        // The main screen's counters start at zero stores in all and zero unsynced.
        assertTrue(await(() -> texts(main.getWindow().getDecorView()).contains("全部门店\n0家\n未同步门店\n0家")));

        click(main, R.id.act_main_entry_btn);
        InputStoreInfoActivity info = next(InputStoreInfoActivity.class);
        fillStore(info, "天河小卖部", "13912345678");
        // Next carries the form over to the picture screen.
        click(info, R.id.act_inputstoreinfo_next_btn);

        InputStorePicActivity pics = next(InputStorePicActivity.class);
        addPicture(pics, picture("front.jpg"));
        // Saving keeps the store locally and opens the unsynced list.
        click(pics, R.id.act_inputstorepic_save_btn);

        UnSyncStoreListActivity unsynced = next(UnSyncStoreListActivity.class);
        assertTrue(texts(unsynced.getWindow().getDecorView()).contains("天河小卖部\n天河路1号"));
        // Leaving the list starts the main screen again, and backTo consumes and delivers that
        // start.
        click(unsynced, R.id.titlebar_left);
        backTo(main);
        assertTrue(await(() -> texts(main.getWindow().getDecorView()).contains("全部门店\n0家\n未同步门店\n1家")));

        ((ListView) main.findViewById(R.id.act_main_listview)).performItemClick(null, 1, 1);
        // Row 1 of the main list opens the unsynced stores, and row 0 opens the synced ones.
        ListView rows = next(UnSyncStoreListActivity.class).findViewById(R.id.act_storelist_listview);
        // The header count is the adapter position of the first store.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        UnSyncStoreDetailActivity detail = next(UnSyncStoreDetailActivity.class);
        // Shows name and address, then manager and phone, then the category fillStore picked, with
        // empty lines between the groups.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("天河小卖部\n天河路1号\n\n张三\n13912345678\n\n便利店"));
        click(detail, R.id.act_storedetail_syn_btn);
        // The upload runs off the test thread, so the unsynced count is polled.
        assertTrue(await(() -> app().getUploadManager().getUnsyncCount() == 0));

        ((ListView) main.findViewById(R.id.act_main_listview)).performItemClick(null, 0, 0);
        // Row 0 of the main list opens the synced stores.
        SyncStoreListActivity synced = next(SyncStoreListActivity.class);
        ListView list = synced.findViewById(R.id.act_storelist_listview);
        // The adapter also counts headers and footers, so this means exactly one store.
        assertTrue(await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        SyncStoreDetailActivity shown = next(SyncStoreDetailActivity.class);
        assertTrue(texts(shown.getWindow().getDecorView()).contains("天河小卖部\n天河路1号\n\n张三\n13912345678\n\n便利店"));
        // One picture was attached, so the container holds one view.
        assertEquals(1, ((ViewGroup) shown.findViewById(R.id.act_storedetail_pic_container)).getChildCount());
    }

    @Test
    public void theStoreFormRefusesWhatIsMissingOrWrongAndKeepsTheFixOrZeroWithoutOne() {
        logIn(PHONE, PASSWORD);
        LocationClient.setLocation(new BDLocation(23.14, 113.33, "广东省", "广州市", "天河区", "天河路2号"));
        ScanStoreActivity main = open(ScanStoreActivity.class);
        // The categories must arrive before the form opens, or the spinner has none to select.
        assertTrue(await(() -> !app().getBusinessCategoryJson().isEmpty()));
        click(main, R.id.act_main_entry_btn);
        InputStoreInfoActivity info = next(InputStoreInfoActivity.class);
        // Idling the main looper lets the location callback fill the point and address fields.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东省广州市天河区天河路2号", textOf(info, R.id.act_inputStoreInfo_poi));
        assertEquals("广东省广州市天河区天河路2号", textOf(info, R.id.act_inputStoreInfo_addr));
        // With the address cleared, the form is incomplete.
        type(info, R.id.act_inputStoreInfo_addr, "");
        click(info, R.id.act_inputstoreinfo_next_btn);
        assertEquals("请填写完整信息", toast());
        // The checks come in order: completeness, category, mobile number, then fixed number, so
        // each toast appears only once the earlier fields pass. Position 0 of the category spinner
        // counts as no category.
        fillStore(info, "天河小卖部", "12345");
        ((Spinner) info.findViewById(R.id.act_inputStoreInfo_category)).setSelection(0);
        click(info, R.id.act_inputstoreinfo_next_btn);
        assertEquals("经营行业必选，请选择", toast());
        ((Spinner) info.findViewById(R.id.act_inputStoreInfo_category)).setSelection(1);
        click(info, R.id.act_inputstoreinfo_next_btn);
        assertEquals("手机号码格式不正确", toast());
        type(info, R.id.act_inputStoreInfo_phone, "13912345678");
        // "12-3" fails the fixed-number check, and "020-88880001" passes it.
        type(info, R.id.act_inputStoreInfo_fixNumber, "12-3");
        click(info, R.id.act_inputstoreinfo_next_btn);
        assertEquals("固定号码输入有误", toast());
        type(info, R.id.act_inputStoreInfo_fixNumber, "020-88880001");
        click(info, R.id.act_inputstoreinfo_next_btn);
        // The form hands the store to the picture screen as the storeEntity parcelable.
        StoreEntity store = next(InputStorePicActivity.class).getIntent().getParcelableExtra("storeEntity");
        // Latitude and longitude come from the fix; category position 1 and the first option of
        // each group all come out as 1.
        assertEquals("23.14 113.33 1 1 1", store.getLatitude() + " " + store.getLongitude() + " " + store.getStoreCategory()
                + " " + store.getStoreEnvironment() + " " + store.getStoreSaleModel());

        LocationClient.setLocation(null);
        InputStoreInfoActivity unlocated = open(InputStoreInfoActivity.class);
        // Thirteen seconds of main-looper time pass without a fix, after which the point field
        // says no location was found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals("无法获取位置信息", textOf(unlocated, R.id.act_inputStoreInfo_poi));
        fillStore(unlocated, "越秀小卖部", "13912345678");
        click(unlocated, R.id.act_inputstoreinfo_next_btn);
        store = next(InputStorePicActivity.class).getIntent().getParcelableExtra("storeEntity");
        // Without a fix, the store is kept at latitude 0 and longitude 0.
        assertEquals("0 0", store.getLatitude() + " " + store.getLongitude());
    }

    @Test
    public void anUnsyncedStoreIsChangedInPlaceAndAFailedUploadKeepsItUntilTheSyncButtonUploadsIt() throws IOException {
        logIn(PHONE, PASSWORD);
        ScanStoreActivity main = openScanStore();
        // The sync button stays hidden while nothing is unsynced.
        assertEquals(View.GONE, main.findViewById(R.id.act_main_syn_btn_layout).getVisibility());
        click(main, R.id.act_main_entry_btn);
        InputStoreInfoActivity info = next(InputStoreInfoActivity.class);
        fillStore(info, "天河小卖部", "13912345678");
        ((RadioGroup) info.findViewById(R.id.radiogroup_sale_type)).getChildAt(2).performClick();
        // The sale type checked just above is the third option, 零售兼批发, and the change form shows
        // it checked again.
        click(info, R.id.act_inputstoreinfo_next_btn);
        InputStorePicActivity pics = next(InputStorePicActivity.class);
        addPicture(pics, picture("front.jpg"));
        click(pics, R.id.act_inputstorepic_save_btn);
        // This is the only unsynced store, and its uid opens its detail screen directly.
        String uid = app().getUploadManager().getUnsyncStores().get(0).getUid();

        UnSyncStoreDetailActivity detail = open(UnSyncStoreDetailActivity.class,
                new Intent(app(), UnSyncStoreDetailActivity.class).putExtra("storeUid", uid));
        click(detail, R.id.act_storedetail_modify_btn);
        InputStoreInfoActivity modify = next(InputStoreInfoActivity.class);
        // The change form is titled for changing and comes back filled with the name, category and
        // sale type chosen earlier.
        assertEquals("修改门店信息 天河小卖部 便利店 true", textOf(modify, R.id.titlebar_title) + " "
                + textOf(modify, R.id.act_inputStoreInfo_name) + " "
                + ((Spinner) modify.findViewById(R.id.act_inputStoreInfo_category)).getSelectedItem() + " "
                + ((CompoundButton) withText(modify.findViewById(R.id.radiogroup_sale_type), "零售兼批发")).isChecked());
        type(modify, R.id.act_inputStoreInfo_name, "天河便利店");
        click(modify, R.id.act_inputstoreinfo_next_btn);
        InputStorePicActivity morePics = next(InputStorePicActivity.class);
        // The grid holds one picture plus the add tile that addPicture takes as the last item.
        assertEquals(2, ((AdapterView<?>) morePics.findViewById(R.id.act_inputstorepic_gridview)).getCount());
        click(morePics, R.id.act_inputstorepic_save_btn);
        // Still one store, now renamed, so the change replaced it rather than adding another.
        assertEquals("[天河便利店]", names(app().getUploadManager().getUnsyncStores()));
        // With an unsynced store, the main screen shows its sync button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.act_main_syn_btn_layout).getVisibility());

        // With the server down the upload fails, and the store stays unsynced.
        StubServer.stop();
        click(main, R.id.act_main_syn_btn);
        next(UnSyncStoreListActivity.class);
        // other calls to the stopped server toast their own failures too
        assertTrue(await(() -> org.robolectric.shadows.ShadowToast.showedToast("天河便利店上传失败")));
        assertEquals(1, app().getUploadManager().getUnsyncCount());

        StubServer.start();
        // The same button, with the server back, uploads the store; the list empties and the
        // button hides.
        click(main, R.id.act_main_syn_btn);
        UnSyncStoreListActivity list = next(UnSyncStoreListActivity.class);
        assertTrue(await(() -> app().getUploadManager().getUnsyncCount() == 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.act_storelist_empty_tip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.act_main_syn_btn_layout).getVisibility());
        // Going back from the list also restarts the main screen.
        list.onBackPressed();
        backTo(main);
        // Now there is one store in all and none unsynced.
        assertTrue(await(() -> texts(main.getWindow().getDecorView()).contains("全部门店\n1家\n未同步门店\n0家")));
    }

    /** The screen started is the main screen, which comes back to the front with that intent. */
    private static void backTo(Activity main) {
        // getNextStartedActivity takes the intent off the queue, so later checks do not see it
        // again.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main.getClass().getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the intent is delivered to the existing instance
        // by hand.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
    }

    @Test
    public void theSyncedListShowsTheSurveyorsStoresAPageAtATimeOrATipWhenThereIsNone() {
        logIn(PHONE, PASSWORD);
        // The first user has uploaded nothing, so the empty tip shows.
        SyncStoreListActivity none = open(SyncStoreListActivity.class);
        assertTrue(await(() -> none.findViewById(R.id.act_storelist_empty_tip).getVisibility() == View.VISIBLE));
        assertEquals("暂无已经上传的店铺", textOf(none, R.id.act_storelist_empty_tip));

        logIn("13800000002", PASSWORD);
        // The second user's business id must be in place before the list opens.
        assertTrue(await(() -> app().getBusinessId() == 10002));
        SyncStoreListActivity list = open(SyncStoreListActivity.class);
        ListView rows = list.findViewById(R.id.act_storelist_listview);
        // The adapter count includes the header and the footer, and the footer shows while more
        // pages remain.
        assertTrue(await(() -> rows.getAdapter().getCount() == 12));
        assertEquals(View.GONE, list.findViewById(R.id.act_storelist_empty_tip).getVisibility());
        assertEquals(View.VISIBLE, footer(rows).getVisibility());
        list.loadNextPage();
        // The next page adds one row; item 11 is a store, and the footer hides when nothing is
        // left to load.
        assertTrue(await(() -> rows.getAdapter().getCount() == 13));
        assertEquals("南山便利店11号", ((StoreEntity) rows.getAdapter().getItem(11)).getStoreName());
        assertEquals(View.GONE, footer(rows).getVisibility());
    }

    private static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Gives the names in list order as List.toString prints them, for example [天河便利店].
     */
    private static String names(List<StoreEntity> stores) {
        List<String> names = new ArrayList<>();
        for (StoreEntity store : stores) names.add(store.getStoreName());
        return names.toString();
    }

    /** Login done: Explore, more apps, the scan store's start button. */
    static ScanStoreActivity openScanStore() {
        // The scan store is reached through the more-apps entry of the explore tab.
        openExploreEntry("发现更多");
        SeekAppActivity apps = awaitNext(SeekAppActivity.class);
        ListView list = apps.findViewById(R.id.listview);
        // The app list loads asynchronously, so its row is awaited first.
        assertTrue(await(() -> texts(list).contains("门店采集")));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("门店采集")) {
                // Clicks the start button of each row that names the app.
                withText(list.getChildAt(i), "启动").performClick();
            }
        }
        ScanStoreActivity main = next(ScanStoreActivity.class);
        // The categories are awaited here so callers can open the form at once.
        assertTrue(await(() -> !app().getBusinessCategoryJson().isEmpty()));
        return main;
    }

    /** The required fields, the first category and the first option of each group. */
    static void fillStore(InputStoreInfoActivity info, String name, String phone) {
        type(info, R.id.act_inputStoreInfo_name, name);
        // The address is typed over whatever the fix filled in.
        type(info, R.id.act_inputStoreInfo_addr, "天河路1号");
        type(info, R.id.act_inputStoreInfo_managerName, "张三");
        type(info, R.id.act_inputStoreInfo_phone, phone);
        ((Spinner) info.findViewById(R.id.act_inputStoreInfo_category)).setSelection(1);
        // Category position 1 is used because position 0 is refused as no category; each group
        // gets its first choice, which the stored entity shows as 1.
        for (int id : new int[] {R.id.radiogroup_around_level, R.id.radiogroup_store_style, R.id.radiogroup_sale_type}) {
            ((RadioGroup) info.findViewById(id)).getChildAt(0).performClick();
        }
    }

    /** The add tile, the gallery, and the picked file. */
    static void addPicture(Activity screen, File file) {
        AdapterView<?> grid = screen.findViewById(R.id.act_inputstorepic_gridview);
        // The last item of the grid is the add tile.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        // Idling lets the choice dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the dialog starts the pick for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The pick is answered with the file's uri, as a gallery would return it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static File picture(String name) throws IOException {
        // Writes a black 8 by 6 JPEG with the desktop image classes, since the test runs on the
        // JVM.
        File file = new File(app().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
