/*
 * Tests the home tab's product list and categories, the ad banner that opens a product page, and
 * that the last loaded list stays shown after StubServer stops. Each test logs in and opens
 * MainActivity, then polls the window's texts until the server's answers have arrived.
 */
package com.cydelin.android.yg.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.wshop.ui.WShopProductDetailActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.shopping.ui.ProductFilterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job 5: browse products and ads. */
public class ShoppingJobTest extends JobTest {

    @Test
    public void productsShowAndACategoryFiltersThem() {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        View home = main.getWindow().getDecorView();
        assertTrue(await(() -> texts(home).contains("碎花连衣裙") && texts(home).contains("男装")));

        click(main, R.id.category2);
        ProductFilterActivity filter = next(ProductFilterActivity.class);
        View pages = filter.findViewById(R.id.act_main_fragment);
        // category2's filter page must show only that category's two products, neither the home
        // page dress nor the shoe that belongs to another tab.
        assertTrue(await(() -> texts(pages).contains("牛仔夹克")));
        assertTrue(texts(pages).contains("商务衬衫"));
        assertFalse(texts(pages).contains("碎花连衣裙"));
        assertFalse(texts(pages).contains("跑步鞋"));
        // the next tab loads its own category
        ((ViewPager) pages).setCurrentItem(2);
        assertTrue(await(() -> texts(pages).contains("跑步鞋")));
    }

    @Test
    public void anAdOpensItsProduct() {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        View banner = main.findViewById(R.id.indicate_view);
        assertTrue(await(() -> banner.getVisibility() == View.VISIBLE));
        // The banner's first child is its ViewPager, which holds two ads.
        ViewGroup ads = (ViewGroup) ((ViewGroup) banner).getChildAt(0);
        assertEquals(2, ((ViewPager) ads).getAdapter().getCount());

        // The click is checked only by the intent it starts: WShopProductDetailActivity, with obj
        // and extra naming the product and its shop, the same extras used elsewhere to open a
        // product page.
        ads.getChildAt(0).performClick();
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WShopProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("prod0101000000000000000000000000", product.getStringExtra("obj"));
        assertEquals("shop0001", product.getStringExtra("extra"));
    }

    @Test
    public void theLastListShowsWhenTheServerCannotBeReached() {
        logIn(PHONE, PASSWORD);
        MainActivity first = open(MainActivity.class);
        assertTrue(await(() -> texts(first.getWindow().getDecorView()).contains("碎花连衣裙")));
        // The first open has loaded the list before the stop; the second open must show the
        // network error toast, keep that list and show no load-failure text.
        StubServer.stop();

        MainActivity main = open(MainActivity.class);
        assertTrue(await(() -> org.robolectric.shadows.ShadowToast.showedToast("网络异常，请稍后再试")));
        assertTrue(texts(main.getWindow().getDecorView()).contains("碎花连衣裙"));
        assertFalse(texts(main.getWindow().getDecorView()).contains("加载失败"));
    }
}
