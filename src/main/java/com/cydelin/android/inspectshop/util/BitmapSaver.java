package com.cydelin.android.inspectshop.util;

/** Names the pictures of the shops' cameras in the app's bitmap cache. */
public class BitmapSaver {

    /** The cache key of the picture of the camera with this serial number. */
    public static String getCacheKey(String serialNumber) {
        return "inspectshop_" + serialNumber;
    }
}
