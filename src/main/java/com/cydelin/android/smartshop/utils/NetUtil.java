package com.cydelin.android.smartshop.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.cydelin.android.wg.GGApplication;

/**
 * The device's address on its network, sent with what it publishes.
 */
public class NetUtil {

    /** The Wi-Fi address as the system gives it, lowest byte first; 0 without Wi-Fi. */
    public static int getIpAddress() {
        WifiManager wifi = (WifiManager) GGApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
    }

    /** The address in network order, highest byte first. */
    public static int formatIp(int ipAddress) {
        return Integer.reverseBytes(ipAddress);
    }
}
