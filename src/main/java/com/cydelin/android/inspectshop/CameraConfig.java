package com.cydelin.android.inspectshop;

/**
 * The camera that the live view connects to: set before the connecting thread starts, which
 * reads it.
 */
public class CameraConfig {

    public static String deviceId;
    public static String userName;
    public static String password;
}
