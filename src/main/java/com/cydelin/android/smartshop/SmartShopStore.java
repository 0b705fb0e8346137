package com.cydelin.android.smartshop;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.yg.entity.SmartShopOrder;

/**
 * The smart shop's store on the device: the orders as the seller last left them, by reference id.
 */
public class SmartShopStore {

    private static final String FILE = "smartshop";

    public static void saveOrder(SmartShopOrder order) {
        if (order != null) {
            SettingHelper.setEditor(GGApplication.getInstance(), FILE, "order_" + order.getRefrenceId(), JSON.toJSONString(order));
        }
    }
}
