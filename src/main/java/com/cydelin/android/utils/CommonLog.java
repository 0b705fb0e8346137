package com.cydelin.android.utils;

import android.util.Log;

/**
 * A log under one tag; nothing is written while isDebug is false.
 */
public class CommonLog {

    public static boolean isDebug = true;

    private final String tag;

    public CommonLog(String tag) {
        this.tag = tag;
    }

    public void d(Object message) {
        if (isDebug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public void i(Object message) {
        if (isDebug) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public void w(Object message) {
        if (isDebug) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public void e(Object message) {
        if (isDebug) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
