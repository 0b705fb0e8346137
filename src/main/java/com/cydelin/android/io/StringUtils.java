package com.cydelin.android.io;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * False for null, "" and whitespace only.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * Splits at any of separatorChars, leaving out empty parts: split("a,,b", ",") gives [a, b].
     */
    public static String[] split(String str, String separatorChars) {
        if (str == null) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i <= str.length(); i++) {
            if (i == str.length() || separatorChars.indexOf(str.charAt(i)) >= 0) {
                if (i > start) {
                    parts.add(str.substring(start, i));
                }
                start = i + 1;
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Replaces every searchString in text; null text stays null.
     */
    public static String replace(String text, String searchString, String replacement) {
        if (text == null || searchString == null || searchString.length() == 0 || replacement == null) {
            return text;
        }
        return text.replace(searchString, replacement);
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * str from start to end, both clamped to its length; null stays null.
     */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        end = Math.min(Math.max(end, 0), str.length());
        start = Math.min(Math.max(start, 0), end);
        return str.substring(start, end);
    }
}
