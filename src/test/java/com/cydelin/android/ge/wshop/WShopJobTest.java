/*
 * Drives the shop home screen end to end under Robolectric. Each test logs in, opens a shop's home
 * by its id, and follows taps into the map, the shop info page, the category filter, the in-shop
 * search and a product page, checking what each screen shows or loads. The filter round trip is
 * replayed by returnResult, because the closed filter's result must reach the home screen before
 * the home list narrows. loaded reads the URL a product page's WebView last received.
 */
package com.cydelin.android.ge.wshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.wshop.ui.WShopHomeActivity;
import com.cydelin.android.ge.wshop.ui.WShopProductDetailActivity;
import com.cydelin.android.ge.wshop.ui.WShopProductFilterActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.shop.ui.SearchProductListActivity;
import com.cydelin.android.yg.shopping.ui.ShoppingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 7: the micro-shop's home, its categories, search and product page. */
public class WShopJobTest extends JobTest {

    /**
     * Logs in first, then opens the home screen with the shop id in the "obj" extra, so each test
     * that starts here is already signed in.
     */
    private static WShopHomeActivity shop(String shopId) {
        logIn(PHONE, PASSWORD);
        return open(WShopHomeActivity.class, new Intent(app(), WShopHomeActivity.class).putExtra("obj", shopId));
    }

    @Test
    public void theShopsProductsShowAFilterNarrowsThemAndOneOpensItsPage() {
        WShopHomeActivity home = shop("shop0002");
        View list = home.findViewById(R.id.mListView);
        // Only this first check waits; the checks after it read the same list, which by then holds
        // the shop's products. 碎花连衣裙 is in the catalogue, since the shopping-tab search finds it,
        // so its absence shows the list keeps to this shop.
        assertTrue(await(() -> texts(list).contains("商务衬衫")));
        assertTrue(texts(list).contains("潮男馆") && texts(list).contains("牛仔夹克"));
        assertFalse(texts(list).contains("碎花连衣裙"));
        click(home, R.id.shop_address);
        assertEquals("南山区南山大道1号", next(com.cydelin.android.ge.message.ui.MapActivity.class).getIntent().getStringExtra("obj"));
        click(home, R.id.shop_layout);
        View info = next(com.cydelin.android.yg.shop.ui.ShopInfoActivity.class).getWindow().getDecorView();
        assertTrue(await(() -> texts(info).contains("潮男馆")));

        click(home, R.id.classify);
        WShopProductFilterActivity filter = next(WShopProductFilterActivity.class);
        assertTrue(await(() -> texts(filter.findViewById(android.R.id.content)).contains("夹克")));
        withText(filter.findViewById(android.R.id.content), "夹克").performClick();
        returnResult(home, filter);
        // The filter's result narrows the list: the shirt leaves and the jacket stays.
        assertTrue(await(() -> !texts(list).contains("商务衬衫")));
        assertTrue(texts(list).contains("牛仔夹克"));

        // findViewById returns the first match in the list's view tree, so this taps the first
        // product cell; with the jacket filter on, that opens prod0202.
        list.findViewById(R.id.contentLayout1).performClick();
        WShopProductDetailActivity product = next(WShopProductDetailActivity.class);
        // The URL is compared whole, so a change to the host or to the order of the segments after
        // detailProduct fails here.
        assertEquals("http://127.0.0.1:18089/common/detailProduct/prod0202000000000000000000000000/user0001/shop0002", loaded(product));
    }

    @Test
    public void searchInAShopFindsItsProductsByName() {
        WShopHomeActivity home = shop("shop0002");
        assertTrue(await(() -> texts(home.findViewById(R.id.mListView)).contains("商务衬衫")));
        click(home, R.id.titlebar_edit);
        SearchProductListActivity search = next(SearchProductListActivity.class);
        type(search, R.id.act_search_edit, "衬衫");
        View list = search.findViewById(R.id.mListView);
        assertTrue(await(() -> texts(list).contains("商务衬衫")));
        assertFalse(texts(list).contains("牛仔夹克"));

        type(search, R.id.act_search_edit, "连衣裙");
        // The search covers only this shop's products: 连衣裙 exists in another shop, yet here it
        // gives the not_find_data row.
        assertTrue(await(() -> texts(list).contains(search.getString(R.string.not_find_data))));
    }

    @Test
    public void searchFromTheShoppingTabFindsEveryShopsProducts() {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // performClick returns true only when a click listener is set, so the assert also
            // checks that the shopping tab's search bar is wired.
            if (tab instanceof ShoppingFragment) assertTrue(tab.getView().findViewById(R.id.titlebar_edit).performClick());
        }
        SearchProductListActivity search = next(SearchProductListActivity.class);
        type(search, R.id.act_search_edit, "连衣裙");
        View list = search.findViewById(R.id.mListView);
        assertTrue(await(() -> texts(list).contains("碎花连衣裙")));
        assertTrue(texts(list).contains("真丝连衣裙"));
        assertFalse(texts(list).contains("纯棉T恤"));
    }

    @Test
    public void anUnknownShopShowsTheServersMessage() {
        WShopHomeActivity home = shop("shop9999");
        // The toast carries the server's own message for the unknown id, and the list falls back
        // to its load_failed row.
        assertTrue(await(() -> "店铺不存在".equals(toast())));
        assertTrue(texts(home.findViewById(R.id.mListView)).contains(home.getString(R.string.load_failed)));
    }

    private static String loaded(Activity page) {
        // The view with id 100 is cast to WebView; its shadow gives the last URL loaded into it,
        // or null before any load.
        return shadowOf((WebView) page.findViewById(100)).getLastLoadedUrl();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // isFinishing is checked first, so a filter that did not close itself fails here instead
        // of passing on an empty result. receiveResult finds the request code of the intent the
        // caller started for a result, then calls the caller's onActivityResult with the finished
        // screen's result code and intent.
        ShadowActivity shadow = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
    }
}
