/*
 * Drives screens against the local stub server and checks, through Robolectric's WebView shadow,
 * the address each web page loaded. Whole addresses are compared where every part is fixed, and
 * only prefix and suffix where the middle holds values the test does not pin down.
 */
package com.cydelin.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.wshop.ui.WShopHomeActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.login.ui.TelRegisterActivity;
import com.cydelin.android.yg.webview.XWebviewActivity;

import org.junit.Test;

/** Job 20: the web pages (cart, order detail, shop news, rules) load the address built for them. */
public class WebPagesJobTest extends JobTest {

    /**
     * Every expected address starts with exactly this scheme, host and port.
     */
    private static final String SERVER = "http://127.0.0.1:18089";

    @Test
    public void theShopsCartNewsAndAnOrderLoadTheirPages() {
        logIn(PHONE, PASSWORD);
        // The "obj" extra names the shop to show; the news address below expects the same shop0002
        // as its wshopId.
        WShopHomeActivity shop = open(WShopHomeActivity.class, new Intent(app(), WShopHomeActivity.class).putExtra("obj", "shop0002"));
        // The clicks below run only after the shop's info block is visible.
        assertTrue(await(() -> shop.findViewById(R.id.shopInfo_layout).getVisibility() == View.VISIBLE));

        click(shop, R.id.titlebar_right);
        XWebviewActivity cart = next(XWebviewActivity.class);
        assertEquals(SERVER + "/wshop/shoping_cart?buyUserId=user0001&isHeader=true", loaded(cart));

        click(shop, R.id.active_layout);
        XWebviewActivity news = next(XWebviewActivity.class);
        // The message argument prints the actual URL when the prefix check fails.
        assertTrue(loaded(news), loaded(news).startsWith(SERVER + "/wshop/helper/wshop/viewNewsList?wshopId=shop0002&userId=user0001&"));
        assertTrue(loaded(news).endsWith("&isHeader=true"));

        // a page's link to an order, through the app's bridge
        cart.previewOrderDetail("order1");
        // The bridge call finishes the cart page, and the test waits for that before next(...)
        // takes the order page.
        await(() -> cart.isFinishing());
        XWebviewActivity order = next(XWebviewActivity.class);
        // The deviceToken value is left unchecked; only the address up to it is fixed.
        assertTrue(loaded(order), loaded(order).startsWith(SERVER + "/wshop/order/detail?buyUserId=user0001&orderId=order1&deviceToken="));
    }

    @Test
    public void theRulesOpenWithTheirTitleFromRegistering() {
        TelRegisterActivity register = open(TelRegisterActivity.class);
        click(register, R.id.tv_rule);
        XWebviewActivity rules = next(XWebviewActivity.class);
        assertEquals(SERVER + "/agreement.html?isHeader=true", loaded(rules));
        assertTrue(texts(rules.findViewById(R.id.titlebar)).contains(register.getString(R.string.gg_rule_keyword)));
    }

    @Test
    public void aPageWithoutAnAddressSaysSoAndCloses() {
        WebViewActivity page = open(WebViewActivity.class);
        // Opened with no address, the page shows this toast and finishes, with no login needed.
        assertEquals("无效链接", toast());
        assertTrue(page.isFinishing());
    }

    private static String loaded(Activity page) {
        // Reads the WebView under id 100 and returns the last URL given to it, as the Robolectric
        // shadow records it.
        return shadowOf((WebView) page.findViewById(100)).getLastLoadedUrl();
    }
}
