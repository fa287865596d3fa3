/*
 * Builds the hexadecimal MD5 digest of a string's UTF-8 bytes.
 */
package com.welbelio.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Tool {

    /**
     * 32位十六进制MD5，upperCase为true时为大写
     */
    public static String toMD5(String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two hex digits; a negative byte prints as
                // its unsigned value, so -1 becomes ff, and the result has 32 characters.
                builder.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
