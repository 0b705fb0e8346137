package com.cydelin.android.gg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.cydelin.android.JobTest;
import com.cydelin.android.gg.ui.ShopRadarActivity;
import com.cydelin.android.gg.ui.ShopRadarListActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.shop.ui.ShopInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 22: the older copy's shop radar, shop searches, complaint, micro-shop and cart pages. */
public class GgJobTest extends JobTest {

    /** About 3 km east of the shop 小美服饰; the other shop is some 100 km away. */
    static void deviceAtTianhe() {
        LocationClient.setLocation(new BDLocation(23.141, 113.36, null, null, null, null));
    }

    /** The device plays sounds: the radar's scan sound lasts a fifth of a second. */
    @Before
    public void deviceWithSound() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @Test
    public void theRadarFindsTheShopsWithinTheChosenRadius() {
        logIn(PHONE, PASSWORD);
        deviceAtTianhe();
        ShopRadarActivity radar = open(ShopRadarActivity.class);
        View label = radar.findViewById(R.id.textview_1);
        assertTrue(await(() -> label.getVisibility() == View.VISIBLE));
        assertEquals("女装(1)", ((android.widget.TextView) label).getText().toString());
        assertTrue(texts(radar.findViewById(R.id.classify_layout)).contains("男装(0)"));

        chooseRadius(radar, R.id.distance_one);
        assertTrue(await(() -> texts(radar.findViewById(R.id.classify_layout)).contains("女装(0)")));
        chooseRadius(radar, R.id.distance_five);
        assertTrue(await(() -> texts(radar.findViewById(R.id.classify_layout)).contains("女装(1)")));

        label.performClick();
        ShopRadarListActivity list = next(ShopRadarListActivity.class);
        ListView shops = list.findViewById(R.id.listview);
        assertTrue(await(() -> texts(shops).contains("小美服饰")));
        shops.performItemClick(null, shops.getHeaderViewsCount(), 0);
        assertEquals("小美服饰", ((com.cydelin.android.ge.db.entity.MShop) next(ShopInfoActivity.class).getIntent()
                .getSerializableExtra("mshop")).getShopName());
    }

    static void chooseRadius(android.app.Activity screen, int id) {
        click(screen, R.id.button_change_distance);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }
}
