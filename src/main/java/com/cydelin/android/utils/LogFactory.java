/*
 * Gives each caller its own new CommonLog for a tag; no instance is cached or shared.
 */
package com.cydelin.android.utils;

public class LogFactory {

    private LogFactory() {
    }

    public static CommonLog createLog(String tag) {
        return new CommonLog(tag);
    }
}
