package com.melletor.lib.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 helpers.
 */
public class Base64Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Base64Utils() {
    }

    /**
     * Decodes Base64 text (android.util.Base64, DEFAULT flags) and reads the bytes as UTF-8.
     * Returns null for null input; malformed Base64 throws IllegalArgumentException.
     */
    public static String decodeToString(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return new String(bytes, UTF_8);
    }
}
