package com.cydelin.android.utils;

import java.util.regex.Pattern;

public class StrUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUMBER_LETTER = Pattern.compile("^[0-9A-Za-z]+$");

    private StrUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An 11-digit mainland mobile number, e.g. "13800000000".
     */
    public static boolean isMobileNo(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * True when str is made only of digits and ASCII letters.
     */
    public static boolean isNumberLetter(String str) {
        return str != null && NUMBER_LETTER.matcher(str).matches();
    }

    // ---- smartshop ----

    private static final Pattern FIX_NUM = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    /**
     * A fixed-line number, with or without its area code, e.g. "020-88880001" or "88880001".
     */
    public static boolean isFixNum(String number) {
        return number != null && FIX_NUM.matcher(number).matches();
    }
}
