package com.cydelin.android.smartshop.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Keeps a price field to a number with at most two decimals: an edit that would make anything
 * else is refused.
 */
public class PriceInputFilter implements InputFilter {

    public static void attach(EditText edit) {
        edit.setFilters(new InputFilter[] {new PriceInputFilter()});
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
