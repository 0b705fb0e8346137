package com.cydelin.android.scanstore.widget;

/**
 * One condition of a list's filter bar: the title that it shows and the value chosen (null for
 * none).
 */
public class FilterItem {
    public String title;
    public Object value;
}
