package com.cydelin.android.io;

import java.io.UnsupportedEncodingException;

/**
 * The XOR code that signs a request (see ParameterUtils.getUserDes).
 */
public class EncodeUtils {

    private static final int XOR_KEY = 0x5A;

    private EncodeUtils() {
    }

    /**
     * Each byte of text in charsetName XORed with 0x5A, as upper-case hex; e.g. "1" gives "6B".
     */
    public static String getXorString(String text, String charsetName) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : text.getBytes(charsetName)) {
                int x = (b ^ XOR_KEY) & 0xff;
                sb.append(Character.toUpperCase(Character.forDigit(x >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(x & 0xf, 16)));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
