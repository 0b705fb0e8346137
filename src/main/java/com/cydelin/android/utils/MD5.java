/*
 * Produces MD5 digests of a string's UTF-8 bytes or of a file's content, and turns them into hex
 * text.
 */
package com.cydelin.android.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5 {

    private MD5() {
    }

    public static String encode(String text) {
        try {
            // getBytes with a charset name declares UnsupportedEncodingException, an IOException,
            // so it is caught here and rethrown unchecked.
            return hex(digest().digest(text.getBytes("UTF-8")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The digest of the file's content; null when it cannot be read.
     */
    public static String encodeFile(String filePath) {
        // A missing file raises FileNotFoundException, which is an IOException, so encodeFile
        // returns null for it too.
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest md = digest();
            // The file is fed to the digest in 8192-byte chunks, so memory use does not grow with
            // file size.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return hex(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xf drops the sign that >> keeps. For example, byte -1 gives (b >> 4) =
            // -1, masked to 15, so its two digits are "ff". forDigit gives lower-case letters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
