/*
 * Builds an explicit Intent for cls, adds each name/value pair as an extra, and starts it from the
 * given activity; a repeated name keeps the last value.
 */
package com.cydelin.android.utils;

import android.app.Activity;
import android.content.Intent;

import org.apache.http.NameValuePair;

public class IntentUtil {

    private IntentUtil() {
    }

    /**
     * Starts cls with each pair as a String extra.
     */
    public static void start_activity(Activity activity, Class<?> cls, NameValuePair... params) {
        Intent intent = new Intent(activity, cls);
        for (NameValuePair param : params) {
            intent.putExtra(param.getName(), param.getValue());
        }
        activity.startActivity(intent);
    }
}
