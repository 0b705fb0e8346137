/*
 * Turns text into hex digits and back by way of its UTF-8 bytes; stringToHex("A") gives "41".
 */
package com.cydelin.android.io;

import java.io.UnsupportedEncodingException;

/**
 * Text to and from hex: each UTF-8 byte as two hex digits.
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    public static String stringToHex(String text) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : text.getBytes("UTF-8")) {
                // The mask keeps one digit for negative bytes of multi-byte characters: byte 0xE4
                // (-28) shifts to -2, masked to e, then 4, giving "e4".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static String hexToString(String hex) {
        // An odd length drops the last digit, and a pair that is not hex throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
