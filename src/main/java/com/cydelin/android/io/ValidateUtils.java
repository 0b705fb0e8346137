package com.cydelin.android.io;

/**
 * Length checks of request data.
 */
public class ValidateUtils {

    private ValidateUtils() {
    }

    /**
     * The length of value with each Chinese character counted twice, e.g. 4 for "ab中"; 0 for null.
     */
    public static int length(String value) {
        if (value == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            length += c >= '\u0391' && c <= '\uFFE5' ? 2 : 1;
        }
        return length;
    }
}
