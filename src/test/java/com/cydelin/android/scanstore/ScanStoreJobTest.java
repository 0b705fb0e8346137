package com.cydelin.android.scanstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cydelin.android.JobTest;
import com.cydelin.android.scanstore.ui.InputStoreInfoActivity;
import com.cydelin.android.scanstore.ui.InputStorePicActivity;
import com.cydelin.android.scanstore.ui.ScanStoreActivity;
import com.cydelin.android.scanstore.ui.SyncStoreDetailActivity;
import com.cydelin.android.scanstore.ui.SyncStoreListActivity;
import com.cydelin.android.scanstore.ui.UnSyncStoreDetailActivity;
import com.cydelin.android.scanstore.ui.UnSyncStoreListActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.explore.ui.SeekAppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

/** Job 24: a surveyor enters a store with its pictures, uploads it and finds it among the uploaded ones. */
public class ScanStoreJobTest extends JobTest {

    @Test
    public void anEnteredStoreIsKeptUnsyncedThenUploadedAndShownInTheSyncedList() throws IOException {
        logIn(PHONE, PASSWORD);
        ScanStoreActivity main = openScanStore();
        assertTrue(await(() -> texts(main.getWindow().getDecorView()).contains("全部门店\n0家\n未同步门店\n0家")));

        click(main, R.id.act_main_entry_btn);
        InputStoreInfoActivity info = next(InputStoreInfoActivity.class);
        fillStore(info, "天河小卖部", "13912345678");
        click(info, R.id.act_inputstoreinfo_next_btn);

        InputStorePicActivity pics = next(InputStorePicActivity.class);
        addPicture(pics, picture("front.jpg"));
        click(pics, R.id.act_inputstorepic_save_btn);

        UnSyncStoreListActivity unsynced = next(UnSyncStoreListActivity.class);
        ListView rows = unsynced.findViewById(R.id.act_storelist_listview);
        assertTrue(texts(unsynced.getWindow().getDecorView()).contains("天河小卖部\n天河路1号"));
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        UnSyncStoreDetailActivity detail = next(UnSyncStoreDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("天河小卖部\n天河路1号\n\n张三\n13912345678\n\n便利店"));
        click(detail, R.id.act_storedetail_syn_btn);
        assertTrue(await(() -> app().getUploadManager().getUnsyncCount() == 0));

        ((ListView) main.findViewById(R.id.act_main_listview)).performItemClick(null, 0, 0);
        SyncStoreListActivity synced = next(SyncStoreListActivity.class);
        ListView list = synced.findViewById(R.id.act_storelist_listview);
        assertTrue(await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        SyncStoreDetailActivity shown = next(SyncStoreDetailActivity.class);
        assertTrue(texts(shown.getWindow().getDecorView()).contains("天河小卖部\n天河路1号\n\n张三\n13912345678\n\n便利店"));
        assertEquals(1, ((android.view.ViewGroup) shown.findViewById(R.id.act_storedetail_pic_container)).getChildCount());
    }

    /** Login done: Explore, more apps, the scan store's start button. */
    static ScanStoreActivity openScanStore() {
        openExploreEntry("发现更多");
        SeekAppActivity apps = awaitNext(SeekAppActivity.class);
        ListView list = apps.findViewById(R.id.listview);
        assertTrue(await(() -> texts(list).contains("门店采集")));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("门店采集")) {
                withText(list.getChildAt(i), "启动").performClick();
            }
        }
        return next(ScanStoreActivity.class);
    }

    /** The required fields, the first category and the first option of each group. */
    static void fillStore(InputStoreInfoActivity info, String name, String phone) {
        type(info, R.id.act_inputStoreInfo_name, name);
        type(info, R.id.act_inputStoreInfo_addr, "天河路1号");
        type(info, R.id.act_inputStoreInfo_managerName, "张三");
        type(info, R.id.act_inputStoreInfo_phone, phone);
        ((Spinner) info.findViewById(R.id.act_inputStoreInfo_category)).setSelection(1);
        for (int id : new int[] {R.id.radiogroup_around_level, R.id.radiogroup_store_style, R.id.radiogroup_sale_type}) {
            ((RadioGroup) info.findViewById(id)).getChildAt(0).performClick();
        }
    }

    /** The add tile, the gallery, and the picked file. */
    static void addPicture(Activity screen, File file) {
        AdapterView<?> grid = screen.findViewById(R.id.act_inputstorepic_gridview);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static File picture(String name) throws IOException {
        File file = new File(app().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
