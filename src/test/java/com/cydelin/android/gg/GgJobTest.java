/*
 * Runs the older shop screens as one journey. The shop radar counts shops per class within a
 * radius and lists them in pages, and the shop search lists and filters them. The micro-shop and
 * cart pages load server URLs into a WebView, the shops kept on the device are searched locally,
 * and a complaint is filed. Before each test deviceWithSoundAndFix sets up the media player and
 * the location, and GgScreensTest calls it too. SERVER, rows, loadMore, chooseRadius and loaded
 * are package-visible, so GgScreensTest can import them.
 */
package com.cydelin.android.gg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.cydelin.android.JobTest;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.gg.ui.ComplaintActivity;
import com.cydelin.android.gg.ui.SearchShopActivity;
import com.cydelin.android.gg.ui.ShopRadarActivity;
import com.cydelin.android.gg.ui.ShopRadarListActivity;
import com.cydelin.android.gg.ui.ShopSearchListActivity;
import com.cydelin.android.gg.webview.MicroShopActivity;
import com.cydelin.android.gg.webview.MyCartActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.shop.ui.ShopInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** Job 22: the older copy's shop radar, shop searches, complaint, micro-shop and cart pages. */
public class GgJobTest extends JobTest {

    /**
     * Base of the URLs the WebView pages are expected to load; GgScreensTest imports it as well.
     */
    static final String SERVER = "http://127.0.0.1:18089";

    /** The device plays sounds (the radar's scan sound lasts a fifth of a second) and has a fix. */
    @Before
    public void device() {
        deviceWithSoundAndFix();
    }

    static void deviceWithSoundAndFix() {
        // Robolectric's MediaInfo takes a duration and a preparation delay, and the lambda ignores
        // its source, so every media source prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // about 3 km east of the shop 小美服饰; the other shop is some 100 km away
        LocationClient.setLocation(new BDLocation(23.141, 113.36, null, null, null, null));
    }

    @Test
    public void radarSearchesComplaintAndShopPagesDoTheirJob() {
        logIn(PHONE, PASSWORD);
        ShopRadarActivity radar = open(ShopRadarActivity.class);
        View classes = radar.findViewById(R.id.classify_layout);
        assertTrue(await(() -> texts(classes).contains("女装(1)\n男装(0)\n鞋包(0)")));
        // The shop about 3 km off drops out under distance_one and returns under distance_five, so
        // the 女装 count goes 1, 0, 1.
        chooseRadius(radar, R.id.distance_one);
        assertTrue(await(() -> texts(classes).contains("女装(0)")));
        chooseRadius(radar, R.id.distance_five);
        assertTrue(await(() -> texts(classes).contains("女装(1)")));
        // 23 more shops of the class there: a page of 20, then the other 4 on load-more
        StubServer.copyShop("shop0001", 23);
        click(radar, R.id.textview_1);
        ListView shops = next(ShopRadarListActivity.class).findViewById(R.id.listview);
        assertTrue(await(() -> rows(shops) == 20));
        loadMore(shops);
        assertTrue(await(() -> rows(shops) == 24));
        assertEquals(View.GONE, footer(shops).getVisibility());
        // Position getHeaderViewsCount() is the first data row, because header rows come first in
        // the adapter; the shop it opens is shop0001 itself.
        shops.performItemClick(null, shops.getHeaderViewsCount(), 0);
        MShop opened = (MShop) next(ShopInfoActivity.class).getIntent().getSerializableExtra("mshop");
        assertEquals("shop0001", opened.getDealerRefrenceId());

        // The shop search screen lists the same 24 shops, also 20 at first and 4 more after
        // load-more.
        ShopSearchListActivity search = open(ShopSearchListActivity.class);
        ListView found = search.findViewById(R.id.listview);
        assertTrue(await(() -> rows(found) == 20));
        loadMore(found);
        assertTrue(await(() -> rows(found) == 24));
        type(search, R.id.act_search_edit, "潮男");
        click(search, R.id.act_search);
        // rows counts only data rows, so a footer still left in the adapter does not keep this
        // above 0.
        assertTrue(await(() -> rows(found) == 0));

        MicroShopActivity shop = open(MicroShopActivity.class,
                new Intent(app(), MicroShopActivity.class).putExtra("obj", "shop0001").putExtra("title", "小美服饰"));
        assertTrue(await(() -> loaded(shop) != null));
        // The loaded URL is passed as the assert message, so a failure shows what was loaded;
        // startsWith lets any parameters follow isNative=true.
        assertTrue(loaded(shop), loaded(shop).startsWith(SERVER + "/wshop/shop/shop0001/user0001?isNative=true"));
        // Tapping the dynamic tab moves the same WebView on to the shop's news list.
        click(shop, R.id.radiogroup_micro_dynamic);
        assertTrue(loaded(shop), loaded(shop).startsWith(SERVER + "/wshop/helper/wshop/viewNewsList?wshopId=shop0001"));

        // the micro-shop keeps the shop on the device, where the shop search finds it
        SearchShopActivity kept = open(SearchShopActivity.class);
        type(kept, R.id.act_search_edit, "小美");
        ListView keptShops = kept.findViewById(R.id.act_search_list);
        // The count is read without await, so the local search must fill the list by the time type
        // returns.
        assertEquals(1, keptShops.getCount());
        assertEquals("小美服饰", ((MShop) keptShops.getItemAtPosition(0)).getShopName());

        MyCartActivity cart = open(MyCartActivity.class);
        // Compared exactly, so the cart URL may carry no parameters beyond these two.
        assertEquals(SERVER + "/wshop/shoping_cart?buyUserId=user0001&isHeader=true", loaded(cart));

        ComplaintActivity complaint = open(ComplaintActivity.class,
                new Intent(app(), ComplaintActivity.class).putExtra("obj", opened));
        click(complaint, R.id.layout_complaint_qizha);
        // Tapping the whole row toggles the checkbox inside it.
        assertTrue(((CheckBox) complaint.findViewById(R.id.checkbox_complaint_qizha)).isChecked());
        click(complaint, R.id.titlebar_right);
        // Submitting changes the title and shows complaint_info.
        assertEquals("感谢投诉", ((TextView) complaint.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.complaint_info).getVisibility());
    }

    static int rows(ListView list) {
        // Data rows only. For example, an adapter of 22 with one header and one footer gives 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The user taps the footer that offers more. */
    static void loadMore(ListView list) {
        // The footer must be showing. Once every page has loaded it is GONE, and this assert fails
        // instead of tapping a hidden footer.
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        footer(list).performClick();
    }

    static void chooseRadius(Activity screen, int id) {
        // Opens the radius popup, then taps the option inside the latest popup window, which is
        // the one just shown.
        click(screen, R.id.button_change_distance);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    static String loaded(Activity page) {
        // The view with id 100 is cast to WebView; its shadow returns the last URL loaded, or null
        // before any load.
        return shadowOf((WebView) page.findViewById(100)).getLastLoadedUrl();
    }
}
