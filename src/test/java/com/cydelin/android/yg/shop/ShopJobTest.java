/*
 * Tests the shop tab's nearby and followed pages, following from a nearby row or from the shop
 * page reached by scanning a code, unfollowing through the page's menu, and shop search by name.
 * StubServer's follows and friendRequests show what the server recorded, and MDao shows the local
 * copy. shops and tab find the WShopFragment and its child page fragments, returning null until
 * they exist, so await can keep polling them.
 */
package com.cydelin.android.yg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.wshop.ui.WShopHomeActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.shop.ui.SearchShopListActivity;
import com.cydelin.android.yg.shop.ui.ShopInfoActivity;
import com.cydelin.android.yg.shop.ui.WShopFragment;
import com.cydelin.android.yg.shopping.ui.ScanQCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StubServer;

/** Job 6: shops: nearby and followed, search, shop page, follow / unfollow. */
public class ShopJobTest extends JobTest {

    @Test
    public void followingANearbyShopShowsItInTheFollowedList() {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.act_main_tab_micro_app);
        // tab is null until the shop fragment and its child pages exist, so the null check lets
        // the await poll through the early, empty state.
        assertTrue(await(() -> tab(main, 0) != null && texts(tab(main, 0)).contains("潮男馆\n求关注")));
        assertTrue(texts(tab(main, 0)).contains("小美服饰\n求关注"));
        assertTrue(texts(tab(main, 0)).contains("2015-05-02\n夹克八折"));

        View row = withText(tab(main, 0), "潮男馆");
        while (row.getId() != R.id.shop_layout) row = (View) row.getParent();
        row.performClick();
        awaitNext(WShopHomeActivity.class);
        // Opening the shop from the nearby row recorded a follow of shop0002 for user0001.
        assertEquals(Collections.singletonList("shop0002"), StubServer.follows("user0001"));
        ((ViewPager) main.findViewById(R.id.act_main_fragment)).setCurrentItem(1);
        // Page 1 is the followed list; after the follow, both it and the nearby page show the shop
        // with the other label.
        assertTrue(await(() -> texts(tab(main, 1)).contains("潮男馆\n进去逛逛")));
        assertTrue(texts(tab(main, 0)).contains("潮男馆\n进去逛逛"));
    }

    @Test
    public void followAndUnfollowOnTheShopPage() {
        logIn(PHONE, PASSWORD);
        ScanQCodeActivity scan = open(ScanQCodeActivity.class);
        // handleDecode is fed the code text directly, without the camera; WS0002 leads to
        // shop0002, as the follow check below shows.
        scan.handleDecode("WS0002");
        ShopInfoActivity shop = awaitNext(ShopInfoActivity.class);
        assertTrue(await(() -> "关注".contentEquals(((TextView) shop.findViewById(R.id.attention_button)).getText())));
        click(shop, R.id.shop_newProduct_layout);
        // Until the shop is followed, its new products are refused with a toast.
        assertEquals("请先关注该店铺", toast());

        click(shop, R.id.attention_button);
        assertTrue(await(() -> "逛微店".contentEquals(((TextView) shop.findViewById(R.id.attention_button)).getText())));
        assertEquals(Collections.singletonList("shop0002"), StubServer.follows("user0001"));
        assertNotNull(new MDao(app()).findMShop("shop0002"));
        // the box "also add the owner as a friend" is ticked: a request went out with the follow
        assertEquals("user0002", StubServer.friendRequests().get(0).get("to"));

        // onRightClick opens the page menu as a popup; its btn_bottom is looked up with the ge
        // module's R, and clicking it unfollows and finishes the activity.
        shop.onRightClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(menu.findViewById(com.cydelin.android.ge.R.id.btn_bottom).performClick());
        assertTrue(await(shop::isFinishing));
        assertTrue(StubServer.follows("user0001").isEmpty());
        assertNull(new MDao(app()).findMShop("shop0002"));
    }

    @Test
    public void searchFindsShopsByName() {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.act_main_tab_micro_app);
        assertTrue(await(() -> tab(main, 0) != null));
        assertTrue(shops(main).getView().findViewById(R.id.titlebar_edit).performClick());
        SearchShopListActivity search = next(SearchShopListActivity.class);
        View results = search.findViewById(R.id.act_search_layout_list);

        // The first query matches one of the two shops and the second matches none, so the results
        // must switch to the no-data text and drop the earlier hit.
        type(search, R.id.act_search_edit, "潮男");
        assertTrue(await(() -> texts(results).contains("潮男馆")));
        assertFalse(texts(results).contains("小美服饰"));
        type(search, R.id.act_search_edit, "无此店");
        assertTrue(await(() -> texts(results).contains("没有找到相关数据")));
        assertFalse(texts(results).contains("潮男馆"));
    }

    private static Fragment shops(MainActivity main) {
        // Linear scan over the activity's fragments; returns null while the micro-app tab has not
        // added WShopFragment yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WShopFragment) return f;
        }
        return null;
    }

    /** The page of the shop tab: 0 nearby, 1 followed. */
    private static View tab(MainActivity main, int page) {
        Fragment shops = shops(main);
        // Child fragments are taken in order, 0 nearby and 1 followed; size() <= page returns null
        // when page 1 is asked for before it has been added.
        return shops == null || shops.getChildFragmentManager().getFragments().size() <= page ? null
                : shops.getChildFragmentManager().getFragments().get(page).getView();
    }
}
