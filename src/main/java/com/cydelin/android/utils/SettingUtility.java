/*
 * Static helpers that read and write app settings through SettingHelper, with the BaseApp instance
 * as the Context. The first-start and first-contact-sync checks are one-shot flags: the first call
 * returns true and stores false, so every later call returns false. The flags and the sync time
 * pass the file name from getSharedPreferencesFileName, while the keyboard-height pair calls
 * SettingHelper without one.
 */
package com.cydelin.android.utils;

import android.content.Context;

import com.cydelin.android.base.BaseApp;

public class SettingUtility {

    public static final String FIRSTSTART = "firstStart";//是否是第一次启动
    public static final String FIRSTSYNCCONTACT = "firstSyncContact";//是否是第一次同步手机联系人
    public static final String PREFERENCE_TIME_CONTACTSYNC = "time_contactSync"; // 上次同步手机联系人的时间

    /**
     * Every helper depends on BaseApp.getInstance(), so these methods need the application object
     * to exist before they are called.
     */
    private static Context getContext() {
        return BaseApp.getInstance();
    }

    /**
     * 私有化构造函数
     */
    private SettingUtility() {

    }

    /**
     * 设置默认键盘输入法的高度
     *
     * @param height
     */
    public static void setDefaultSoftKeyBoardHeight(int height) {
        // Uses the SettingHelper overload without a file name, unlike the flag and sync-time
        // methods below.
        SettingHelper.setEditor(getContext(), "default_softkeyboard_height", height);
    }

    /**
     * 获取默认键盘输入法的高度，未保存时为400
     */
    public static int getDefaultSoftKeyBoardHeight() {
        int defaultSoftKeyBoardH = SettingHelper.getSharedPreferences(getContext(),
                "default_softkeyboard_height", 400);
        return defaultSoftKeyBoardH;
    }

    /**
     * 判断是否是软件的第一次启动
     *
     * @return boolean true 是第一次启动 false不是第一次启动
     */
    public static boolean firstStart() {
        boolean first = SettingHelper.getSharedPreferences(getContext(), BaseApp.getInstance().getSharedPreferencesFileName(), FIRSTSTART, true);
        // False is written only on the call that first reads true. For example, the first launch
        // reads true, stores false and returns true, and the next launch reads false.
        if (first)
            SettingHelper.setEditor(getContext(), BaseApp.getInstance().getSharedPreferencesFileName(), FIRSTSTART, false);
        return first;
    }

    /**
     * 是否是第一次同步手机联系人
     */
    public static boolean firstSyncContact() {
        boolean first = SettingHelper.getSharedPreferences(getContext(), BaseApp.getInstance().getSharedPreferencesFileName(), FIRSTSYNCCONTACT, true);
        if (first)
            SettingHelper.setEditor(getContext(), BaseApp.getInstance().getSharedPreferencesFileName(), FIRSTSYNCCONTACT, false);
        return first;
    }

    /**
     * 获取上次同步手机联系人的时间
     */
    public static long getSyncContactTime() {
        // Returns 0L until saveSyncContactTime has stored a time.
        return SettingHelper.getSharedPreferences(getContext(), BaseApp.getInstance().getSharedPreferencesFileName(), PREFERENCE_TIME_CONTACTSYNC,
                0l);
    }

    /**
     * 保存同步手机联系人的时间
     */
    public static void saveSyncContactTime(long time) {
        SettingHelper.setEditor(getContext(), BaseApp.getInstance().getSharedPreferencesFileName(), PREFERENCE_TIME_CONTACTSYNC, time);
    }
}
