package com.cydelin.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers for the chat pickers. A keyboard height that is measured is remembered in
 * SettingUtility, so a picker can take the keyboard's size while the keyboard is hidden.
 */
public class PickerUtility {

    private PickerUtility() {
    }

    public static void showKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The keyboard height while it shows, which is then stored; otherwise the stored height.
     */
    public static int getKeyboardHeight(Activity activity) {
        int height = measureKeyboardHeight(activity);
        if (height > 0) {
            SettingUtility.setDefaultSoftKeyBoardHeight(height);
            return height;
        }
        return SettingUtility.getDefaultSoftKeyBoardHeight();
    }

    public static boolean isKeyBoardShow(Activity activity) {
        return measureKeyboardHeight(activity) > 0;
    }

    /**
     * The screen height less the status bar and the keyboard height.
     */
    public static int getAppContentHeight(Activity activity) {
        return screenHeight(activity) - visibleFrame(activity).top - getKeyboardHeight(activity);
    }

    /** The part of the screen below the visible window frame, when it is tall enough to be a keyboard. */
    private static int measureKeyboardHeight(Activity activity) {
        int height = screenHeight(activity) - visibleFrame(activity).bottom;
        float minHeight = 100 * activity.getResources().getDisplayMetrics().density;
        return height > minHeight ? height : 0;
    }

    private static Rect visibleFrame(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    private static int screenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
