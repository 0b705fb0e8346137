/*
 * Checks the explore tab and the code scanner: the tab's app list, its more-apps screen, and where
 * ScanQCodeActivity.handleDecode leads for each decoded code. Here the WS code opens a shop page,
 * the RS code a real shop's page, and an unknown shop code leaves the scanner open with a toast. A
 * user's link finishes the scanner and starts a screen carrying that contact.
 */
package com.cydelin.android.yg.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.explore.ui.SeekAppActivity;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.shop.ui.RealShopInfoActivity;
import com.cydelin.android.yg.shop.ui.ShopInfoActivity;
import com.cydelin.android.yg.shopping.ui.ScanQCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 19: explore: micro-apps, scan a shop's code. */
public class ExploreJobTest extends JobTest {

    @Test
    public void theAppListShowsAndAScannedShopCodeOpensThatShop() {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.act_main_tab_search);
        // The list exists only once the tab's content is shown, so the lookup waits for it.
        assertTrue(await(() -> main.findViewById(R.id.listview) != null));
        ListView apps = main.findViewById(R.id.listview);
        // The expected string is one whole row, its title, subtitle and tag joined by newlines.
        assertTrue(texts(apps).contains("扫一扫\n扫一扫二维码，关注好友/店铺\n偶遇"));

        clickRow(apps, "发现更多");
        SeekAppActivity more = awaitNext(SeekAppActivity.class);
        assertTrue(texts(more.getWindow().getDecorView()).contains("店铺助手\n随时管理你的微店\n下载\n品牌顾问"));

        clickRow(apps, "扫一扫");
        // The decoded text goes straight into handleDecode, with no camera involved.
        next(ScanQCodeActivity.class).handleDecode("WS0002");
        ShopInfoActivity shop = awaitNext(ShopInfoActivity.class);
        assertTrue(await(() -> texts(shop.getWindow().getDecorView()).contains("潮男馆\n账号：10002")));
    }

    @Test
    public void aRealShopsCodeOpensItsPageAndTheOwnerCanBeInvited() {
        logIn(PHONE, PASSWORD);
        open(ScanQCodeActivity.class).handleDecode("RS0001");
        RealShopInfoActivity shop = awaitNext(RealShopInfoActivity.class);
        assertTrue(texts(shop.getWindow().getDecorView()).contains("黄浦百货\n暂未开通微店"));
        click(shop, R.id.attention_button);
        assertTrue(await(() -> "邀请成功".equals(toast())));
    }

    @Test
    public void aPersonalCodeOpensThePersonAndAnUnknownCodeOpensNothing() {
        logIn(PHONE, PASSWORD);
        ScanQCodeActivity scan = open(ScanQCodeActivity.class);
        scan.handleDecode("WS9999");
        assertTrue(await(() -> "二维码对应店铺不存在！".equals(toast())));
        // An unknown code does not close the scanner, so the next decode below runs on the same
        // screen.
        assertFalse(scan.isFinishing());

        scan.handleDecode("http://127.0.0.1:18089/common/wg/10002");
        assertTrue(await(scan::isFinishing));
        // The started activity is read from the application's shadow, because the scanner itself
        // finishes.
        Intent person = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("阿强", ((MContact) person.getSerializableExtra("contact")).getName());
    }

    /**
     * Clicks the first laid-out child whose texts start with the given text. Its adapter position
     * is the first visible position plus the child index. Only laid-out children are searched, so
     * a row that is off screen ends in the AssertionError.
     */
    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).startsWith(text)) {
                // performItemClick returns true only when an item-click listener ran, so a row
                // with no listener fails here.
                assertTrue(list.performItemClick(row, list.getFirstVisiblePosition() + i, 0));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
