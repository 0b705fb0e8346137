/*
 * Exercises ordering end to end: productPage logs in and opens a product of shop0002, pick fills
 * the attribute popup, and OrderActivity's confirm places the order, which StubServer records so
 * tests can read back the stored fields. Pages shown in XWebviewActivity and OrderPaymentActivity
 * are read through loaded and pageVar, and the extracted script value is handed to the activity's
 * own method (placeOrder, alipay) as the page would hand it. Tests cover a cart order with a
 * failed payment, a price change during payment, cash on delivery, and refusals for a missing
 * size, a missing address and buying from one's own shop.
 */
package com.cydelin.android.yg.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.wshop.ui.WShopProductDetailActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.order.ui.CheckOrderPriceActivity;
import com.cydelin.android.yg.order.ui.OrderActivity;
import com.cydelin.android.yg.order.ui.OrderDoneActivity;
import com.cydelin.android.yg.webview.OrderPaymentActivity;
import com.cydelin.android.yg.webview.XWebviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Job 8: place an order from the product page and pay it through the Alipay stand-in. */
public class OrderJobTest extends JobTest {

    @Test
    public void anOrderFromTheCartIsStoredWithItsAddressAndPaymentAnswersUnpaid() throws Exception {
        WShopProductDetailActivity product = productPage(true);
        click(product, R.id.btn_addcart);
        pick("黑色", "L");
        assertTrue(await(() -> product.getString(R.string.toast_addcart_success).equals(toast())));

        click(product, R.id.btn_cart);
        XWebviewActivity cart = next(XWebviewActivity.class);
        // The cart page's items variable is passed to placeOrder as the page's script would pass
        // it, so the order carries the black / L choice made above.
        cart.placeOrder(pageVar(loaded(cart), "items"));
        OrderActivity order = awaitNext(OrderActivity.class);
        assertTrue(texts(order.findViewById(android.R.id.content)).contains("颜色:黑色；尺寸:L"));
        click(order, R.id.confirm);

        OrderPaymentActivity payment = awaitNext(OrderPaymentActivity.class);
        List<Map<String, Object>> orders = StubServer.orders();
        assertEquals(1, orders.size());
        assertEquals("张三", orders.get(0).get("shipName"));
        assertEquals("广东省深圳市南山区科技园1号", orders.get(0).get("shipAddress"));
        // items is a list of maps; its first entry is the single cart line added above.
        Map<?, ?> item = (Map<?, ?>) ((List<?>) orders.get(0).get("items")).get(0);
        assertEquals("prod0201000000000000000000000000", item.get("productId"));
        // The attributes are stored as a JSON array of one-key objects in the order they were
        // picked: colour first, then size.
        assertEquals("[{\"颜色\":\"黑色\"},{\"尺寸\":\"L\"}]", item.get("productAttrbute"));

        // The payment page's d variable goes to alipay; the failure toast and an orderState of 1
        // on the stored order are what the failed payment leaves.
        payment.alipay(pageVar(loaded(payment), "d"));
        assertTrue(await(() -> "支付失败".equals(toast())));
        assertEquals(1, ((Number) StubServer.orders().get(0).get("orderState")).intValue());
    }

    @Test
    public void aPriceChangedWhilePayingAsksToCheckIt() throws Exception {
        WShopProductDetailActivity product = productPage(true);
        click(product, R.id.btn_audiobuy);
        pick("红色", "M");
        OrderActivity order = awaitNext(OrderActivity.class);
        click(order, R.id.confirm);
        // As cashOnDeliveryShowsTheOrderAsPlaced checks, the first confirm starts no activity, so
        // a second one is needed to place the order.
        click(order, R.id.confirm);
        awaitNext(OrderPaymentActivity.class);

        Map<String, Object> placed = StubServer.orders().get(0);
        // Worked example: the order was placed at 159.00; the new 149.00 plus 5.00 gives 154.00,
        // which the check screen must show together with the order id.
        StubServer.changeOrderPrice((String) placed.get("refrenceId"), "149.00", "5.00");
        CheckOrderPriceActivity check = awaitNext(CheckOrderPriceActivity.class);
        String shown = texts(check.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains(placed.get("orderId") + "的价格") && shown.contains("从159.00元修改为154.00元"));
        click(check, R.id.continue_pay);
        OrderPaymentActivity payment = next(OrderPaymentActivity.class);
        // The new payment page's d holds an escaped script string, so the expected text has a
        // backslash before the quote; the fee is now 154.00.
        assertTrue(pageVar(loaded(payment), "d").contains("total_fee=\\\"154.00"));
    }

    @Test
    public void cashOnDeliveryShowsTheOrderAsPlaced() {
        WShopProductDetailActivity product = productPage(true);
        click(product, R.id.btn_audiobuy);
        pick("红色", "M");
        OrderActivity order = awaitNext(OrderActivity.class);
        order.findViewById(R.id.payment_sendhome).performClick();
        click(order, R.id.confirm);
        // the first confirm only suggests a voice remark about colour and size
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
        click(order, R.id.confirm);

        OrderDoneActivity done = awaitNext(OrderDoneActivity.class);
        Map<String, Object> stored = StubServer.orders().get(0);
        // paymentType 2 is what the stored order holds after payment_sendhome was chosen.
        assertEquals(2, ((Number) stored.get("paymentType")).intValue());
        String shown = texts(done.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains((String) stored.get("orderId")) && shown.contains("张三") && shown.contains("科技园1号"));
    }

    @Test
    public void anOrderNeedsASizeAnAddressAndAnotherShop() {
        WShopProductDetailActivity product = productPage(false);
        click(product, R.id.btn_audiobuy);
        // With no attribute given, pick only presses confirm, which must be refused with a toast
        // before any order screen opens.
        pick();
        assertTrue(await(() -> "请选择颜色尺码".equals(toast())));

        pick("红色", "M");
        OrderActivity order = awaitNext(OrderActivity.class);
        // productPage(false) saved no address, so the order screen shows noAddressLayout, confirm
        // is refused, and nothing reaches StubServer.
        assertTrue(await(() -> order.findViewById(R.id.noAddressLayout).getVisibility() == View.VISIBLE));
        click(order, R.id.confirm);
        assertEquals(order.getString(R.string.toast_no_address), toast());
        assertTrue(StubServer.orders().isEmpty());

        // The product of shop0001 belongs to the logged-in user, as the toast_buy_yourself answer
        // on add-to-cart shows.
        WShopProductDetailActivity own = open(WShopProductDetailActivity.class,
                new Intent(app(), WShopProductDetailActivity.class).putExtra("obj", "prod0101000000000000000000000000").putExtra("extra", "shop0001"));
        click(own, R.id.btn_addcart);
        assertEquals(own.getString(R.string.toast_buy_yourself), toast());
    }

    /** Logs in to the main tabs, with a saved delivery address or none, and opens another shop's product page. */
    private static WShopProductDetailActivity productPage(boolean withAddress) {
        logIn(PHONE, PASSWORD);
        open(MainActivity.class);
        if (withAddress) {
            // fastjson reads this lenient form with single quotes and unquoted keys; the name and
            // the joined province, city, area and street are what the order tests later find
            // stored as shipName and shipAddress.
            DeliveryAddress a = JSON.parseObject("{refrenceId:'a1',buyUserId:'user0001',deliveryUser:'张三',mobile:'13900000009',"
                    + "provinceName:'广东省',cityName:'深圳市',areaName:'南山区',areaNo:440305,address:'科技园1号',isDefault:true}", DeliveryAddress.class);
            new MDao(app()).saveDeliveryAddress(a);
        }
        return open(WShopProductDetailActivity.class,
                new Intent(app(), WShopProductDetailActivity.class).putExtra("obj", "prod0201000000000000000000000000").putExtra("extra", "shop0002"));
    }

    /** Picks the colour and size in the product's attribute popup and confirms. */
    private static void pick(String... attributes) {
        assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String a : attributes) withText(popup, a).performClick();
        // Each attribute is clicked by its text; performClick returning true on confirm asserts
        // that a click listener is attached.
        assertTrue(popup.findViewById(R.id.confirm).performClick());
    }

    private static String loaded(XWebviewActivity page) {
        // The WebView is the view with id 100 in the page; its shadow's last loaded URL is where
        // the shown content came from.
        return shadowOf((WebView) page.findViewById(100)).getLastLoadedUrl();
    }

    /** What the stand-in's page hands to the app's bridge: the value of a variable in its script. */
    private static String pageVar(String url, String name) throws Exception {
        // The URL is fetched again by the test, and the lazy group stops at the first ;</script>,
        // so var d = "a;b";</script> yields "a;b"; since . does not match a line break, the value
        // must sit on one line, and assertTrue fails if the variable is missing.
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("var " + name + " = (.*?);</script>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
