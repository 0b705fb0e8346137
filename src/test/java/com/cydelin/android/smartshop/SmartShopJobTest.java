/*
 * Runs the smart shop feature as the shop's owner against the stub server's seeded shop. It covers
 * opening the shop from the apps list, sending a paid order, changing an unpaid order's price and
 * cancelling an order. It also covers publishing news and a product, moving products to and from
 * the storehouse, editing the shop's data, and listing customers and followers. Each screen is
 * either opened directly or taken with next or awaitNext after a click started it, and results
 * between screens are handed over by hand with receiveResult. shows, text, tap and popup find
 * things by their text on screen, and pickAndCrop plays the gallery and the crop screen for any
 * screen that asks for a picture.
 */
package com.cydelin.android.smartshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.smartshop.ui.SmartShopAreaActivity;
import com.cydelin.android.smartshop.ui.SmartShopChangePriceActivity;
import com.cydelin.android.smartshop.ui.SmartShopCropPicActivity;
import com.cydelin.android.smartshop.ui.SmartShopDynamicActivity;
import com.cydelin.android.smartshop.ui.SmartShopDynamicListActivity;
import com.cydelin.android.smartshop.ui.SmartShopFocusActivity;
import com.cydelin.android.smartshop.ui.SmartShopLeadinActivity;
import com.cydelin.android.smartshop.ui.SmartShopMainActivity;
import com.cydelin.android.smartshop.ui.SmartShopMyMicroActivity;
import com.cydelin.android.smartshop.ui.SmartShopOrderDetailActivity;
import com.cydelin.android.smartshop.ui.SmartShopPublishActivity;
import com.cydelin.android.smartshop.ui.SmartShopStoreHouseActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.explore.ui.SeekAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

public class SmartShopJobTest extends JobTest {

    @Test
    public void theShopOpensFromTheMicroAppsAndSendsAPaidOrder() {
        logIn(PHONE, PASSWORD);
        openExploreEntry("发现更多");
        SeekAppActivity apps = awaitNext(SeekAppActivity.class);
        assertTrue(await(() -> shows(apps, "我的微店")));
        // Clicks the start button inside the row that shows the shop's name.
        tap(apps, "我的微店", "启动");
        SmartShopMainActivity main = awaitNext(SmartShopMainActivity.class);
        // The dashboard counts one order awaiting payment and one awaiting shipping.
        assertTrue(await(() -> shows(main, "小美服饰") && shows(main, "待付款 1") && shows(main, "待发货 1")));

        tab(main, R.id.sshop_act_tab_orders);
        // The orders tab's own tabs appear only once its fragment is in place.
        assertTrue(await(() -> main.findViewById(R.id.orders_tab_unsend) != null));
        tab(main, R.id.orders_tab_unsend);
        assertTrue(await(() -> shows(main, "碎花连衣裙")));
        tap(main, "碎花连衣裙");
        SmartShopOrderDetailActivity order = awaitNext(SmartShopOrderDetailActivity.class);
        assertTrue(shows(order, "订单状态：等待卖家发货") && shows(order, "颜色:红色;尺码:M") && shows(order, "请尽快发货"));
        // the buyer, not yet a contact, is kept as one and the chat with her stays open
        tap(order, "买家：小雨");
        MsgActivity chat = awaitNext(MsgActivity.class);
        // The chat screen does not finish itself on opening.
        assertFalse(chat.isFinishing());

        click(order, R.id.operate_btn);
        // the send dialog, once the express companies are there
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edittext) != null));
        Dialog send = ShadowDialog.getLatestDialog();
        ((TextView) send.findViewById(R.id.edittext)).setText("SF1234567");
        send.findViewById(R.id.tv_ok).performClick();
        // The order now shows the courier picked in the dialog and the typed tracking number.
        assertTrue(await(() -> shows(order, "订单状态：卖家已发货") && shows(order, "快递公司：顺丰速运") && shows(order, "运单号：SF1234567")));

        tab(main, R.id.sshop_act_tab_main);
        // The sent order has moved from the unsent count to the sent one.
        assertTrue(await(() -> shows(main, "待发货 0") && shows(main, "已发货 1")));
    }

    @Test
    public void aPriceChangesOnlyWithAChangeAndDiscountsBelowTheItemsPrice() {
        SmartShopMainActivity main = shop();
        tab(main, R.id.sshop_act_tab_orders);
        assertTrue(await(() -> shows(main, "纯棉T恤")));
        tap(main, "纯棉T恤");
        SmartShopOrderDetailActivity order = awaitNext(SmartShopOrderDetailActivity.class);
        // An unpaid order offers a price change and costs 118.00.
        assertTrue(shows(order, "修改价格") && shows(order, "118.00"));

        click(order, R.id.operate_btn);
        // The order screen's request is read, and its target is opened by hand with the same
        // intent.
        ShadowActivity.IntentForResult edit = shadowOf(order).getNextStartedActivityForResult();
        SmartShopChangePriceActivity price = open(SmartShopChangePriceActivity.class, edit.intent);
        click(price, R.id.operate_btn);
        // Confirming with nothing changed is refused.
        assertEquals("价格没有发生变化！请确认...", toast());
        TextView discount = ((View) price.findViewById(R.id.product_items_layout)).findViewById(R.id.edit_discount);
        // A discount of 118, the full price, is refused because it must be below the original
        // price.
        discount.setText("118");
        click(price, R.id.operate_btn);
        assertEquals("输入错误,优惠必须小于原价", toast());

        discount.setText("8");
        type(price, R.id.transport_edit, "10");
        // 118 plus 10 freight minus 8 discount gives 120.00, and the breakdown is shown beside it.
        assertTrue(shows(price, "120.00") && shows(price, "118.00+10(运费)-8(优惠)"));
        click(price, R.id.operate_btn);
        assertTrue(await(price::isFinishing));
        // The price screen's result goes back to the order screen, which then shows the new total.
        shadowOf(order).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(price).getResultIntent());
        assertTrue(shows(order, "120.00"));

        // the list, read again, shows the new price
        tab(main, R.id.orders_tab_unsend);
        tab(main, R.id.orders_tab_nopay);
        assertTrue(await(() -> shows(main, "¥120.00")));

        // the buyer hears of it when he logs in
        String seller = (String) StubServer.user(PHONE).get("userCode");
        app().logout();
        assertTrue(await(() -> !app().isLogin()));
        logIn("13800000004", PASSWORD);
        // With the buyer logged in and the main screen open, his last message from the seller
        // names the new price.
        open(MainActivity.class);
        assertTrue(await(() -> new MDao(app()).findMsgLstBySessionId(seller) != null
                && new MDao(app()).findMsgLstBySessionId(seller).getContent().contains("价格已修改为120.00元")));
    }

    @Test
    public void anOrderIsCancelledFromItsMenuOnlyUntilItIsSent() {
        SmartShopMainActivity main = shop();
        tab(main, R.id.sshop_act_tab_orders);
        assertTrue(await(() -> shows(main, "纯棉T恤")));
        tap(main, "纯棉T恤");
        SmartShopOrderDetailActivity order = awaitNext(SmartShopOrderDetailActivity.class);
        // The title bar's right button opens a menu whose top item cancels the order.
        click(order, R.id.titlebar_right);
        popup(R.id.btn_top).performClick();
        assertTrue(await(() -> shows(order, "订单状态：交易取消")));
        // A cancelled order's action button has no listener left.
        assertFalse(order.findViewById(R.id.operate_btn).hasOnClickListeners());

        click(order, R.id.titlebar_right);
        // Once the order is cancelled, the menu no longer offers cancelling.
        assertEquals(View.GONE, popup(R.id.btn_top).getVisibility());
        // 90061000 ms is 90061 s: one day of 86400 s, then one hour, one minute and one second.
        assertEquals("1天1小时1分1秒", SmartShopOrderDetailActivity.formatDuration(90061000L));
        // Parts that are zero are left out, so one hour is just 1小时.
        assertEquals("1小时", SmartShopOrderDetailActivity.formatDuration(3600000L));
        // Below one second nothing is left, so the result is empty.
        assertEquals("", SmartShopOrderDetailActivity.formatDuration(999L));
    }

    @Test
    public void newsNeedsATitleAPictureAndTextAndShowsOncePublished() throws Exception {
        SmartShopMainActivity main = shop();
        // The dashboard's news count opens the list of news.
        tap(main, "动态 1");
        SmartShopDynamicListActivity list = awaitNext(SmartShopDynamicListActivity.class);
        assertTrue(await(() -> shows(list, "春季新款连衣裙上架")));

        tab(main, R.id.sshop_act_tab_news);
        click(main, R.id.titlebar_right);
        SmartShopDynamicActivity news = next(SmartShopDynamicActivity.class);
        // Publishing with nothing filled in asks for the title first.
        click(news, R.id.publish_news);
        assertEquals("请填写标题", toast());
        type(news, R.id.dynamic_title_edit, "夏装预售");
        type(news, R.id.dynamic_content_edit, "夏季新款本周开始预售。");
        // A title and text are not enough without a picture.
        click(news, R.id.publish_news);
        assertEquals("请选择图片", toast());

        click(news, R.id.dynamic_img);
        // The menu's bottom item starts the gallery pick that pickAndCrop answers.
        popup(R.id.btn_bottom).performClick();
        pickAndCrop(news);
        click(news, R.id.publish_news);
        assertTrue(await(news::isFinishing));

        // Reopening at the news tab, chosen by the mainFragIndex extra, shows the new item beside
        // the old one.
        SmartShopMainActivity again = open(SmartShopMainActivity.class,
                new Intent(app(), SmartShopMainActivity.class).putExtra("mainFragIndex", R.id.sshop_act_tab_news));
        assertTrue(await(() -> shows(again, "夏装预售") && shows(again, "春季新款连衣裙上架")));
    }

    @Test
    public void aProductNeedsItsDataAPictureAndAPriceAndIsThenOnSale() throws Exception {
        SmartShopMainActivity main = shop();
        tab(main, R.id.sshop_act_tab_products);
        click(main, R.id.titlebar_right);
        SmartShopPublishActivity publish = next(SmartShopPublishActivity.class);
        click(publish, R.id.publish_product);
        // An empty form is refused first.
        assertEquals(publish.getString(R.string.toast_has_null), toast());
        type(publish, R.id.product_title_edit, "亚麻长裙");
        type(publish, R.id.product_no_edit, "XM-0104");
        type(publish, R.id.product_brand_edit, "小美");
        type(publish, R.id.product_sellprice_edit, "0");
        type(publish, R.id.product_originalprice_edit, "299");
        type(publish, R.id.product_storenum_edit, "10");
        click(publish, R.id.publish_product);
        // With the data typed but no picture, the picture check comes before the price check.
        assertEquals(publish.getString(R.string.toast_image_limit), toast());

        AdapterView<?> pictures = publish.findViewById(R.id.addPicList);
        // Item 0 is the add tile, and item 1 of its dialog is the gallery.
        pictures.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickAndCrop(publish);
        // The grid holds the picked picture plus the add tile.
        assertEquals(2, pictures.getAdapter().getCount());
        click(publish, R.id.publish_product);
        // A selling price of 0 is refused.
        assertEquals(publish.getString(R.string.toast_price_equal0_error), toast());
        type(publish, R.id.product_sellprice_edit, ".");
        // The same toast is expected again, so the last one is cleared to prove a new one is
        // raised.
        ShadowToast.reset();
        // A lone "." is refused just like 0.
        click(publish, R.id.publish_product);
        assertEquals(publish.getString(R.string.toast_price_equal0_error), toast());

        type(publish, R.id.product_sellprice_edit, "259");
        // The colour options load after the price is typed, so one is awaited before it is
        // checked.
        assertTrue(await(() -> withText(publish.findViewById(R.id.product_attr_layout), "红色") != null));
        ((CheckBox) withText(publish.findViewById(R.id.product_attr_layout), "红色")).setChecked(true);
        click(publish, R.id.publish_product);
        assertTrue(await(publish::isFinishing));

        SmartShopMainActivity again = open(SmartShopMainActivity.class,
                new Intent(app(), SmartShopMainActivity.class).putExtra("mainFragIndex", R.id.sshop_act_tab_products));
        // The new product is on sale at 259.00.
        assertTrue(await(() -> shows(again, "亚麻长裙") && shows(again, "¥259.00")));
        tap(again, "亚麻长裙");
        SmartShopPublishActivity edit = next(SmartShopPublishActivity.class);
        // Opening it again brings back its number and its checked colour.
        assertTrue(await(() -> "XM-0104".equals(text(edit, R.id.product_no_edit))
                && withText(edit.findViewById(R.id.product_attr_layout), "红色") != null
                && ((CheckBox) withText(edit.findViewById(R.id.product_attr_layout), "红色")).isChecked()));
    }

    @Test
    public void productsOffTheShelfAndThoseBroughtInFromTheLibraryAreInTheStorehouse() {
        SmartShopMainActivity main = shop();
        tab(main, R.id.sshop_act_tab_products);
        assertTrue(await(() -> shows(main, "纯棉T恤")));
        tap(main, "纯棉T恤");
        SmartShopPublishActivity edit = next(SmartShopPublishActivity.class);
        assertTrue(await(() -> "纯棉T恤".equals(text(edit, R.id.product_title_edit))));
        // The top item of the edit screen's menu takes the product off the shelf.
        click(edit, R.id.titlebar_right);
        popup(R.id.btn_top).performClick();
        assertTrue(await(() -> "产品已下架".equals(toast())));

        // The main screen's left title button opens the product library.
        click(main, R.id.titlebar_left);
        SmartShopLeadinActivity leadin = next(SmartShopLeadinActivity.class);
        assertTrue(await(() -> shows(leadin, "雪纺衬衫")));
        View row = withText(leadin.getWindow().getDecorView(), "雪纺衬衫");
        // Climbs from the name to the list row, which holds the row's own action button.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.operate_btn).performClick();
        // An imported product leaves the library list.
        assertTrue(await(() -> "已导入到仓库".equals(toast()) && !shows(leadin, "雪纺衬衫")));

        SmartShopStoreHouseActivity store = open(SmartShopStoreHouseActivity.class);
        assertTrue(await(() -> shows(store, "纯棉T恤") && shows(store, "雪纺衬衫")));
        // the tab strip has no background, and still draws its indicator
        assertFalse(store.findViewById(R.id.act_main_tab).willNotDraw());
        SmartShopMainActivity again = open(SmartShopMainActivity.class,
                new Intent(app(), SmartShopMainActivity.class).putExtra("mainFragIndex", R.id.sshop_act_tab_products));
        // The products tab lists only what is on sale, so neither storehouse item appears.
        assertTrue(await(() -> shows(again, "碎花连衣裙")));
        assertFalse(shows(again, "纯棉T恤") || shows(again, "雪纺衬衫"));
    }

    @Test
    public void theShopsDataKeepsANameOfTenWidthsAndNeedsAPhoneNumber() {
        logIn(PHONE, PASSWORD);
        // The controller is kept so the area picker's answer can be delivered as a new intent.
        ActivityController<SmartShopMyMicroActivity> controller = Robolectric.buildActivity(SmartShopMyMicroActivity.class).setup();
        SmartShopMyMicroActivity micro = controller.get();
        assertTrue(await(() -> "020-88880001".equals(text(micro, R.id.shop_tel_edit))));
        assertEquals("小美服饰", text(micro, R.id.shop_name_edit));
        assertEquals("广东省广州市天河区", text(micro, R.id.shop_area_edit));

        type(micro, R.id.shop_name_edit, "一二三四五六七八九十十一");
        // The name keeps ten Han characters of twelve, or twenty letters of twenty-one, so a
        // letter counts as half a Han character.
        assertEquals("一二三四五六七八九十", text(micro, R.id.shop_name_edit));
        type(micro, R.id.shop_name_edit, "abcdefghijklmnopqrstu");
        assertEquals("abcdefghijklmnopqrst", text(micro, R.id.shop_name_edit));
        // Ten Han characters and one letter come to 11.
        assertEquals(11, micro.countTextWidth("一二三四五六七八九十a"));
        // A five-digit hotline is refused on saving.
        type(micro, R.id.shop_tel_edit, "12345");
        click(micro, R.id.titlebar_right);
        assertEquals(micro.getString(R.string.toast_hotline_error), toast());

        click(micro, R.id.shop_area_edit);
        // Province, city and district each open a new area screen, and the last one starts the
        // shop data screen with the chosen area.
        tap(next(SmartShopAreaActivity.class), "广东省");
        tap(next(SmartShopAreaActivity.class), "深圳市");
        tap(next(SmartShopAreaActivity.class), "南山区");
        // That start is delivered to the already open screen through its controller.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("广东省深圳市南山区", text(micro, R.id.shop_area_edit));
        type(micro, R.id.shop_name_edit, "小美女装");
        type(micro, R.id.shop_tel_edit, "13800000009");
        click(micro, R.id.titlebar_right);
        assertTrue(await(() -> micro.getString(R.string.smartshop_saved).equals(toast())));

        // A new screen reads back the saved values.
        SmartShopMyMicroActivity again = open(SmartShopMyMicroActivity.class);
        assertTrue(await(() -> "13800000009".equals(text(again, R.id.shop_tel_edit))));
        assertEquals("小美女装", text(again, R.id.shop_name_edit));
        assertEquals("广东省深圳市南山区", text(again, R.id.shop_area_edit));
    }

    @Test
    public void customersAreThoseWhoOrderedAndFollowersThoseWhoFollow() {
        SmartShopMainActivity main = shop();
        tab(main, R.id.sshop_act_tab_customers);
        // Both people who ordered appear, with one order each.
        assertTrue(await(() -> shows(main, "小雨\n下单1次") && shows(main, "大卫\n下单1次")));
        click(main, R.id.customers_focus);
        SmartShopFocusActivity focus = next(SmartShopFocusActivity.class);
        assertTrue(await(() -> shows(focus, "大卫")));
        // Only 大卫 follows the shop.
        assertFalse(shows(focus, "小雨"));
    }

    /** Logs in as the shop's owner and opens the smart shop at its main tab. */
    private static SmartShopMainActivity shop() {
        logIn(PHONE, PASSWORD);
        SmartShopMainActivity main = open(SmartShopMainActivity.class);
        // The pending-shipping count shows that the shop's data has loaded.
        assertTrue(await(() -> shows(main, "待发货 1")));
        return main;
    }

    /** Checks a tab (a radio button, which has no click listener of its own). */
    private static void tab(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Matches against the text of every view in the window.
     */
    private static boolean shows(Activity screen, String text) {
        return texts(screen.getWindow().getDecorView()).contains(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view that shows the text, or the list row that shows it; in that row, the view showing inRow. */
    private static void tap(Activity screen, String text, String... inRow) {
        View view = withText(screen.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        // Climbs until a view is clickable or is a direct child of a list.
        while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) {
            view = (View) view.getParent();
        }
        if (inRow.length > 0) {
            // The extra text is looked up inside the row, for example a row's 启动 button.
            withText(view, inRow[0]).performClick();
        } else if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // A list row is clicked through its list at the row's own position, so the item
            // listener runs.
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
    }

    private static View popup(int id) {
        // Takes the most recent popup window the app has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The gallery answers the screen's pick with a picture, which is then cropped as framed. */
    private static void pickAndCrop(Activity screen) throws IOException {
        File picture = new File(app().getCacheDir(), "picked.png");
        // A 1600 by 1600 red PNG in the cache is the file the gallery returns.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answering the pick makes the screen start the crop screen for a result.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The crop screen is opened by hand with that request and confirmed with the frame as it
        // stands.
        SmartShopCropPicActivity crop = open(SmartShopCropPicActivity.class, request.intent);
        click(crop, R.id.titlebar_right);
        assertTrue(crop.isFinishing());
        // Its result goes back to the asking screen under the same request.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }
}
